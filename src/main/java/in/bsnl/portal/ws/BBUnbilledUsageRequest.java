/*
 * Carries the phone number and date range for an unbilled usage query as a ksoap2 KvmSerializable,
 * so the serializer can write it as a nested element. When it is sent, ksoap2 walks indices 0 to 2
 * through getPropertyCount, getPropertyInfo and getProperty. Those three methods must agree on the
 * order fromDate, phoneNo, toDate. The SoapObject constructor fills the same three fields back
 * from a parsed element.
 */
package in.bsnl.portal.ws;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class BBUnbilledUsageRequest implements KvmSerializable {



    public String fromDate;



    public String phoneNo;



    public String toDate;



    public BBUnbilledUsageRequest()
    {
        super();


    }

    /**
     * Copies each named child that is present. A value whose class is exactly SoapPrimitive
     * becomes its text, and a plain String is taken as is. A missing child, a null value or any
     * other type leaves that field null, and a null soapObject leaves all three null.
     */
    public BBUnbilledUsageRequest(SoapObject soapObject)
    {
        if (soapObject == null)
            return;

        if (soapObject.hasProperty("fromDate"))
        {
            Object obj = soapObject.getProperty("fromDate");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;
                fromDate = j.toString();
            }else if (obj != null && obj instanceof String){
                fromDate = (String) obj;
            }
        }
        if (soapObject.hasProperty("phoneNo"))
        {
            Object obj = soapObject.getProperty("phoneNo");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;
                System.out.println("adadasdad234"+j.toString());
                phoneNo = j.toString();
            }else if (obj != null && obj instanceof String){
                phoneNo = (String) obj;
            }
        }
        if (soapObject.hasProperty("toDate"))
        {
            Object obj = soapObject.getProperty("toDate");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;
                toDate = j.toString();
            }else if (obj != null && obj instanceof String){
                toDate = (String) obj;
            }
        }
    }

    /**
     * Index order here must match getPropertyInfo. Any index outside 0 to 2 returns null.
     */
    @Override
    public Object getProperty(int property) {
        switch(property){
            case 0:
                return fromDate;
            case 1:
                return phoneNo;
            case 2:
                return toDate;
        }
        return null;
    }

    @Override
    public int getPropertyCount() {
        return 3;
    }

    @Override
    public void setProperty(int index, Object arg1)
    {
    }

    /**
     * Declares every property as a string under its element name. An index outside 0 to 2 leaves
     * info untouched.
     */
    @Override
    public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
        switch(index){
            case 0:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "fromDate";
                break;

            case 1:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "phoneNo";
                break;

            case 2:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "toDate";
                break;

            default:break;
        }
    }

}
