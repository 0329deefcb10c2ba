/*
 * Registers HTTP paths whose handlers share two static maps. A token issued by /sdk/token is
 * looked up by /sdk/activate, which reuses or creates an eight-character password for that user,
 * copies it into the portal's account map in CoreHandlers and returns it in the principal. The
 * speed-test paths keep no state. Any exception a handler throws leads to an attempt to answer
 * with status 500 and no body.
 */
package server.wifi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Paths of the Wi-Fi stand-in server ({@link WifiServer}) for activation, network assessment and speed tests (com.fendatro).
 * A plain stand-in, not the real activation service: it decides from its own store. A token counts only if this
 * server issued it (POST /sdk/token); a token activation hands out credentials, which a credential activation
 * then accepts and the captive portal ({@link CoreHandlers}) signs in.
 */
final class ActivationHandlers {
    /** Issued tokens -> the user they were issued for. */
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();
    /** Credentials handed out by a token activation: user name -> password. */
    private static final Map<String, String> CREDENTIALS = new ConcurrentHashMap<>();

    private ActivationHandlers() {
    }

    static void register(HttpServer http) {
        String base = "http://127.0.0.1:" + http.getAddress().getPort();
        on(http, "/sdk/token", ex -> {
            JSONObject in = body(ex);
            String user = in.optString("userName", "");
            if (user.isEmpty()) {
                send(ex, 400, new JSONObject().put("status", "MISSING_USER"));
                return;
            }
            String token = UUID.randomUUID().toString();
            TOKENS.put(token, user);
            send(ex, 200, new JSONObject().put("token", token));
        });
        on(http, "/sdk/activate", ex -> {
            JSONObject in = body(ex);
            JSONObject cred = in.optJSONObject("credentialsInfo");
            JSONObject sdk = in.optJSONObject("sdkInfo");
            JSONObject device = in.optJSONObject("deviceInfo");
            if (cred == null || sdk == null || device == null) {
                send(ex, 200, new JSONObject().put("status", "BAD_REQUEST"));
                return;
            }
            String user;
            if ("token".equals(sdk.optString("activationType"))) {
                user = TOKENS.get(cred.optString("token"));
                if (user == null) {
                    send(ex, 200, new JSONObject().put("status", "INVALID_TOKEN"));
                    return;
                }
            } else {
                user = cred.optString("userName");
                String password = CREDENTIALS.get(user);
                if (password == null || !password.equals(cred.optString("password"))) {
                    send(ex, 200, new JSONObject().put("status", "INVALID_CREDENTIALS"));
                    return;
                }
            }
            String password = CREDENTIALS.computeIfAbsent(user, u -> UUID.randomUUID().toString().substring(0, 8));
            CoreHandlers.ACCOUNTS.put(user, password);
            String guid = device.optString("guid");
            JSONObject principal = new JSONObject().put("userName", user).put("password", password)
                    .put("domain", "wifi.example").put("prefix", "").put("credType", "STATIC");
            JSONObject jobData = new JSONObject().put("id", guid).put("service", "activation")
                    .put("resources", ProvisionHandlers.resources(base, "1"));
            JSONObject profile = new JSONObject().put("profileId", "1").put("profileVersion", "1")
                    .put("jobdata", jobData);
            send(ex, 200, new JSONObject().put("status", "SUCCESS").put("principal", principal)
                    .put("clientInfo", new JSONObject().put("dialerId", Integer.toHexString(guid.hashCode())))
                    .put("profile", profile)
                    .put("dsRegisterResponse", new JSONObject().put("status", "OK").put("errCode", 0)));
        });
        // Speed test download: GET /speedtest/download/<n>KB sends n kilobytes.
        on(http, "/speedtest/download", ex -> {
            String path = ex.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1).toUpperCase();
            int kb;
            try {
                kb = Integer.parseInt(name.replaceAll("[^0-9]", ""));
            } catch (NumberFormatException e) {
                kb = 0;
            }
            if (kb <= 0) {
                ex.sendResponseHeaders(404, -1);
                ex.close();
                return;
            }
            ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
            ex.sendResponseHeaders(200, kb * 1024L);
            byte[] block = new byte[1024];
            try (OutputStream out = ex.getResponseBody()) {
                for (int i = 0; i < kb; i++) {
                    out.write(block);
                }
            }
        });
        // Speed test upload: POST /speedtest/upload answers with the number of bytes received.
        on(http, "/speedtest/upload", ex -> {
            long n = 0;
            byte[] buf = new byte[8192];
            try (InputStream in = ex.getRequestBody()) {
                for (int r; (r = in.read(buf)) > 0; ) {
                    n += r;
                }
            }
            send(ex, 200, new JSONObject().put("received", n));
        });
    }

    private interface Handler {
        void handle(HttpExchange ex) throws Exception;
    }

    private static void on(HttpServer http, String path, Handler h) {
        http.createContext(path, ex -> {
            try {
                h.handle(ex);
            } catch (Exception e) {
                ex.sendResponseHeaders(500, -1);
                ex.close();
            }
        });
    }

    private static JSONObject body(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            String s = new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
            return s.startsWith("{") ? new JSONObject(s) : new JSONObject();
        } catch (org.json.JSONException e) {
            return new JSONObject();
        }
    }

    private static void send(HttpExchange ex, int code, JSONObject json) throws IOException {
        byte[] b = json.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json");
        ex.sendResponseHeaders(code, b.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(b);
        }
    }
}
