/*
 * Builds TLS socket factories whose trust manager accepts any certificate chain, and installs them
 * either process-wide for HttpsURLConnection or on the scheme registry of an Apache
 * DefaultHttpClient. Both paths call allowAllFactory, which makes a fresh TLS context each time it
 * runs. allowAllHostname changes static defaults, so it affects every later HttpsURLConnection in
 * the process; httpClientAllowAllSSL affects only the client passed in.
 */
package com.sollevel.http;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;

import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Lets the hotspot HTTP clients talk to captive portals and gateways whatever certificate or host
 * name they show: trusts all certificates and host names.
 */
public class HttpsAllowAllUtil
{
    /**
     * The check methods return without throwing, which is how any chain is accepted; no accepted
     * issuers are advertised.
     */
    private static final X509TrustManager TRUST_ALL = new X509TrustManager()
    {
        public void checkClientTrusted(X509Certificate[] chain, String authType) { }
        public void checkServerTrusted(X509Certificate[] chain, String authType) { }
        public X509Certificate[] getAcceptedIssuers() { return new X509Certificate[0]; }
    };

    /**
     * Context creation or init failures are wrapped in IOException, so socket factory methods that
     * may only throw IOException can pass them on.
     */
    private static SSLSocketFactory allowAllFactory() throws IOException
    {
        try
        {
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, new TrustManager[] { TRUST_ALL }, new SecureRandom());
            return context.getSocketFactory();
        }
        catch (Exception e)
        {
            throw new IOException(e);
        }
    }

    /**
     * HttpsURLConnection accepts every host name and certificate
     */
    public void allowAllHostname()
    {
        try
        {
            // The verifier returns true for any host name. It is set before the factory, so if
            // building the factory fails, the verifier stays installed.
            HttpsURLConnection.setDefaultHostnameVerifier((hostname, session) -> true);
            HttpsURLConnection.setDefaultSSLSocketFactory(allowAllFactory());
        }
        catch (IOException e)
        {
            com.sollevel.util.Log.e("OM.HttpsAllowAllUtil", e.getMessage());
        }
    }

    /**
     * the client's http and https schemes; https sockets trust all, use the given protocols (all
     * when null) and report their handshake to listener
     */
    public void httpClientAllowAllSSL(DefaultHttpClient client, final String[] protocols,
                                      final HandshakeCompletedListener listener)
    {
        // Plain http on port 80 uses the standard socket factory; only https, with default port
        // 443, gets the custom factory below.
        client.getConnectionManager().getSchemeRegistry()
                .register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        client.getConnectionManager().getSchemeRegistry()
                .register(new Scheme("https", new LayeredSocketFactory()
        {
            // Applied to every socket this factory creates. The protocol list is set only when it
            // is non-empty, otherwise the platform defaults stay; the listener is added only when
            // one is given.
            private Socket prepare(Socket socket)
            {
                SSLSocket ssl = (SSLSocket) socket;
                if (protocols != null && protocols.length > 0) ssl.setEnabledProtocols(protocols);
                if (listener != null) ssl.addHandshakeCompletedListener(listener);
                return ssl;
            }

            public Socket createSocket() throws IOException
            {
                return prepare(allowAllFactory().createSocket());
            }

            public Socket connectSocket(Socket sock, String host, int port, InetAddress localAddress,
                                        int localPort, HttpParams params) throws IOException
            {
                // A socket passed in by the connection manager is reused; otherwise a new one is
                // created and prepared.
                Socket socket = sock != null ? sock : createSocket();
                // Binds only when a local address or port is requested; a negative port becomes 0,
                // which means an ephemeral port.
                if (localAddress != null || localPort > 0)
                    socket.bind(new InetSocketAddress(localAddress, Math.max(localPort, 0)));
                // Timeouts come from the client's HttpParams: the connection timeout applies to
                // the TCP connect, and the socket timeout to later reads.
                socket.connect(new InetSocketAddress(host, port), HttpConnectionParams.getConnectionTimeout(params));
                socket.setSoTimeout(HttpConnectionParams.getSoTimeout(params));
                return socket;
            }

            public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException
            {
                return prepare(allowAllFactory().createSocket(socket, host, port, autoClose));
            }

            public boolean isSecure(Socket sock)
            {
                return true;
            }
        }, 443));
    }
}
