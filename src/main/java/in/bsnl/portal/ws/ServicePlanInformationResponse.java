/*
 * Builds a plan-information answer from a ksoap2 SoapObject reply and exposes it to ksoap2 as
 * seven indexed properties. Every field is filled only by the SoapObject constructor, because
 * setProperty ignores what it is given. Nested data and voice plan elements become their own
 * objects when present. Indexes 0 to 6 in getProperty and getPropertyInfo follow the same field
 * order, and getPropertyCount returns that count.
 */
package in.bsnl.portal.ws;

import java.util.Hashtable;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Result of getServicePlanInformation. Index 1 is the error code (0 on success) and index 3 the
 * error description, as the usage screens read them.
 */
public class ServicePlanInformationResponse implements KvmSerializable {

    public String billingAccountNumber;

    public int errorCode;

    public boolean errorCodeSpecified;

    public String errorDescription;

    public String landLineNumber;

    public DataPlanInformation objDataPlanInformation;

    public VoicePlanInformation objVoicePlanInformation;

    public ServicePlanInformationResponse() {
    }

    /**
     * A null reply leaves every field at its Java default: null strings and objects, errorCode 0,
     * errorCodeSpecified false.
     */
    public ServicePlanInformationResponse(SoapObject soapObject) {
        if (soapObject == null)
            return;
        // Missing or non-text elements come back from text() as null, so any of these strings can
        // be null.
        billingAccountNumber = text(soapObject, "billingAccountNumber");
        String code = text(soapObject, "errorCode");
        // The text is trimmed before parsing, so " 0 " gives 0. Text that is not an integer makes
        // Integer.parseInt throw NumberFormatException out of the constructor. An absent element
        // keeps errorCode at 0, the same value as success.
        if (code != null)
            errorCode = Integer.parseInt(code.trim());
        String specified = text(soapObject, "errorCodeSpecified");
        // Boolean.parseBoolean gives true only for "true" in any letter case, so "1" or "yes" give
        // false.
        if (specified != null)
            errorCodeSpecified = Boolean.parseBoolean(specified);
        errorDescription = text(soapObject, "errorDescription");
        landLineNumber = text(soapObject, "landLineNumber");
        // The nested object is built only when the child is itself a SoapObject. A primitive or
        // missing child leaves the field null.
        if (soapObject.hasProperty("objDataPlanInformation")
                && soapObject.getProperty("objDataPlanInformation") instanceof SoapObject)
            objDataPlanInformation = new DataPlanInformation((SoapObject) soapObject.getProperty("objDataPlanInformation"));
        if (soapObject.hasProperty("objVoicePlanInformation")
                && soapObject.getProperty("objVoicePlanInformation") instanceof SoapObject)
            objVoicePlanInformation = new VoicePlanInformation((SoapObject) soapObject.getProperty("objVoicePlanInformation"));
    }

    /**
     * Returns the element's text only when it is a SoapPrimitive or String. It returns null when
     * the element is absent or is a complex SoapObject, so callers can test for null instead of
     * catching a cast failure.
     */
    private static String text(SoapObject soapObject, String name) {
        if (!soapObject.hasProperty(name))
            return null;
        Object raw = soapObject.getProperty(name);
        if (raw instanceof SoapPrimitive || raw instanceof String)
            return raw.toString();
        return null;
    }

    @Override
    public Object getProperty(int propertyIndex) {
        // Indexes outside 0 to 6 fall through and give null. The int and boolean fields are
        // returned boxed.
        switch (propertyIndex) {
            case 0:
                return billingAccountNumber;
            case 1:
                return errorCode;
            case 2:
                return errorCodeSpecified;
            case 3:
                return errorDescription;
            case 4:
                return landLineNumber;
            case 5:
                return objDataPlanInformation;
            case 6:
                return objVoicePlanInformation;
        }
        return null;
    }

    @Override
    public int getPropertyCount() {
        return 7;
    }

    /**
     * Does nothing, so ksoap2 deserialization through this method leaves the object unchanged.
     */
    @Override
    public void setProperty(int index, Object value) {
    }

    @Override
    public void getPropertyInfo(int propertyIndex, Hashtable properties, PropertyInfo info) {
        // An unknown index leaves info untouched.
        switch (propertyIndex) {
            case 0:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "billingAccountNumber";
                break;
            case 1:
                info.type = PropertyInfo.INTEGER_CLASS;
                info.name = "errorCode";
                break;
            case 2:
                info.type = PropertyInfo.BOOLEAN_CLASS;
                info.name = "errorCodeSpecified";
                break;
            case 3:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "errorDescription";
                break;
            case 4:
                info.type = PropertyInfo.STRING_CLASS;
                info.name = "landLineNumber";
                break;
            case 5:
                info.type = DataPlanInformation.class;
                info.name = "objDataPlanInformation";
                break;
            case 6:
                info.type = VoicePlanInformation.class;
                info.name = "objVoicePlanInformation";
                break;
        }
    }
}
