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
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Paths of the Wi-Fi stand-in server ({@link WifiServer}) for com.sollevel: the captive portal
 * (AmIOn check, WISPr gateway page, captcha page and its result, HTTPS login, logoff), the hotspot
 * directory (white and black list updates and their SQLite files) and the data collector (SQM
 * records). Answers come from the request and the small stores below.
 * The login form is served over HTTPS (a self-signed certificate made at start) as the SDK posts
 * credentials only there. Sign-in is a plain stand-in: the account store holds one demo account and
 * the credentials each activation hands out ({@link ActivationHandlers}).
 */
final class CoreHandlers {
    /** Hotspot accounts of the captive portal: user name to password. */
    static final Map<String, String> ACCOUNTS = new ConcurrentHashMap<>(Map.of("guest@hotspot", "welcome"));
    /** Hotspot directory: list kind (wht_list, blk_list) to region to SSID and MAC pairs; a region's version is its row count. */
    static final Map<String, Map<String, List<String[]>>> HOTSPOTS = new ConcurrentHashMap<>(Map.of(
            "wht_list", new ConcurrentHashMap<>(Map.of("EU_1", new CopyOnWriteArrayList<>(List.of(
                    new String[] {"CityWiFi", "00:11:22:33:44:55"}, new String[] {"Airport Free", "00:11:22:33:44:66"})))),
            "blk_list", new ConcurrentHashMap<>(Map.of("EU_1", new CopyOnWriteArrayList<>(List.<String[]>of(
                    new String[] {"Free Public WiFi", "66:77:88:99:aa:bb"}))))));
    /** Records the data collector received, by kind (client, connection, ...). */
    static final Map<String, List<String>> RECORDS = new ConcurrentHashMap<>();
    /** The captcha's sum, and the clients that solved it or poll for its result. */
    static final int CAPTCHA_A = 3;
    static final int CAPTCHA_B = 4;
    static final Set<String> CAPTCHA_SOLVED = ConcurrentHashMap.newKeySet();
    static final Map<String, Integer> CAPTCHA_POLLS = new ConcurrentHashMap<>();
    /** Client addresses signed in at the captive portal. */
    static final Set<String> ONLINE = ConcurrentHashMap.newKeySet();

    private CoreHandlers() {
    }

