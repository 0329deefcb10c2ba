package server.wifi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.AlgorithmParameters;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.KeyAgreement;

/**
 * Paths of the Wi-Fi stand-in server ({@link WifiServer}) for RTN/Themis (com.evtavia, com.sollevel.themis),
 * AccuROAM registration and call-home (com.talrovel) and the log service (com.sollevel.jsonlog). Key exchanges
 * are real P-521 ECDH: the server keeps the SHA-256 of the shared secret per client. Registration is a plain
 * stand-in that registers any IMSI it is given.
 */
final class RtnHandlers {
    /** Derived RTN keys by dialer id (Meta) and Themis keys by the id handed out. */
    static final Map<String, byte[]> RTN_KEYS = new ConcurrentHashMap<>();
    static final Map<String, byte[]> THEMIS_KEYS = new ConcurrentHashMap<>();
    /** CDB records received, log tickets issued (ticket id to uploaded bytes, null until uploaded). */
    static final List<String> CDB_RECORDS = new ArrayList<>();
    static final Map<String, byte[]> LOG_TICKETS = new ConcurrentHashMap<>();
    /** AccuROAM subscribers by working uuid: working username. */
    static final Map<String, String> ACCUROAM = new ConcurrentHashMap<>();
    private static KeyPair accuroamKey;
    private static final long MAX_LOG_SIZE = 5L * 1024 * 1024;

    private RtnHandlers() {
    }

    static void register(HttpServer http) {
        http.createContext("/rtn/keyexchange", RtnHandlers::rtnKeyExchange);
        http.createContext("/rtn/cdb", RtnHandlers::cdbUpload);
        http.createContext("/kronos/keyexchange", RtnHandlers::themisKeyExchange);
        http.createContext("/kronos/apquery", RtnHandlers::themisApQuery);
        http.createContext("/client_test/register", RtnHandlers::accuroamRegister);
        http.createContext("/client_test/call_home", RtnHandlers::accuroamCallHome);
        http.createContext("/logservice", RtnHandlers::logService);
    }

    /** Body {@code json={"Meta":..,"Sequence":..,"X":hex,"Y":hex}}; answers the server's X and Y in hex. */
    private static void rtnKeyExchange(HttpExchange ex) throws IOException {
        String body = strip(read(ex), "json=");
        String meta = field(body, "Meta"), x = field(body, "X"), y = field(body, "Y");
        if (meta == null || x == null || y == null) {
            send(ex, 400, "");
            return;
        }
        try {
            KeyPair server = p521();
            RTN_KEYS.put(meta, agree(server, new BigInteger(x, 16), new BigInteger(y, 16)));
            ECPoint w = ((ECPublicKey) server.getPublic()).getW();
            send(ex, 200, "{\"X\":\"" + hex(pad66(w.getAffineX())) + "\",\"Y\":\"" + hex(pad66(w.getAffineY())) + "\"}");
        } catch (Exception e) {
            send(ex, 400, "");
        }
    }

    /** Themis key exchange: kx/ky in base64 of 66 bytes; answers the server's kx/ky, the key id and no dncs. */
    private static void themisKeyExchange(HttpExchange ex) throws IOException {
        String body = read(ex);
        String kx = field(body, "kx"), ky = field(body, "ky"), cid = field(body, "cid");
        if (kx == null || ky == null) {
            send(ex, 400, "");
            return;
        }
        try {
            Base64.Decoder d = Base64.getDecoder();
            KeyPair server = p521();
            byte[] id = new byte[8];
            new SecureRandom().nextBytes(id);
            THEMIS_KEYS.put(hex(id), agree(server, new BigInteger(1, d.decode(kx)), new BigInteger(1, d.decode(ky))));
            ECPoint w = ((ECPublicKey) server.getPublic()).getW();
            Base64.Encoder e = Base64.getEncoder();
            send(ex, 200, "{\"kx\":\"" + e.encodeToString(pad66(w.getAffineX())) + "\",\"ky\":\""
                    + e.encodeToString(pad66(w.getAffineY())) + "\",\"id\":\"" + e.encodeToString(id)
                    + "\",\"cid\":\"" + (cid == null ? "" : cid) + "\",\"dncs\":0}");
        } catch (Exception e) {
            send(ex, 400, "");
        }
    }

