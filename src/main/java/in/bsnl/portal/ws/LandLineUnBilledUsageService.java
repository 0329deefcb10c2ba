/*
 * Calls the getLandLineUnbilledUsage SOAP operation over HTTP with ksoap2, either blocking or on
 * an Android AsyncTask. The async overloads run the blocking call on a background thread and
 * report start, end and result through eventHandler callbacks on the UI thread. The blocking call
 * builds a SOAP 1.1 envelope, posts it to url within timeOut, and turns the first property of the
 * reply body into a LandLineUnbilledUsageResponse. Faults and caught exceptions are passed to
 * eventHandler when one is set, and the call then returns null.
 */
package in.bsnl.portal.ws;

import android.os.AsyncTask;

import java.util.List;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

public class LandLineUnBilledUsageService {
	/**
	 * Holds the reply node parsed by the most recent successful call on this instance; each later
	 * success overwrites it.
	 */
	public SoapObject soapObject;
	public String NAMESPACE = "http://controller.com";
	public String url="";
	/**
	 * Milliseconds, as HttpTransportSE expects; the default is 60 seconds.
	 */
	public int timeOut=60000;
	public IWsdl2CodeEvents eventHandler;
	public WS_Enums.SoapProtocolVersion soapVersion;	
	
	public LandLineUnBilledUsageService()
	{
		
	}
	public LandLineUnBilledUsageService(IWsdl2CodeEvents eventHandler)
	{
		this.eventHandler = eventHandler;
	}
	public LandLineUnBilledUsageService(IWsdl2CodeEvents eventHandler,String url)
	{
		this.eventHandler = eventHandler;
		this.url = url;
	}
	public LandLineUnBilledUsageService(IWsdl2CodeEvents eventHandler,String url, int timeOut)
	{
		this.eventHandler = eventHandler;
		this.url = url;
		System.out.println("usageurl"+url);
		this.setTimeOut(timeOut);
	}	
	
	public void setTimeOut(int timeOut)
	{
		// Takes seconds and stores milliseconds, so setTimeOut(30) stores 30000; int arithmetic
		// wraps for inputs above 2147483.
		this.timeOut = timeOut*1000;
	}
	
	public void setUrl(String url)
	{
		this.url = url;
	}
	/**
	 * Results only reach the caller through eventHandler, so this overload refuses to start
	 * without one and sends no extra HTTP headers.
	 */
	public void getLandLineUnbilledUsageAsync(final LandLineUnbilledUsageRequest objLandLineUnbilledUsageRequest)throws Exception
	{
		if(eventHandler == null)
			throw new Exception("Async Methods Requires IWsdl2CodeEvents");
		else
		{
			getLandLineUnbilledUsageAsync(objLandLineUnbilledUsageRequest,null);
		}
	}
	public void getLandLineUnbilledUsageAsync(final LandLineUnbilledUsageRequest objLandLineUnbilledUsageRequest,final List<HeaderProperty> objHeaders)throws Exception
	{
		// onPreExecute and onPostExecute run on the UI thread, and doInBackground runs the
		// blocking call off it.
		final AsyncTask<Void, Void, LandLineUnbilledUsageResponse> getLandLineUnbilledUsageTask = new AsyncTask<Void, Void, LandLineUnbilledUsageResponse>(){
		@Override
		protected void onPreExecute()
		{
			eventHandler.Wsdl2CodeStartedRequest();
		}
		@Override
		protected LandLineUnbilledUsageResponse doInBackground(Void... params) 
		{
			return getLandLineUnbilledUsage(objLandLineUnbilledUsageRequest,objHeaders);
		}	
		@Override
		protected void onPostExecute(LandLineUnbilledUsageResponse result) 
		{
			eventHandler.Wsdl2CodeEndedRequest();
			// No Finished callback fires for null: a fault or exception was already reported
			// inside the blocking call, and an empty reply body reports nothing.
			if(result != null)
				eventHandler.Wsdl2CodeFinished("getLandLineUnbilledUsage", result);
		}
		};
		getLandLineUnbilledUsageTask.execute();
	}
	public LandLineUnbilledUsageResponse getLandLineUnbilledUsage(LandLineUnbilledUsageRequest objLandLineUnbilledUsageRequest)
	{
		return getLandLineUnbilledUsage(objLandLineUnbilledUsageRequest,null);
	}
	public LandLineUnbilledUsageResponse getLandLineUnbilledUsage(LandLineUnbilledUsageRequest objLandLineUnbilledUsageRequest,List<HeaderProperty> objHeaders)
	{
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		// implicitTypes leaves xsi:type attributes off the serialized parameters, and dotNet
		// writes them in the .NET style of namespace qualification.
		envelope.implicitTypes = true;
		envelope.dotNet = true;
		SoapObject request = null;
		request = new SoapObject("http://controller.com","getLandLineUnbilledUsage");
		request.addProperty("objLandLineUnbilledUsageRequest", objLandLineUnbilledUsageRequest);
		// Registers the request class under this namespace and name so the envelope can serialize
		// it through its KvmSerializable members.
		envelope.addMapping("http://controller.com", "objLandLineUnbilledUsageRequest",new LandLineUnbilledUsageRequest().getClass());
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttpTransport = new HttpTransportSE(url,timeOut);
		try
		{				
			if(objHeaders != null)
			{
				androidHttpTransport.call("urn:getLandLineUnbilledUsage", envelope,objHeaders);
			}
			else
			{
				androidHttpTransport.call("urn:getLandLineUnbilledUsage", envelope);
			}				
			// A server fault arrives as a SoapFault in bodyIn; its faultstring is wrapped in an
			// Exception and the method falls through to return null.
			if(envelope.bodyIn instanceof SoapFault)
			{
				SoapFault fault =(SoapFault) envelope.bodyIn;
				Exception ex = new Exception(fault.faultstring);
				if(this.eventHandler != null)
					this.eventHandler.Wsdl2CodeFinishedWithException(ex);
			}
			else
			{
				SoapObject result = (SoapObject)envelope.bodyIn;
				// The response wrapper is the first child of the body; with no children the method
				// returns null without any callback.
				if(result.getPropertyCount() > 0)
				{				
					Object objLandLineUnbilledUsageResponsePropertyRaw = result.getProperty(0);
					soapObject = (SoapObject)objLandLineUnbilledUsageResponsePropertyRaw;
					LandLineUnbilledUsageResponse objLandLineUnbilledUsageResponse = new LandLineUnbilledUsageResponse(soapObject);
					return objLandLineUnbilledUsageResponse;
				}
			}
		}
		catch(Exception ex)
		{
			if(this.eventHandler != null)
				this.eventHandler.Wsdl2CodeFinishedWithException(ex);
			// Network, parsing and cast failures all end here, so the caller gets null rather than
			// an exception.
			ex.printStackTrace();
		}
		return null;
	}
}
