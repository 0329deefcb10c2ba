/*
 * Calls the getServicePlanInformation SOAP operation and returns a ServicePlanInformationResponse,
 * either synchronously or on an Android AsyncTask. The synchronous method serializes the request
 * into a SOAP 1.1 envelope, posts it to url within timeOut, and parses the first child of the
 * reply body. The async overloads wrap that call, firing eventHandler's start and end callbacks
 * around it and Wsdl2CodeFinished on success. Any SOAP fault or exception makes the synchronous
 * method return null, after passing it to eventHandler if one is set.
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

public class ServicePlanInformationUtilityService {
	/**
	 * Overwritten with the parsed reply node on each successful call on this instance.
	 */
	public SoapObject soapObject;
	public String NAMESPACE = "http://controller.com";
	public String url="";
	/**
	 * Milliseconds for HttpTransportSE; the default is 60 seconds.
	 */
	public int timeOut=60000;
	public IWsdl2CodeEvents eventHandler;
	public WS_Enums.SoapProtocolVersion soapVersion;	
	
	public ServicePlanInformationUtilityService()
	{
		
	}
	public ServicePlanInformationUtilityService(IWsdl2CodeEvents eventHandler)
	{
		this.eventHandler = eventHandler;
	}
	public ServicePlanInformationUtilityService(IWsdl2CodeEvents eventHandler,String url)
	{
		this.eventHandler = eventHandler;
		this.url = url;
	}
	public ServicePlanInformationUtilityService(IWsdl2CodeEvents eventHandler,String url, int timeOut)
	{
		this.eventHandler = eventHandler;
		this.url = url;
		this.setTimeOut(timeOut);
	}	
	
	public void setTimeOut(int timeOut)
	{
		// Input is in seconds, so setTimeOut(45) stores 45000; int multiplication wraps for inputs
		// above 2147483.
		this.timeOut = timeOut*1000;
	}
	
	public void setUrl(String url)
	{
		this.url = url;
	}
	/**
	 * Without eventHandler there would be nowhere to deliver the result, so this overload throws
	 * before any task starts; it passes no HTTP headers.
	 */
	public void getServicePlanInformationAsync(final ServicePlanInformationRequest objServicePlanInformationRequest)throws Exception
	{
		if(eventHandler == null)
			throw new Exception("Async Methods Requires IWsdl2CodeEvents");
		else
		{
			getServicePlanInformationAsync(objServicePlanInformationRequest,null);
		}
	}
	public void getServicePlanInformationAsync(final ServicePlanInformationRequest objServicePlanInformationRequest,final List<HeaderProperty> objHeaders)throws Exception
	{
		// The background thread does the network call, and the two callbacks around it run on the
		// UI thread.
		final AsyncTask<Void, Void, ServicePlanInformationResponse> getServicePlanInformationTask = new AsyncTask<Void, Void, ServicePlanInformationResponse>(){
		@Override
		protected void onPreExecute()
		{
			eventHandler.Wsdl2CodeStartedRequest();
		}
		@Override
		protected ServicePlanInformationResponse doInBackground(Void... params) 
		{
			return getServicePlanInformation(objServicePlanInformationRequest,objHeaders);
		}	
		@Override
		protected void onPostExecute(ServicePlanInformationResponse result) 
		{
			eventHandler.Wsdl2CodeEndedRequest();
			// A null result skips Wsdl2CodeFinished; faults and exceptions have already gone to
			// Wsdl2CodeFinishedWithException, and an empty body produces no callback.
			if(result != null)
				eventHandler.Wsdl2CodeFinished("getServicePlanInformation", result);
		}
		};
		getServicePlanInformationTask.execute();
	}
	public ServicePlanInformationResponse getServicePlanInformation(ServicePlanInformationRequest objServicePlanInformationRequest)
	{
		return getServicePlanInformation(objServicePlanInformationRequest,null);
	}
	public ServicePlanInformationResponse getServicePlanInformation(ServicePlanInformationRequest objServicePlanInformationRequest,List<HeaderProperty> objHeaders)
	{
		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.implicitTypes = true;
		// dotNet changes how parameters are namespace-qualified, and implicitTypes omits xsi:type
		// attributes on them.
		envelope.dotNet = true;
		SoapObject request = null;
		request = new SoapObject("http://controller.com","getServicePlanInformation");
		request.addProperty("objServicePlanInformationRequest", objServicePlanInformationRequest);
		// Maps the request class to this namespace and element name so the serializer can write
		// its KvmSerializable properties.
		envelope.addMapping("http://controller.com", "objServicePlanInformationRequest",new ServicePlanInformationRequest().getClass());
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttpTransport = new HttpTransportSE(url,timeOut);
		try
		{				
			// Custom headers are sent only when a list is supplied; the one-argument overloads
			// pass null.
			if(objHeaders != null)
			{
				androidHttpTransport.call("urn:getServicePlanInformation", envelope,objHeaders);
			}
			else
			{
				androidHttpTransport.call("urn:getServicePlanInformation", envelope);
			}				
			// A SOAP fault is not thrown here; it is turned into an Exception for the handler and
			// the method returns null.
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
				// The reply wrapper must be the first child of the body; an empty body returns
				// null with no callback.
				if(result.getPropertyCount() > 0)
				{				
					Object objServicePlanInformationResponsePropertyRaw = result.getProperty(0);
					soapObject = (SoapObject)objServicePlanInformationResponsePropertyRaw;
					ServicePlanInformationResponse objServicePlanInformationResponse = new ServicePlanInformationResponse(soapObject);
					return objServicePlanInformationResponse;
				}
			}
		}
		catch(Exception ex)
		{
			if(this.eventHandler != null)
				this.eventHandler.Wsdl2CodeFinishedWithException(ex);
			// Every failure in sending or parsing is caught here, so callers see null instead of
			// an exception.
			ex.printStackTrace();
		}
		return null;
	}
}