    /**
     * Themis AP query: each access point of the request comes back with the same ssid and bssids; the hotspot
     * directory of this stand-in knows open networks only (captive portal login, or the method that the profile's
     * directory gives them); secured ones get no network.
     */
    private static void themisApQuery(HttpExchange ex) throws IOException {
        String body = read(ex);
        StringBuilder aps = new StringBuilder();
        Matcher m = Pattern.compile("\\{[^{}]*\"s\"\\s*:\\s*\"([0-9A-Fa-f]*)\"[^{}]*\\}").matcher(body);
        while (m.find()) {
            String ap = m.group();
            Matcher b = Pattern.compile("\"b\"\\s*:\\s*(\\[[^\\]]*\\])").matcher(ap);
            boolean open = Pattern.compile("\"se\"\\s*:\\s*1").matcher(ap).find();
            if (aps.length() > 0) {
                aps.append(',');
            }
            aps.append("{\"s\":\"").append(m.group(1)).append("\",\"b\":").append(b.find() ? b.group(1) : "[]")
                    .append(",\"mss\":-80,\"pr\":0,\"as\":[")
                    .append(open ? "{\"t\":\"" + ProvisionHandlers.method(m.group(1)) + "\",\"ps\":90,\"pb\":0}" : "").append("]}");
        }
        send(ex, 200, "{\"ks\":\"use\",\"aps\":[" + aps + "]}");
    }

    /** CDB upload, body {@code json={"Updates":[{..},{..}]}}: stores each record; success is an empty body. */
    private static void cdbUpload(HttpExchange ex) throws IOException {
        String body = strip(read(ex), "json=");
        int start = body.indexOf('[');
        if (!body.startsWith("{\"Updates\":") || start < 0 || !body.endsWith("]}")) {
            send(ex, 200, "bad request");
            return;
        }
        int depth = 0, from = -1;
        String list = body.substring(start + 1, body.length() - 2);
        synchronized (CDB_RECORDS) {
            for (int i = 0; i < list.length(); i++) {
                char c = list.charAt(i);
                if (c == '{' && depth++ == 0) {
                    from = i;
                } else if (c == '}' && --depth == 0) {
                    CDB_RECORDS.add(list.substring(from, i + 1));
                }
            }
        }
        send(ex, 200, "");
    }

    /** Form post: imsi, uuid, key (client public key); answers "k=v," pairs with the server's RSA key. */
    private static void accuroamRegister(HttpExchange ex) throws IOException {
        Map<String, String> form = form(read(ex));
        String imsi = form.get("imsi"), uuid = form.get("uuid");
        if (imsi == null || imsi.isEmpty() || uuid == null || form.get("key") == null) {
            send(ex, 200, "result=102,error_text=missing+parameters,");
            return;
        }
        String workingUuid = UUID.randomUUID().toString();
        String username = "u" + Integer.toHexString(imsi.hashCode() & 0x7fffffff);
        ACCUROAM.put(workingUuid, username);
        send(ex, 200, "result=0,working_uuid=" + workingUuid + ",password_hash_size=8,server_key="
                + serverKey() + ",server_key_rev=1,group_id=" + form.getOrDefault("group_id", "1")
                + ",working_username=" + username + ",");
    }

    /** Form post: working_uuid, server_key_rev; a known subscriber whose key revision is old gets the key again. */
    private static void accuroamCallHome(HttpExchange ex) throws IOException {
        Map<String, String> form = form(read(ex));
        String username = form.get("working_uuid") == null ? null : ACCUROAM.get(form.get("working_uuid"));
        if (username == null) {
            send(ex, 200, "result=201,error_text=not+registered,");
            return;
        }
        String reply = "result=0,";
        if (!"1".equals(form.get("server_key_rev"))) {
            reply += "server_key=" + serverKey() + ",server_key_rev=1,";
        }
        send(ex, 200, reply);
    }

