/*
 * Holds a data plan's bill period, free units, monthly rental, package name and product
 * description, all as strings. The SoapObject constructor reads them by element name from a parsed
 * SOAP element. getPropertyCount, getProperty and getPropertyInfo describe the same five values to
 * ksoap2 in one fixed order, and a change to one must be mirrored in the others. One field's Java
 * name differs from its element name, so renaming must keep the wire name intact.
 */
package in.bsnl.portal.ws;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

public class DataPlanInformation implements KvmSerializable {


    public String dataPlanBillPeriod;

    public String dataPlanFreeUnits;
    public String dataPlanMonthlyRental;

    /**
     * On the wire this value is the element dataPlanPackageName, without the Field suffix. Both
     * the constructor and getPropertyInfo use that wire name.
     */
    public String dataPlanPackageNameField;

    public String dataPlanProductDescription;


    public DataPlanInformation() {

    }

    /**
     * Returns at once on null, leaving every field null. For each present child, a value whose
     * class is exactly SoapPrimitive gives its text, and a String is used as is. Any other type
     * leaves the field unset.
     */
    public DataPlanInformation(SoapObject soapObject) {
        if (soapObject == null) {
            return;
        }


        if (soapObject.hasProperty("dataPlanBillPeriod")) {
            Object obj = soapObject.getProperty("dataPlanBillPeriod");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive) obj;
                dataPlanBillPeriod = j.toString();
            } else if (obj != null && obj instanceof String) {
                dataPlanBillPeriod = (String) obj;
            }
        }
        if (soapObject.hasProperty("dataPlanFreeUnits")) {
            Object obj = soapObject.getProperty("dataPlanFreeUnits");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive) obj;
                dataPlanFreeUnits = j.toString();
            } else if (obj != null && obj instanceof String) {
                dataPlanFreeUnits = (String) obj;
            }
        }
        if (soapObject.hasProperty("dataPlanMonthlyRental")) {
            Object obj = soapObject.getProperty("dataPlanMonthlyRental");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive) obj;
                dataPlanMonthlyRental = j.toString();
            } else if (obj != null && obj instanceof String) {
                dataPlanMonthlyRental = (String) obj;
            }
        }

        // Looks up dataPlanPackageName rather than the field's own name. A reply carrying an
        // element named dataPlanPackageNameField would not be read here.
        if (soapObject.hasProperty("dataPlanPackageName")) {
            Object obj = soapObject.getProperty("dataPlanPackageName");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive) obj;
                dataPlanPackageNameField = j.toString();
            } else if (obj != null && obj instanceof String) {
                dataPlanPackageNameField = (String) obj;
            }
        }

        if (soapObject.hasProperty("dataPlanProductDescription")) {
            Object obj = soapObject.getProperty("dataPlanProductDescription");
            if (obj != null && obj.getClass().equals(SoapPrimitive.class)) {
                SoapPrimitive j = (SoapPrimitive) obj;
                dataPlanProductDescription = j.toString();
            } else if (obj != null && obj instanceof String) {
                dataPlanProductDescription = (String) obj;
            }
        }
    }

    /**
     * Index 3 returns the package name field, matching index 3 in getPropertyInfo. Indices outside
     * 0 to 4 return null.
     */
    @Override
    public Object getProperty(int property) {
        switch (property) {
            case 0:
                return dataPlanBillPeriod;
            case 1:
                return dataPlanFreeUnits;
            case 2:
                return dataPlanMonthlyRental;
            case 3:
                return dataPlanPackageNameField;
            case 4:
                return dataPlanProductDescription;
        }
        return null;
    }

    @Override
    public int getPropertyCount() {
        return 5;
    }

    @Override
    public void setProperty(int index, Object arg1) {
    }

    @Override
    public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
        switch (index) {
            case 0:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "dataPlanBillPeriod";
                break;

            case 1:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "dataPlanFreeUnits";
                break;
            case 2:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "dataPlanMonthlyRental";
                break;
            // Index 3 reports the wire name dataPlanPackageName, so serialized output uses the
            // same element the constructor reads.
            case 3:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "dataPlanPackageName";
                break;
            case 4:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "dataPlanProductDescription";
                break;

            default:
                break;
        }
    }

}
