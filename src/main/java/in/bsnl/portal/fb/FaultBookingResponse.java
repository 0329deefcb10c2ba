/*
 * Copies three named properties of the raiseComplaint result into public strings, each through
 * read, so callers can test them without null checks.
 */
package in.bsnl.portal.fb;

import org.ksoap2.serialization.SoapObject;

/**
 * Answer of the raiseComplaint SOAP operation. Absent properties stay "".
 */
public class FaultBookingResponse {
    public String faultBookingStatus = "";
    public String srNumber = "";
    public String errorDescription = "";

    public FaultBookingResponse(SoapObject soapObject) {
        faultBookingStatus = read(soapObject, "faultBookingStatus");
        srNumber = read(soapObject, "srNumber");
        errorDescription = read(soapObject, "errorDescription");
    }

    private static String read(SoapObject soapObject, String name) {
        // Both checks are needed, because a property can be present with a null value, and calling
        // toString on that would throw.
        if (soapObject.hasProperty(name) && soapObject.getProperty(name) != null) {
            return soapObject.getProperty(name).toString();
        }
        return "";
    }
}
