/*
 * Holds a record of callDuration, callType and callUnits, all kept as strings. The SoapObject
 * constructor fills the record from a parsed SOAP element. getPropertyCount, getProperty and
 * getPropertyInfo describe it back to ksoap2 and share one index order: callDuration, callType,
 * callUnits.
 */
package in.bsnl.portal.ws;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class CDRData implements KvmSerializable {

    public String callDuration;

    public String callType;


    public String callUnits;



    public CDRData(){

    }

    /**
     * Reads each child only if present. A value whose class is exactly SoapPrimitive yields its
     * text, and a String is used directly. Any other type, a null value or a missing child leaves
     * the field null, as does a null soapObject.
     */
    public CDRData(SoapObject soapObject)
    {
        if (soapObject == null)
            return;

        if (soapObject.hasProperty("callDuration"))
        {
            Object obj = soapObject.getProperty("callDuration");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;
                callDuration = j.toString();
            }else if (obj != null && obj instanceof String){
                callDuration = (String) obj;
            }
        }
        if (soapObject.hasProperty("callType"))
        {
            Object obj = soapObject.getProperty("callType");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;
                callType = j.toString();
            }else if (obj != null && obj instanceof String){
                callType = (String) obj;
            }
        }
        if (soapObject.hasProperty("callUnits"))
        {
            Object obj = soapObject.getProperty("callUnits");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;
                callUnits = j.toString();
            }else if (obj != null && obj instanceof String){
                callUnits = (String) obj;
            }
        }
    }

    /**
     * Index order must match getPropertyInfo. Indices outside 0 to 2 return null.
     */
    @Override
    public Object getProperty(int property) {
        switch(property){
            case 0:
                return callDuration;
            case 1:
                return callType;
            case 2:
                return callUnits;
        }
        return null;
    }

    @Override
    public int getPropertyCount() {
        return 3;
    }

    @Override
    public void setProperty(int index, Object obj)
    {
    }

    /**
     * All three are declared strings. An unknown index leaves info as it was.
     */
    @Override
    public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
        switch(index){
            case 0:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "callDuration";
                break;
            case 1:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "callType";
                break;
            case 2:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "callUnits";
                break;
            default:break;
        }
    }

}
