package server.wifi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.spongycastle.asn1.ASN1EncodableVector;
import org.spongycastle.asn1.ASN1Encoding;
import org.spongycastle.asn1.ASN1Integer;
import org.spongycastle.asn1.DERBitString;
import org.spongycastle.asn1.DERNull;
import org.spongycastle.asn1.DERSequence;
import org.spongycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.spongycastle.asn1.x500.X500Name;
import org.spongycastle.asn1.x509.AlgorithmIdentifier;
import org.spongycastle.asn1.x509.SubjectPublicKeyInfo;
import org.spongycastle.asn1.x509.TBSCertificate;
import org.spongycastle.asn1.x509.Time;
import org.spongycastle.asn1.x509.V3TBSCertificateGenerator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Paths of the Wi-Fi stand-in server ({@link WifiServer}) for profile and provisioning, hotspot
 * directory, data collector and SQM, captive portal pages (com.sollevel).
 * The captive portal keeps hotspot accounts and the clients that are signed in; its login form is
 * served over HTTPS (a self-signed certificate made at start) as the SDK posts credentials only
 * there. Sign-in is a plain stand-in: the account store holds one demo account.
 */
final class CoreHandlers {
    /** Hotspot accounts of the captive portal: user name to password. */
    static final Map<String, String> ACCOUNTS = new ConcurrentHashMap<>(Map.of("guest@hotspot", "welcome"));
    /** Client addresses signed in at the captive portal. */
    static final Set<String> ONLINE = ConcurrentHashMap.newKeySet();

    private CoreHandlers() {
    }

    static void register(HttpServer http) {
        HttpsServer https = startHttps();
        String base = "http://127.0.0.1:" + http.getAddress().getPort();
        String secure = "https://127.0.0.1:" + https.getAddress().getPort();
        http.createContext("/portal/amion", ex -> {
            if (ONLINE.contains(client(ex))) {
                send(ex, 200, "text/plain", "online");
            } else {
                ex.getResponseHeaders().set("Location", base + "/portal/gateway");
                send(ex, 302, "text/html", "");
            }
        });
        http.createContext("/portal/gateway", ex -> send(ex, 200, "text/html", "<html><body><!--"
                + wispr("Redirect", 100, 0, "<AccessProcedure>1.0</AccessProcedure>"
                + "<AccessLocation>127.0.0.1</AccessLocation><LocationName>Stand-in hotspot</LocationName>"
                + "<LoginURL>" + secure + "/portal/login</LoginURL>"
                + "<AbortLoginURL>" + base + "/portal/logoff</AbortLoginURL>") + "--></body></html>"));
        HttpHandler login = ex -> {
            Map<String, String> form = form(ex);
            String password = ACCOUNTS.get(form.getOrDefault("UserName", ""));
            boolean ok = password != null && password.equals(form.get("Password"));
            if (ok) {
                ONLINE.add(client(ex));
            }
            send(ex, 200, "text/html", wispr("AuthenticationReply", 120, ok ? 50 : 100,
                    ok ? "<LogoffURL>" + base + "/portal/logoff</LogoffURL>" : "<ReplyMessage>Invalid credentials</ReplyMessage>"));
        };
        https.createContext("/portal/login", login);
        http.createContext("/portal/logoff", ex -> {
            ONLINE.remove(client(ex));
            send(ex, 200, "text/html", wispr("LogoffReply", 130, 150, ""));
        });
    }

    private static String wispr(String message, int type, int code, String body) {
        return "<WISPAccessGatewayParam xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"
                + "<" + message + "><MessageType>" + type + "</MessageType><ResponseCode>" + code
                + "</ResponseCode>" + body + "</" + message + "></WISPAccessGatewayParam>";
    }

    private static String client(HttpExchange ex) {
        return ex.getRemoteAddress().getAddress().getHostAddress();
    }

    static byte[] body(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    /** Form fields of the request body and query. */
    static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> map = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        for (String s : new String[] {query, new String(body(ex), StandardCharsets.UTF_8)}) {
            if (s == null || s.isEmpty()) {
                continue;
            }
            for (String pair : s.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }

    static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        send(ex, code, type, text.getBytes(StandardCharsets.UTF_8));
    }

    /** An HTTPS listener on 127.0.0.1 with a self-signed certificate made now. */
    private static HttpsServer startHttps() {
        try {
            KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
            gen.initialize(2048);
            KeyPair pair = gen.generateKeyPair();
            AlgorithmIdentifier alg = new AlgorithmIdentifier(PKCSObjectIdentifiers.sha256WithRSAEncryption, DERNull.INSTANCE);
            V3TBSCertificateGenerator tbsGen = new V3TBSCertificateGenerator();
            X500Name name = new X500Name("CN=127.0.0.1");
            tbsGen.setSerialNumber(new ASN1Integer(System.currentTimeMillis()));
            tbsGen.setIssuer(name);
            tbsGen.setSubject(name);
            tbsGen.setStartDate(new Time(new Date(System.currentTimeMillis() - 86400000L)));
            tbsGen.setEndDate(new Time(new Date(System.currentTimeMillis() + 365 * 86400000L)));
            tbsGen.setSignature(alg);
            tbsGen.setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(pair.getPublic().getEncoded()));
            TBSCertificate tbs = tbsGen.generateTBSCertificate();
            Signature signer = Signature.getInstance("SHA256withRSA");
            signer.initSign(pair.getPrivate());
            signer.update(tbs.getEncoded(ASN1Encoding.DER));
            ASN1EncodableVector cert = new ASN1EncodableVector();
            cert.add(tbs);
            cert.add(alg);
            cert.add(new DERBitString(signer.sign()));
            Certificate x509 = CertificateFactory.getInstance("X.509").generateCertificate(
                    new ByteArrayInputStream(new DERSequence(cert).getEncoded(ASN1Encoding.DER)));
            char[] pw = "stand-in".toCharArray();
            KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
            store.load(null, null);
            store.setKeyEntry("portal", pair.getPrivate(), pw, new Certificate[] {x509});
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(store, pw);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.start();
            return https;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
