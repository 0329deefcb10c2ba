/*
 * Builds an Apache HttpClient whose redirects go through a handler supplied by the caller, whose
 * connection pool is thread-safe and sized for many parallel requests, and whose request director
 * turns route-planning failures into a dedicated exception. DefaultHttpClient calls
 * createClientConnectionManager and createClientRequestDirector itself when it first needs them,
 * so the settings in those overrides apply to every request this client sends.
 * LOGGING_TRUST_MANAGER is a separate public trust-manager array for callers that set up their own
 * TLS. It hands every check to the platform's default trust store and logs each call at debug
 * level.
 */
package com.talrovel.accuroam.util;

import android.util.Log;

import com.talrovel.accuroam.AccuROAMConstants;
import com.talrovel.accuroam.exceptions.HttpTargetHostNullException;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.ConnectionReuseStrategy;
import org.apache.http.HttpException;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpVersion;
import org.apache.http.client.AuthenticationHandler;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.RedirectHandler;
import org.apache.http.client.RequestDirector;
import org.apache.http.client.UserTokenHandler;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ConnectionKeepAliveStrategy;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.StrictHostnameVerifier;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.client.DefaultRequestDirector;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;
import org.apache.http.protocol.HttpProcessor;
import org.apache.http.protocol.HttpRequestExecutor;

public class SecureHttpClient extends DefaultHttpClient {
	/**
	 * LOG_TAG for logging
	 */
	private static final String LOG_TAG = AccuROAMConstants
			.tag(SecureHttpClient.class);
	/**
	 * Using StrictHostnameVerifier as the default hostname verifier
	 */
	public static final HostnameVerifier HOSTNAME_VERIFIER = new StrictHostnameVerifier();
	/**
	 * Using system default trust manager for
	 * maximum <b>strict</b> security
	 */
	public static final TrustManager[] STRICT_TRUST_MANAGER = null;
	/**
	 * Trust manager that checks certificates against the platform's default
	 * trust store and logs the calls
	 */
	public static final TrustManager[] LOGGING_TRUST_MANAGER = new TrustManager[] { new X509TrustManager() {
			@Override
			public final void checkClientTrusted(
					X509Certificate[] cert, String oauthType) throws CertificateException {
				Log.d(LOG_TAG, "TrustManager.checkClientTrusted called");
				// Hands the check to a newly built platform trust manager, so a rejected chain
				// shows up as the default store's CertificateException. A failure to build that
				// manager escapes instead as an unchecked IllegalStateException.
				platformTrustManager().checkClientTrusted(cert, oauthType);
			}
			@Override
			public final void checkServerTrusted(
					X509Certificate[] cert, String oauthType) throws CertificateException {
				Log.d(LOG_TAG, "TrustManager.checkServerTrusted called");
				platformTrustManager().checkServerTrusted(cert, oauthType);
			}
			@Override
			public final X509Certificate[] getAcceptedIssuers() {
				Log.d(LOG_TAG, "TrustManager.getAcceptedIssuers called");
				// The issuer list comes from a new lookup of the default store on each call and is
				// not kept here.
				return platformTrustManager().getAcceptedIssuers();
			}
		} 
	};
	