    static void register(HttpServer http) {
        HttpsServer https = startHttps();
        String base = "http://127.0.0.1:" + http.getAddress().getPort();
        String secure = "https://127.0.0.1:" + https.getAddress().getPort();
        http.createContext("/generate_204", ex -> {
            if (ONLINE.contains(client(ex))) {
                send(ex, 200, "text/plain", "online");
            } else {
                String query = ex.getRequestURI().getRawQuery();
                ex.getResponseHeaders().set("Location", base + (FhisHandlers.inHotel ? "/hotel/welcome"
                        : "/portal/gateway" + (query == null ? "" : "?" + query)));
                send(ex, 302, "text/html", "");
            }
        });
        // ?captcha=1: the hotspot asks for a solved captcha before it shows its login
        http.createContext("/portal/gateway", ex -> {
            boolean captcha = "captcha=1".equals(ex.getRequestURI().getRawQuery()) && !CAPTCHA_SOLVED.contains(client(ex));
            if (captcha) {
                CAPTCHA_POLLS.put(client(ex), 0);
            }
            send(ex, 200, "text/html", "<html><body><!--" + (captcha
                    ? "<WISPAccessGatewayParam><PreLogin><MessageType>200</MessageType><ResponseCode>201</ResponseCode>"
                    + "<PreLoginMethod>GET</PreLoginMethod><PreLoginURL>" + base + "/portal/captcha</PreLoginURL>"
                    + "<PreLoginResultsURL>" + base + "/portal/captcha/result</PreLoginResultsURL><RetryLimit>5</RetryLimit>"
                    + "</PreLogin></WISPAccessGatewayParam>"
                    : wispr("Redirect", 100, 0, "<AccessProcedure>1.0</AccessProcedure>"
                    + "<AccessLocation>127.0.0.1</AccessLocation><LocationName>Stand-in hotspot</LocationName>"
                    + "<LoginURL>" + secure + "/portal/login</LoginURL>"
                    + "<AbortLoginURL>" + base + "/portal/logoff</AbortLoginURL>")) + "--></body></html>");
        });
        // the captcha page: GET shows a sum, POST answer=<sum> solves it
        http.createContext("/portal/captcha", ex -> {
            String path = ex.getRequestURI().getPath();
            String client = client(ex);
            if (path.endsWith("/result")) {
                int polls = CAPTCHA_POLLS.merge(client, 1, Integer::sum);
                boolean solved = CAPTCHA_SOLVED.contains(client);
                send(ex, 200, "text/html", "<WISPAccessGatewayParam><PreLoginStatusReply><MessageType>201</MessageType>"
                        + "<ResponseCode>" + (solved ? 50 : 201) + "</ResponseCode><RetryCount>" + (solved ? 0 : polls)
                        + "</RetryCount></PreLoginStatusReply></WISPAccessGatewayParam>");
            } else if ("POST".equals(ex.getRequestMethod())) {
                boolean ok = String.valueOf(CAPTCHA_A + CAPTCHA_B).equals(form(ex).get("answer"));
                if (ok) {
                    CAPTCHA_SOLVED.add(client);
                }
                send(ex, ok ? 200 : 403, "text/html", ok ? "<html><body>Thank you</body></html>" : "<html><body>Wrong answer</body></html>");
            } else {
                send(ex, 200, "text/html", "<html><body><form method=\"post\">" + CAPTCHA_A + " + " + CAPTCHA_B
                        + " = <input name=\"answer\"/></form></body></html>");
            }
        });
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
        http.createContext("/moupdates/rest/api/vendor/102/mo/whitelist/update", ex -> directoryUpdate(ex, base, "wht_list"));
        http.createContext("/moupdates/rest/api/vendor/102/mo/blacklist/update", ex -> directoryUpdate(ex, base, "blk_list"));
        http.createContext("/datacollector/rest/sqmservice/", ex -> {
            String record = new String(body(ex), StandardCharsets.UTF_8).trim();
            if (!"POST".equals(ex.getRequestMethod()) || !record.startsWith("<") || !record.endsWith(">")) {
                send(ex, 400, "text/plain", "an SQM record is posted as XML");
                return;
            }
            String kind = ex.getRequestURI().getPath().substring("/datacollector/rest/sqmservice/".length());
            RECORDS.computeIfAbsent(kind, k -> new CopyOnWriteArrayList<>()).add(record);
            send(ex, 200, "text/plain", "");
        });
        http.createContext("/hotspots/", ex -> {
            String[] part = ex.getRequestURI().getPath().split("/");
            byte[] db = part.length < 4 ? null : directoryFile(part[2], part[3].replace(".sqlite", ""));
            if (db == null) {
                send(ex, 404, "text/plain", "no such region");
            } else {
                send(ex, 200, "application/octet-stream", db);
            }
        });
        // a signed-off client's next session asks for the captcha again
        http.createContext("/portal/logoff", ex -> {
            ONLINE.remove(client(ex));
            CAPTCHA_SOLVED.remove(client(ex));
            send(ex, 200, "text/html", wispr("LogoffReply", 130, 150, ""));
        });
    }

