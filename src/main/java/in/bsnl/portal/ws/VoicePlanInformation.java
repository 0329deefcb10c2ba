/*
 * Converts a SOAP reply describing a voice plan into five string fields, and exposes those fields
 * to ksoap2 for serialization. The SoapObject constructor reads each named property.
 * getPropertyCount, getProperty and getPropertyInfo together describe the same five fields by
 * index 0 to 4, so the serializer can write them out. The index order and wire names must stay the
 * same across those three methods, or values are written under the wrong names.
 */
package in.bsnl.portal.ws;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class VoicePlanInformation implements KvmSerializable {
    public String voicePlanBillPeriod;

    public String voicePlanFreeUnits;

    public String voicePlanMonthlyRental;

    public String voicePlanPackageNameField;

    public String voicePlanProductDescription;
    public VoicePlanInformation(){

    }

    /**
     * A null reply leaves every field null, and a property that is absent from the reply leaves
     * its field null too, so callers must expect null in any field.
     */
    public  VoicePlanInformation(SoapObject readUsed) {
        if (readUsed==null) return;

        if (readUsed.hasProperty("voicePlanBillPeriod")) {
            Object obj = readUsed.getProperty("voicePlanBillPeriod");
            // The class check is exact, so a subclass of SoapPrimitive does not take this branch;
            // the text comes from toString. A value that is neither a SoapPrimitive nor a String,
            // such as a nested SoapObject, leaves the field unset.
            if (obj!=null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;
                this.voicePlanBillPeriod = j.toString();
            } else if (obj!= null && obj instanceof String){
                this.voicePlanBillPeriod = (String) obj;
            }
        }

        if (readUsed.hasProperty("voicePlanFreeUnits")) {
            Object obj = readUsed.getProperty("voicePlanFreeUnits");
            if (obj!=null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;
                this.voicePlanFreeUnits = j.toString();
            } else if (obj!= null && obj instanceof String){
                this.voicePlanFreeUnits = (String) obj;
            }
        }

        if (readUsed.hasProperty("voicePlanMonthlyRental")) {
            Object obj = readUsed.getProperty("voicePlanMonthlyRental");
            if (obj!=null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;
                this.voicePlanMonthlyRental = j.toString();
            } else if (obj!= null && obj instanceof String){
                this.voicePlanMonthlyRental = (String) obj;
            }
        }

        // The wire name here lacks the Field suffix of the Java field it fills, and index 3 in
        // getPropertyInfo uses the same wire name.
        if (readUsed.hasProperty("voicePlanPackageName")) {
            Object obj = readUsed.getProperty("voicePlanPackageName");
            if (obj!=null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;
                this.voicePlanPackageNameField = j.toString();
            } else if (obj!= null && obj instanceof String){
                this.voicePlanPackageNameField = (String) obj;
            }
        }

        if (readUsed.hasProperty("voicePlanProductDescription")) {
            Object obj = readUsed.getProperty("voicePlanProductDescription");
            if (obj!=null && obj.getClass().equals(SoapPrimitive.class)){
                SoapPrimitive j =(SoapPrimitive) obj;
                this.voicePlanProductDescription = j.toString();
            } else if (obj!= null && obj instanceof String){
                this.voicePlanProductDescription = (String) obj;
            }
        }
    }
    @Override
    public Object getProperty(int index) {
        // Indexes follow the getPropertyInfo order: 0 bill period, 1 free units, 2 monthly rental,
        // 3 package name, 4 product description.
        switch(index){
            case 0:
                return this.voicePlanBillPeriod;

            case 1:
                return this.voicePlanFreeUnits;

            case 2:
                return this.voicePlanMonthlyRental;

            case 3:
                return this.voicePlanPackageNameField;

            case 4:
                return this.voicePlanProductDescription;

            default:
                break;
        }

        // Any index outside 0 to 4 yields null.
        return null;
    }

    @Override
    public int getPropertyCount() {
        // This count must equal the number of cases in getProperty and getPropertyInfo, because
        // the serializer asks for each index below it.
        return 5;
    }

    @Override
    public void setProperty(int index, Object arg1) {

    }

    @Override
    public void getPropertyInfo(int index, Hashtable arg1,
                                PropertyInfo info) {
        switch(index) {
            case 0:
                // All five properties are declared as strings, which matches how the constructor
                // stores them.
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "voicePlanBillPeriod";
                break;

            case 1:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "voicePlanFreeUnits";
                break;

            case 2:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "voicePlanMonthlyRental";
                break;

            case 3:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "voicePlanPackageName";
                break;

            case 4:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "voicePlanProductDescription";
                break;

            // An unknown index leaves info unchanged.
            default:break;
        }

    }

}