	/**
	 * Looks up the default X509 trust manager on every call with no caching, so each certificate
	 * check pays for creating and initialising a factory.
	 */
	private static X509TrustManager platformTrustManager() {
		try {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(
					TrustManagerFactory.getDefaultAlgorithm());
			// Initialising with a null KeyStore makes the factory load the system's installed CA
			// certificates rather than a store the app supplies.
			factory.init((KeyStore) null);
			// The factory can return several managers of different kinds, and the first
			// X509TrustManager found is the one used.
			for (TrustManager manager : factory.getTrustManagers()) {
				if (manager instanceof X509TrustManager) {
					return (X509TrustManager) manager;
				}
			}
		} catch (GeneralSecurityException e) {
			// Wraps the checked security exception so this method can be called from trust-manager
			// callbacks that may only declare CertificateException.
			throw new IllegalStateException(e);
		}
		// Reached only when the factory gave back no X509 manager at all.
		throw new IllegalStateException("No X509TrustManager available");
	}
	/**
	 * Construct an instance with the supplied RedirectHandler instead of 
	 * the standard HTTP Redirect logic. 
	 * 
	 * @param wisprRedirecrtHandler The pluggable {@link RedirectHandler}
	 */
	public SecureHttpClient(RedirectHandler wisprRedirecrtHandler) {
		super();
		// Replaces the default redirect handling, so each redirect the client meets is passed to
		// the supplied handler.
		setRedirectHandler(wisprRedirecrtHandler);
	}
	/**
	 * Construct an instance with the supplied RedirectHandler instead of 
	 * the standard HTTP Redirect logic.
	 * 
	 * @param wisprRedirecrtHandler The pluggable {@link RedirectHandler}
	 * @param params HTTP request params 
	 */
	public SecureHttpClient(RedirectHandler wisprRedirecrtHandler, HttpParams params) {
		// These params set the client-level parameters, while the connection manager below builds
		// its own separate params.
		super(params);
		setRedirectHandler(wisprRedirecrtHandler);
	}
	/**
	 * @return {@link SecureHttpClient#LOGGING_TRUST_MANAGER}
	 */
	public static TrustManager[] getTrustManager() {
		// Returns the shared logging array, which checks against the platform store, not
		// STRICT_TRUST_MANAGER.
		return LOGGING_TRUST_MANAGER;
	}
	/* (non-Javadoc)
	 * @see org.apache.http.impl.client.DefaultHttpClient#createClientConnectionManager()
	 */
	@Override
	protected ClientConnectionManager createClientConnectionManager() {
		// Port 80 is used for plain HTTP and 443 for TLS, and the TLS scheme uses the library's
		// default SSL socket factory.
		SchemeRegistry registry = new SchemeRegistry();
		registry.register(
				new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		registry.register(
				new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		HttpParams params = new BasicHttpParams(); 
		// Increase max total connection to 30
		params.setParameter("http.conn-manager.max-total", 30);
		// Increase default max connection per host to 30
		ConnPerRouteBean connPerRoute = new ConnPerRouteBean(30); 
		// Both limits are 30, so a single host may take the whole pool. For example, 30 concurrent
		// requests to one server use every connection and a 31st has to wait.
		params.setParameter("http.conn-manager.max-per-route", connPerRoute);
		// With Expect: 100-continue turned off, request bodies are sent at once without waiting
		// for an interim reply from the server.
		params.setParameter("http.protocol.expect-continue", false);
		
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        // This sets the verifier for every HttpsURLConnection in the process, not just for this
        // client, and is set again each time a connection manager is created.
        HttpsURLConnection.setDefaultHostnameVerifier(HOSTNAME_VERIFIER);
		// The thread-safe manager lets one client instance serve requests from several threads at
		// the same time.
		return new ThreadSafeClientConnManager(params, registry);
	}
	
	/* (non-Javadoc)
	 * @see org.apache.http.impl.client.DefaultHttpClient#createClientRequestDirector(
	 * 	org.apache.http.protocol.HttpRequestExecutor,
	 * 	org.apache.http.conn.ClientConnectionManager,
	 * 	org.apache.http.ConnectionReuseStrategy,
	 * 	org.apache.http.conn.ConnectionKeepAliveStrategy,
	 * 	org.apache.http.conn.routing.HttpRoutePlanner,
	 * 	org.apache.http.protocol.HttpProcessor,
	 * 	org.apache.http.client.HttpRequestRetryHandler,
	 * 	org.apache.http.client.RedirectHandler,
	 * 	org.apache.http.client.AuthenticationHandler,
	 * 	org.apache.http.client.AuthenticationHandler,
	 * 	org.apache.http.client.UserTokenHandler,
	 * 	org.apache.http.params.HttpParams)
	 */
	@Override
	protected RequestDirector createClientRequestDirector(
			final HttpRequestExecutor requestExec,
			final ClientConnectionManager conman,
			final ConnectionReuseStrategy reustrat,
			final ConnectionKeepAliveStrategy kastrat,
			final HttpRoutePlanner rouplan,
			final HttpProcessor httpProcessor,
			final HttpRequestRetryHandler retryHandler,
			final RedirectHandler redirectHandler,
			final AuthenticationHandler targetAuthHandler,
			final AuthenticationHandler proxyAuthHandler,
			final UserTokenHandler stateHandler,
			final HttpParams params) {
		// Every request this client runs goes through the subclass below, so route-planning errors
		// come out as the custom exception.
		return new TargetSafeRequestDirector(
				requestExec,
				conman,
				reustrat,
				kastrat,
				rouplan,
				httpProcessor, 
				retryHandler, 
				redirectHandler, 
				targetAuthHandler, 
				proxyAuthHandler, 
				stateHandler, 
				params);
	}
	/**
	 * 
	 * @see DefaultRequestDirector, Have overwritten {@link TargetSafeRequestDirector#determineRoute(HttpHost, HttpRequest, HttpContext)} 
	 * to catch exception
	 */
	final class TargetSafeRequestDirector extends DefaultRequestDirector {

		public TargetSafeRequestDirector(HttpRequestExecutor requestExec,
				ClientConnectionManager conman, ConnectionReuseStrategy reustrat,
				ConnectionKeepAliveStrategy kastrat, HttpRoutePlanner rouplan,
				HttpProcessor httpProcessor, HttpRequestRetryHandler retryHandler,
				RedirectHandler redirectHandler, AuthenticationHandler targetAuthHandler,
				AuthenticationHandler proxyAuthHandler, UserTokenHandler userTokenHandler,
				HttpParams params) {
			super(requestExec, conman, reustrat, kastrat, rouplan, httpProcessor,
					retryHandler, redirectHandler, targetAuthHandler, proxyAuthHandler,
					userTokenHandler, params);
		}
		/* (non-Javadoc)
		 * @see org.apache.http.impl.client.DefaultRequestDirector
		 * @see org.apache.http.impl.client.DefaultRequestDirector#determineRoute(org.apache.http.HttpHost,
		 *  org.apache.http.HttpRequest, org.apache.http.protocol.HttpContext)
		 */
		@Override
		protected final HttpRoute determineRoute(HttpHost target,
				HttpRequest request, HttpContext context) throws HttpException {
			try {
				// DefaultRequestDirector throws IllegalStateException when it cannot plan a route,
				// for example when the request has no target host and no default host parameter is
				// set.
				return super.determineRoute(target, request, context);
			} catch (IllegalStateException e) {
				// Only the message is passed on, and the original exception is not given to the
				// new one.
				throw new HttpTargetHostNullException (e.getMessage());
			}
		}
	}
}