    /** Lists the regions asked for (regionid=REGION.V<version>) whose list is newer than the client's copy. */
    private static void directoryUpdate(HttpExchange ex, String base, String kind) throws IOException {
        StringBuilder json = new StringBuilder("{\"Regions\":[");
        String query = ex.getRequestURI().getRawQuery();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] region = URLDecoder.decode(pair.substring(pair.indexOf('=') + 1), StandardCharsets.UTF_8).split("\\.V");
            List<String[]> rows = HOTSPOTS.get(kind).get(region[0]);
            if (rows == null || region.length < 2 || rows.size() <= Integer.parseInt(region[1])) {
                continue;
            }
            byte[] db = directoryFile(kind, region[0]);
            json.append(json.charAt(json.length() - 1) == '[' ? "" : ",").append("{\"RegionId\":\"").append(region[0])
                    .append("\",\"Content-type\":\"sql/db\",\"MD5Sum\":\"").append(md5(db)).append("\",\"DownloadURL\":\"")
                    .append(base).append("/hotspots/").append(kind).append('/').append(region[0]).append(".sqlite\",\"DownloadSize\":")
                    .append(db.length).append('}');
        }
        send(ex, 200, "application/json", json.append("]}").toString());
    }

    /** The SQLite file of a region's list, or null. */
    private static byte[] directoryFile(String kind, String region) {
        List<String[]> rows = HOTSPOTS.getOrDefault(kind, Map.of()).get(region);
        if (rows == null) {
            return null;
        }
        List<Object[]> list = new ArrayList<>();
        List<Object[]> ssids = new ArrayList<>();
        for (String[] row : rows) {
            ssids.add(new Object[] {null, row[0]});
            list.add(new Object[] {null, Long.parseLong(row[1].replace(":", ""), 16), (long) ssids.size()});
        }
        String table = kind.equals("wht_list") ? "whitelist" : "blacklist";
        return sqlite(new String[] {"CREATE TABLE " + table + " (id INTEGER PRIMARY KEY, mac INTEGER, ssid_id INTEGER)",
                "CREATE TABLE ssids (id INTEGER PRIMARY KEY, name TEXT)"}, List.of(list, ssids));
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static final int PAGE = 4096;

    /**
     * An SQLite 3 database file with the given tables (page 1 holds the schema, each table one
     * leaf page). A row's first value is its rowid (INTEGER PRIMARY KEY, stored as NULL).
     */
    static byte[] sqlite(String[] ddl, List<List<Object[]>> tables) {
        byte[] file = new byte[(ddl.length + 1) * PAGE];
        ByteBuffer head = ByteBuffer.wrap(file);
        head.put("SQLite format 3\0".getBytes(StandardCharsets.US_ASCII));
        head.putShort((short) PAGE).put(new byte[] {1, 1, 0, 64, 32, 32});
        head.putInt(1).putInt(ddl.length + 1).putInt(0).putInt(0).putInt(1).putInt(4).putInt(0).putInt(0).putInt(1);
        head.putInt(92, 1).putInt(96, 3040001);
        List<Object[]> schema = new ArrayList<>();
        for (int i = 0; i < ddl.length; i++) {
            String name = ddl[i].split(" ")[2];
            schema.add(new Object[] {"table", "table", name, name, (long) (i + 2), ddl[i]});
            leafPage(file, (i + 1) * PAGE, 0, tables.get(i), false);
        }
        leafPage(file, 0, 100, schema, true);
        return file;
    }

    private static void leafPage(byte[] file, int page, int header, List<Object[]> rows, boolean withRowidValue) {
        int end = page + PAGE;
        ByteBuffer buf = ByteBuffer.wrap(file);
        buf.put(page + header, (byte) 0x0D).putShort(page + header + 3, (short) rows.size());
        for (int r = 0; r < rows.size(); r++) {
            ByteArrayOutputStream types = new ByteArrayOutputStream();
            ByteArrayOutputStream values = new ByteArrayOutputStream();
            Object[] row = rows.get(r);
            for (int c = withRowidValue ? 1 : 0; c < row.length; c++) {
                if (row[c] == null) {
                    varint(types, 0);
                } else if (row[c] instanceof Long) {
                    varint(types, 6);
                    values.writeBytes(ByteBuffer.allocate(8).putLong((Long) row[c]).array());
                } else {
                    byte[] text = row[c].toString().getBytes(StandardCharsets.UTF_8);
                    varint(types, 13 + 2L * text.length);
                    values.writeBytes(text);
                }
            }
            ByteArrayOutputStream cell = new ByteArrayOutputStream();
            varint(cell, 1 + types.size() + values.size());
            varint(cell, r + 1);
            varint(cell, 1 + types.size());
            cell.writeBytes(types.toByteArray());
            cell.writeBytes(values.toByteArray());
            end -= cell.size();
            System.arraycopy(cell.toByteArray(), 0, file, end, cell.size());
            buf.putShort(page + header + 8 + 2 * r, (short) (end - page));
        }
        buf.putShort(page + header + 5, (short) (end - page));
    }

    private static void varint(ByteArrayOutputStream out, long v) {
        byte[] b = new byte[9];
        int n = 0;
        do {
            b[n++] = (byte) (v & 0x7f);
            v >>>= 7;
        } while (v != 0);
        for (int i = n - 1; i >= 0; i--) {
            out.write(i == 0 ? b[i] : (b[i] | 0x80));
        }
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