    /**
     * Log service: a POST of the log's description (x-api-key header) gets a ticket with the upload address;
     * a PUT or POST of the zip to /logservice/upload/&lt;ticket&gt; stores it.
     */
    private static void logService(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String now = String.valueOf(System.currentTimeMillis());
        if (path.startsWith("/logservice/upload/")) {
            String ticket = path.substring("/logservice/upload/".length());
            byte[] zip = readBytes(ex);
            boolean isZip = zip.length > 3 && zip[0] == 'P' && zip[1] == 'K';
            if (!LOG_TICKETS.containsKey(ticket) || !isZip || zip.length > MAX_LOG_SIZE) {
                send(ex, LOG_TICKETS.containsKey(ticket) ? 400 : 404, "");
                return;
            }
            LOG_TICKETS.put(ticket, zip);
            send(ex, 200, "");
            return;
        }
        String body = read(ex);
        String key = ex.getRequestHeaders().getFirst("x-api-key");
        if (key == null || key.isEmpty()) {
            send(ex, 401, error("NOT_AUTHORIZED", "api key missing", 401, now));
            return;
        }
        if (!body.contains("\"issue\"")) {
            send(ex, 400, error("INVALID_INPUT", "issue is required", 400, now));
            return;
        }
        String ticket = UUID.randomUUID().toString();
        LOG_TICKETS.put(ticket, new byte[0]);
        String host = ex.getRequestHeaders().getFirst("Host");
        send(ex, 201, "{\"ticketId\":\"" + ticket + "\",\"createdAt\":\"" + now + "\",\"fileUpload\":{\"scheme\":\"http\","
                + "\"url\":\"http://" + host + "/logservice/upload/" + ticket + "\",\"maxFileSize\":" + MAX_LOG_SIZE
                + ",\"expires\":3600,\"config\":{\"method\":\"PUT\",\"headers\":{\"content-type\":\"application/zip\"}}}}");
    }

    private static String error(String code, String message, int status, String now) {
        return "{\"errorCode\":\"" + code + "\",\"message\":\"" + message + "\",\"timestamp\":\"" + now
                + "\",\"status\":\"" + status + "\"}";
    }

    static KeyPair p521() throws Exception {
        KeyPairGenerator g = KeyPairGenerator.getInstance("EC");
        g.initialize(new ECGenParameterSpec("secp521r1"));
        return g.generateKeyPair();
    }

    /** SHA-256 of the ECDH secret (66 bytes) with the client's public point (x, y). */
    static byte[] agree(KeyPair server, BigInteger x, BigInteger y) throws Exception {
        AlgorithmParameters p = AlgorithmParameters.getInstance("EC");
        p.init(new ECGenParameterSpec("secp521r1"));
        ECParameterSpec spec = p.getParameterSpec(ECParameterSpec.class);
        PublicKey client = KeyFactory.getInstance("EC").generatePublic(new ECPublicKeySpec(new ECPoint(x, y), spec));
        KeyAgreement ka = KeyAgreement.getInstance("ECDH");
        ka.init(server.getPrivate());
        ka.doPhase(client, true);
        return MessageDigest.getInstance("SHA-256").digest(ka.generateSecret());
    }

    private static synchronized String serverKey() {
        try {
            if (accuroamKey == null) {
                KeyPairGenerator g = KeyPairGenerator.getInstance("RSA");
                g.initialize(1024);
                accuroamKey = g.generateKeyPair();
            }
            return Base64.getUrlEncoder().withoutPadding().encodeToString(accuroamKey.getPublic().getEncoded());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] pad66(BigInteger v) {
        byte[] b = v.toByteArray(), out = new byte[66];
        int n = Math.min(b.length, 66);
        System.arraycopy(b, b.length - n, out, 66 - n, n);
        return out;
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02X", x));
        }
        return sb.toString();
    }

    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return m.find() ? m.group(1).replace("\\/", "/") : null;
    }

    private static String strip(String s, String prefix) {
        return s.startsWith(prefix) ? s.substring(prefix.length()) : s;
    }

    private static Map<String, String> form(String body) {
        Map<String, String> m = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                m.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return m;
    }

    private static byte[] readBytes(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            return out.toByteArray();
        }
    }

    private static String read(HttpExchange ex) throws IOException {
        return new String(readBytes(ex), StandardCharsets.UTF_8).trim();
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        byte[] b = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", body.startsWith("{") ? "application/json" : "text/plain");
        ex.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }
}
