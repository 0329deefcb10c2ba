/*
 * Calls a SOAP 1.1 operation that fetches unbilled broadband usage for a phone number and date
 * range, either blocking or on an AsyncTask. The async method runs the blocking call in the
 * background and reports start, end and result through eventHandler on the UI thread. The blocking
 * call wraps the request object in an envelope and posts it to url, waiting up to timeOut
 * milliseconds. It builds a response from the first property of the reply body; faults and
 * exceptions go to the handler and the call returns null.
 */
package in.bsnl.portal.ws;

import android.os.AsyncTask;

import in.bsnl.portal.others.Log;

import java.util.List;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class BroadbandUnbilledUsageService {

    public String SOAP_ACTION ="";


    /**
     * Endpoint handed to HttpTransportSE; it stays empty until a constructor or setUrl sets it, so
     * it must be set before any call.
     */
    public String url ="";
    /**
     * Held in milliseconds; the default is 60 seconds, while setTimeOut and the three-argument
     * constructor take seconds.
     */
    public int timeOut = 60000;



    /**
     * Required by the async path; the blocking path only uses it, when non-null, to report faults
     * and exceptions.
     */
    public IWsdl2CodeEvents eventHandler;
    public WS_Enums.SoapProtocolVersion soapVersion;

    public BroadbandUnbilledUsageService() {

    }
    public BroadbandUnbilledUsageService(IWsdl2CodeEvents eventHandler) {
        this.eventHandler = eventHandler;
    }
    public BroadbandUnbilledUsageService(IWsdl2CodeEvents eventHandler,String url) {
        this.eventHandler = eventHandler;
        this.url = url;
    }
    public BroadbandUnbilledUsageService(IWsdl2CodeEvents eventHandler,String url,int TimeOutInSeconds) {
        this.eventHandler = eventHandler;
        this.url = url;
        this.setTimeOut(TimeOutInSeconds);
    }
    /**
     * Converts seconds to milliseconds, e.g. 30 becomes 30000; values above about 2147483 seconds
     * overflow int.
     */
    public void setTimeOut(int seconds){
        this.timeOut = seconds * 1000;
    }
    public void setUrl(String url)
    {
        this.url = url;
    }


    /**
     * The handler check happens only here; the overload with headers calls eventHandler directly,
     * so it also needs a non-null handler.
     */
    public void getBBUnbilledUsageAsync(BBUnbilledUsageRequest objBBUnbilledUsageRequest) throws Exception
    {
        if (this.eventHandler == null)
            throw new Exception("Async Methods Requires IWsdl2CodeEvents");

        getBBUnbilledUsageAsync(objBBUnbilledUsageRequest, null);
    }


    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground runs the network
     * call. A null result from a fault, an error or an empty body fires only
     * Wsdl2CodeEndedRequest. That failure was already reported from the background thread.
     */
    public void getBBUnbilledUsageAsync(final BBUnbilledUsageRequest objBBUnbilledUsageRequest, final List<HeaderProperty> headers) throws Exception {
        new AsyncTask<Void, Void, BBUnbilledUsageResponse>()
        {
            @Override
            protected void onPreExecute() {
                eventHandler.Wsdl2CodeStartedRequest();
            }
            @Override
            protected BBUnbilledUsageResponse doInBackground(Void... params) {
                return getBBUnbilledUsage(objBBUnbilledUsageRequest, headers);
            }
            @Override
            protected void onPostExecute(BBUnbilledUsageResponse result) {
                eventHandler.Wsdl2CodeEndedRequest();
                if (result != null)
                    eventHandler.Wsdl2CodeFinished("getBBUnbilledUsage", result);
            }
        }.execute();
    }

    public BBUnbilledUsageResponse getBBUnbilledUsage(BBUnbilledUsageRequest objBBUnbilledUsageRequest){
        return getBBUnbilledUsage(objBBUnbilledUsageRequest, null);
    }

    public BBUnbilledUsageResponse getBBUnbilledUsage(BBUnbilledUsageRequest objBBUnbilledUsageRequest, List<HeaderProperty> headers){
        // Plain SOAP 1.1 with .NET style encoding and type adornments turned off.
        final SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
        envelope.dotNet = false;
        envelope.setAddAdornments(false);
        final SoapObject soapReq = new SoapObject("http://webservice.unbilledusage.cwsc.bsnl.com/","getUnbilledusage");
        BBUnbilledUsageRequest objBBUnbilledUsageRequest1 = new BBUnbilledUsageRequest();
        // Maps the request class to the element name so ksoap2 serializes the caller's object
        // under objBBUnbilledUsageRequest; the new instance only supplies its class.
        envelope.addMapping("http://webservice.unbilledusage.cwsc.bsnl.com/", "objBBUnbilledUsageRequest", objBBUnbilledUsageRequest1.getClass());
        soapReq.addProperty("objBBUnbilledUsageRequest", objBBUnbilledUsageRequest);

        System.out.println("landLineNumber"+objBBUnbilledUsageRequest.phoneNo);
        System.out.println("fromDate"+objBBUnbilledUsageRequest.fromDate);
        System.out.println("toDate"+objBBUnbilledUsageRequest.toDate);




        System.out.println("fdfdfsf"+(soapReq));
        envelope.setOutputSoapObject(soapReq);

        System.out.println("soapurls"+envelope);

        final HttpTransportSE androidHttpTransport = new HttpTransportSE(url, timeOut);
        Log.e("urn:ImplUnbilledUsageService/getUnbilledusage","-->URL>"+ url);
        Log.e("urn:ImplUnbilledUsageService/getUnbilledusage","-->METHOD_NAME>"+"getUnbilledusage");
        Log.e("urn:ImplUnbilledUsageService/getUnbilledusage","-->SOAP_ACTION>"+"urn:ImplUnbilledUsageService/getUnbilledusage");
        Log.e("urn:ImplUnbilledUsageService/getUnbilledusage","-->envelope>"+ envelope);

        Log.v("","=========== Request : " + soapReq );
        System.out.println("soapurlsq2"+url);
        System.out.println("soapurl12s"+url);
        Log.e("urn:ImplUnbilledUsageService/getUnbilledusage","-->URLwqee>"+ url);
        try
        {
            // Calls with custom headers send a different SOAPAction string than calls without
            // them.
            if (headers != null) {

                androidHttpTransport.call("urn:getUnbilledusage", envelope, headers);
            }
            else {

                androidHttpTransport.call("urn:ImplUnbilledUsageService/getUnbilledusage", envelope);
            }

            Object retObj = null;
            retObj = envelope.bodyIn;
            // A fault is reported to the handler, then falls through to return null.
            if (retObj instanceof SoapFault){
                SoapFault fault =(SoapFault) retObj;
                Exception ex = new Exception(fault.faultstring);
                if (eventHandler != null)
                    eventHandler.Wsdl2CodeFinishedWithException(ex);
            } else{
                // Only the first property of the body is parsed; a body with no properties returns
                // null. Any other body type fails this cast and lands in the catch below.
                SoapObject result =(SoapObject)retObj;

                if (result.getPropertyCount() > 0){
                    Object obj = result.getProperty(0);
                    BBUnbilledUsageResponse response11 = new BBUnbilledUsageResponse((SoapObject)obj);
                    return response11 ;
                }
            }
        }catch (Exception e) {
            // Transport and parsing errors are reported and swallowed, so callers only see null.
            if (eventHandler != null)
                eventHandler.Wsdl2CodeFinishedWithException(e);
            e.printStackTrace();
        }
        return null;
    }
}
