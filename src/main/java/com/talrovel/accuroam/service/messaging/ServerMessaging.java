/*
 * Posts a GenericPostMessage's parameters as a form to one server URL and wraps the raw response
 * stream in a typed response object. The timeout, URL, user agent and version are fixed in the
 * constructor and shared by both send methods. Each call builds a new AndroidRestClient, so no
 * connection state carries over between calls. The two methods differ only in the wrapper they
 * return.
 */
package com.talrovel.accuroam.service.messaging;

import com.talrovel.accuroam.AccuROAMConstants;
import com.talrovel.accuroam.model.messaging.CallHomeResponseMessage;
import com.talrovel.accuroam.model.messaging.GenericPostMessage;
import com.talrovel.accuroam.model.messaging.RegistrationServerResponse;
import com.talrovel.accuroam.util.AndroidRestClient;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * A class for Sending the HTTP POST request and receives the server reply
 * 
 */
public class ServerMessaging {
	static {
		AccuROAMConstants.tag(ServerMessaging.class);
	}

	private int connectionTimeout;

	private URL serverUrl;
	
	private String userAgent;
	
	private String applicationVersion;
	
	public ServerMessaging(int connectionTimeout, URL serverUrl, String userAgent, String applicationVersion) {
		this.connectionTimeout = connectionTimeout;
		this.serverUrl = serverUrl;
		this.userAgent = userAgent;
		this.applicationVersion = applicationVersion; 
	}

	public CallHomeResponseMessage sendMessageAndGetCallHomeResponse(GenericPostMessage message) throws Exception {
		AndroidRestClient androidRestClient = new AndroidRestClient(connectionTimeout, userAgent, applicationVersion);

		List<NameValuePair> msgParams = message.getParams2();
		// The form is posted with no redirect handler; transport failures and an empty response
		// surface as IOException through the throws Exception clause.
		InputStream responseStream = androidRestClient.postStringGetInputStream(serverUrl.toExternalForm(), msgParams);
		// The body is not read here; the open stream is handed to the wrapper as is.
		return new CallHomeResponseMessage(-1, responseStream);
	}
	
	public RegistrationServerResponse sendMessageAndGetRegistrationResponse(GenericPostMessage message) throws Exception {
		AndroidRestClient androidRestClient = new AndroidRestClient(connectionTimeout, userAgent, applicationVersion);

		List<NameValuePair> msgParams = message.getParams2();		
		InputStream responseStream =androidRestClient.postStringGetInputStream(serverUrl.toExternalForm(), msgParams);
		return new RegistrationServerResponse(-1, responseStream);
	}
}
