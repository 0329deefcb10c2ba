/*
 * Holds the result of an unbilled broadband usage query: account and user identifiers, landline
 * number and total usage as text, plus an error code, its own flag element and a description. The
 * service builds it from the first child of the SOAP response body through the SoapObject
 * constructor, which fills each field by element name. getPropertyCount, getProperty and
 * getPropertyInfo describe the same seven properties in one fixed order for ksoap2, so adding a
 * field means updating all three together with the constructor.
 */
package in.bsnl.portal.ws;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class BBUnbilledUsageResponse implements KvmSerializable {


    public String billingAccountNumber;


    public String broadbandUserID;


    /**
     * Stays 0 when the element is absent or has an unrecognized type, so a value of 0 alone does
     * not show that the element was sent.
     */
    public int errorCode;


    /**
     * Read from its own element rather than derived from errorCode. Stays false when that element
     * is absent.
     */
    public boolean errorCodeSpecified;


    public String errorDescription;

    public String landLineNumber;

    public String totalUnbilledBroadbandUsage;



    public BBUnbilledUsageResponse()
    {
        super();


    }

    /**
     * A null soapObject, or an element missing from it, leaves the matching field at its default:
     * null for strings, 0 for errorCode and false for errorCodeSpecified.
     */
    public BBUnbilledUsageResponse(SoapObject soapObject)
    {
        if (soapObject == null)
            return;

        if (soapObject.hasProperty("billingAccountNumber"))
        {
            Object obj = soapObject.getProperty("billingAccountNumber");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;
                billingAccountNumber = j.toString();
            }else if (obj != null && obj instanceof String){
                billingAccountNumber = (String) obj;
            }
        }
        if (soapObject.hasProperty("broadbandUserID"))
        {
            Object obj = soapObject.getProperty("broadbandUserID");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;
                broadbandUserID = j.toString();
            }else if (obj != null && obj instanceof String){
                broadbandUserID = (String) obj;
            }
        }

        // A SoapPrimitive is parsed as decimal text, so "17" gives 17. Text that is not a valid
        // int, such as "" or "1.5", throws NumberFormatException out of this constructor, and the
        // service's catch block then reports it. A Number is cast to Integer and unboxed.
        if (soapObject.hasProperty("errorCode"))
        {
            Object obj = soapObject.getProperty("errorCode");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;
                errorCode = Integer.parseInt(j.toString());
            }else if (obj != null && obj instanceof Number){
                errorCode = (Integer)obj;
            }
        }

        // Boolean.parseBoolean yields true only for "true" in any letter case, so "1", "yes" or
        // empty text all give false.
        if (soapObject.hasProperty("errorCodeSpecified"))
        {
            Object obj = soapObject.getProperty("errorCodeSpecified");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;
                errorCodeSpecified = Boolean.parseBoolean(j.toString());
            }else if (obj != null && obj instanceof Boolean){
                errorCodeSpecified = (Boolean)obj;
            }
        }
        if (soapObject.hasProperty("errorDescription"))
        {
            Object obj = soapObject.getProperty("errorDescription");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;
                errorDescription = j.toString();
            }else if (obj != null && obj instanceof String){
                errorDescription = (String) obj;
            }
        }
        if (soapObject.hasProperty("landLineNumber"))
        {
            Object obj = soapObject.getProperty("landLineNumber");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;
                landLineNumber = j.toString();
            }else if (obj != null && obj instanceof String){
                landLineNumber = (String) obj;
            }
        }
        if (soapObject.hasProperty("totalUnbilledBroadbandUsage"))
        {
            Object obj = soapObject.getProperty("totalUnbilledBroadbandUsage");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;
                totalUnbilledBroadbandUsage = j.toString();
            }else if (obj != null && obj instanceof String){
                totalUnbilledBroadbandUsage = (String) obj;
            }
        }
    }

    /**
     * errorCode and errorCodeSpecified come back boxed as Integer and Boolean. Indices outside 0
     * to 6 give null.
     */
    @Override
    public Object getProperty(int property) {
        switch(property){
            case 0:
                return billingAccountNumber;
            case 1:
                return broadbandUserID;
            case 2:
                return errorCode;
            case 3:
                return errorCodeSpecified;
            case 4:
                return errorDescription;
            case 5:
                return landLineNumber;
            case 6:
                return totalUnbilledBroadbandUsage;
        }
        return null;
    }

    @Override
    public int getPropertyCount() {
        return 7;
    }

    @Override
    public void setProperty(int index, Object arg1)
    {
    }

    /**
     * Declared types must fit what getProperty returns: index 2 is an integer, index 3 is a
     * boolean and the rest are strings. Any other index leaves info unchanged.
     */
    @Override
    public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
        switch(index){
            case 0:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "billingAccountNumber";
                break;

            case 1:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "broadbandUserID";
                break;

            case 2:
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "errorCode";
                break;
            case 3:
                info.type = PropertyInfo.BOOLEAN_CLASS;
                info.name = "errorCodeSpecified";
                break;
            case 4:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "errorDescription";
                break;
            case 5:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "landLineNumber";
                break;
            case 6:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "totalUnbilledBroadbandUsage";
                break;
            default:break;
        }
    }

}
