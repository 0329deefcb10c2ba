package in.bsnl.portal.fb;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Client for the raiseComplaint SOAP operation of the fault booking service. Blocks on the
 * network, so call it off the main thread.
 */
public class FaultBookingService {
    public String NAMESPACE = "http://controller.com";
    public String url = "";
    public int timeOut = 60000;

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Returns null on a SOAP fault or an empty body; transport errors are thrown.
     */
    public FaultBookingResponse raiseComplaint(FaultBookingRequest objFaultBookingRequest) throws Exception {
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.implicitTypes = true;
        envelope.dotNet = true;
        SoapObject request = new SoapObject(NAMESPACE, "raiseComplaint");
        request.addProperty("objFaultBookingRequest", objFaultBookingRequest);
        envelope.setOutputSoapObject(request);
        HttpTransportSE androidHttpTransport = new HttpTransportSE(url, timeOut);
        androidHttpTransport.call("urn:raiseComplaint", envelope);
        if (envelope.bodyIn instanceof SoapFault) {
            return null;
        }
        SoapObject result = (SoapObject) envelope.bodyIn;
        if (result == null || result.getPropertyCount() == 0) {
            return null;
        }
        return new FaultBookingResponse((SoapObject) result.getProperty(0));
    }
}
