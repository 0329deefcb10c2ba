package server.wifi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Paths of the Wi-Fi stand-in server ({@link WifiServer}) for the SDK's profile server, a small replacement and not
 * the real service (com.sollevel.update.ProvisionManager, fendatro's activation): profile login, profile finder,
 * update check, activation confirmation, the dialer id service, and the profile and hotspot directory files that
 * their jobs name. It keeps the published profiles with their versions and makes each profile's files from them:
 * a zip with Profile.XML, Engine.XML, ServiceInterface.XML and Accounts.XML (as com.sollevel.data's parsers read
 * them; the AccuROAM operator's profile adds Custom/AccurisParams.XML) and the FHIS footprints database
 * fhis.sqlite.zip (FHISDBHelper installs it on a profile apply), and the zipped
 * network directory (IpassDirectoryParser's NetworkDirectory/WifiEntryPoint). Addresses in the profile name the
 * placeholder hosts of res/raw/serverconfig.xml; the SDK routes them (setting wifi.server).
 */
public final class ProvisionHandlers {
    private static final String PATH = "/moupdates/rest/api/vendor/102/mo/";
    /** The directory that every profile names, and its open networks with their sign-in methods. */
    static final String DIRECTORY_FILE = "hotspots.xml";
    private static final String[][] HOTSPOTS = {{"Airport Free", "GIS"}, {"Hotel Lobby", "GIS"}, {"Grand Hotel", "FH.1"}};
    /** The hotel's footprints (FhisHandlers' welcome page): a script in the web view accepts the terms. */
    private static final String HOTEL_FOOTPRINTS = "{\"footprints\":[{\"regex\":\"Welcome to the Grand Hotel\",\"actionid\":\"accept\"}],"
            + "\"actions\":[{\"id\":\"accept\",\"actionType\":\"js\",\"action\":\"$('input[name=terms]').prop('checked', true);"
            + " $('form:first').submit();\",\"response\":{\"type\":\"content\",\"regex\":\"You are connected\","
            + "\"success\":\"done\",\"failure\":\"accept\"}},{\"id\":\"done\",\"actionType\":\"js\",\"action\":\"\"}]}";
    /** Published profiles: id -> version; "2" is an AccuROAM operator's, "9" targets another platform. */
    private static final Map<String, Integer> PROFILES = new ConcurrentHashMap<>(Map.of("1", 1, "2", 1, "9", 1));

    /** The account settings (AccountsXml): the RTN validates the credentials before each sign-in (pre-auth). */
    private static final String ACCOUNTS = "<Accounts><PreAuthValidation>Yes</PreAuthValidation></Accounts>";
    /** The AccuROAM registration (AccurisParamsXml, found in the profile's Custom folder): SMS short code, server, realm. */
    private static final String ACCURIS = "<Accuris><SmsCode>447700900123</SmsCode><Host>https://accuroam.example/client_test/register"
            + "</Host><Realm>@wispr.example</Realm><UserAgent>Wi-Fi SDK</UserAgent></Accuris>";
    /** Dialer (client) ids handed out, by the device's guid and profile id. */
    private static final Map<String, String> DIALER_IDS = new ConcurrentHashMap<>();

    private ProvisionHandlers() {
    }

    /** Publishes a new version of a profile, as the profile server's operator does. */
    public static void publish(String profileId) {
        PROFILES.merge(profileId, 1, Integer::sum);
    }

    /** Withdraws a profile: its files are no longer served, nor found by login or update. */
    public static void withdraw(String profileId) {
        PROFILES.remove(profileId);
    }

    static void register(HttpServer http) {
        String base = "http://127.0.0.1:" + http.getAddress().getPort();
        // login with profileid=ID.V<installed version>&pin=...: a session for a published profile
        on(http, "/moupdates/login", ex -> {
            if (!PROFILES.containsKey(form(ex).getOrDefault("profileid", "").split("\\.V")[0])) {
                send(ex, 404, "text/plain", "no such profile");
                return;
            }
            ex.getResponseHeaders().add("Set-Cookie", "session=" + UUID.randomUUID());
            send(ex, 200, "text/plain", "");
        });
        // profile finder (profileid=ID) and update check (profileid=ID.V<installed version>): the job's resources
        on(http, PATH + "updateservice/", ex -> {
            String[] asked = form(ex).getOrDefault("profileid", "").split("\\.V");
            Integer version = PROFILES.get(asked[0]);
            if (version == null) {
                send(ex, 404, "text/plain", "no such profile");
                return;
            }
            StringBuilder job = new StringBuilder("<UpdateResponse><Job>");
            if (asked.length < 2 || Integer.parseInt(asked[1]) < version) {
                JSONArray all = resources(base, asked[0]);
                for (int i = 0; i < all.length(); i++) {
                    JSONObject res = all.getJSONObject(i);
                    job.append("<Resource Name=\"").append(res.getString("name")).append("\" Compressed=\"true\"><URL>")
                            .append(res.getString("url")).append("</URL></Resource>");
                }
            }
            send(ex, 200, "text/xml", job.append("</Job></UpdateResponse>").toString());
        });
        on(http, PATH + "activationservice/", ex -> send(ex, 200, "text/plain", ""));
        // dialer id (?guid=..&profile=ID): a device's client id under a published profile, the same each time it asks
        on(http, "/dialerid", ex -> {
            Map<String, String> asked = form(ex);
            if (!PROFILES.containsKey(asked.getOrDefault("profile", ""))) {
                send(ex, 404, "text/plain", "no such profile");
                return;
            }
            send(ex, 200, "text/plain", DIALER_IDS.computeIfAbsent(asked.get("guid") + "/" + asked.get("profile"),
                    k -> UUID.randomUUID().toString().replace("-", "").substring(0, 12)));
        });
        // GET /provision/<profile id>/<file>: the profile zip, or the directory zip
        on(http, "/provision/", ex -> {
            String[] part = ex.getRequestURI().getPath().split("/");
            Integer version = part.length == 4 ? PROFILES.get(part[2]) : null;
            if (version == null || !part[3].matches("Profile\\.V\\d+\\.zip|" + DIRECTORY_FILE + "\\.zip")) {
                send(ex, 404, "text/plain", "no such file");
                return;
            }
            send(ex, 200, "application/zip", part[3].startsWith("Profile")
                    ? profileZip(part[2], version)
                    : zip(DIRECTORY_FILE, directory(version)));
        });
    }

    /** A profile's resources as the activation answer lists them (name, url, compressed). */
    static JSONArray resources(String base, String profileId) throws JSONException {
        String dir = base + "/provision/" + profileId + "/";
        return new JSONArray()
                .put(new JSONObject().put("name", "Profile").put("compressed", "true")
                        .put("url", dir + "Profile.V" + PROFILES.get(profileId) + ".zip"))
                .put(new JSONObject().put("name", "Directory").put("compressed", "true")
                        .put("url", dir + DIRECTORY_FILE + ".zip"));
    }

    private static String profile(String id, int version) {
        return "<Profile id=\"" + id + "\"><AccountID>1</AccountID><Name>Wi-Fi</Name><Version>" + version
                + "</Version><Status>production</Status><TargetBundle><Platform>" + ("9".equals(id) ? "iOS" : "Android")
                + "</Platform><Version>1</Version></TargetBundle></Profile>";
    }

    private static String engine() {
        return "<Engine><NetworkDirectory><Directory><DirectoryID>1</DirectoryID><DirectoryFileName>" + DIRECTORY_FILE
                + "</DirectoryFileName><Media>WiFi</Media><Account>InternetAccount</Account></Directory>"
                + "</NetworkDirectory></Engine>";
    }

    private static String services() {
        StringBuilder xml = new StringBuilder("<ServiceInterface><Service Name=\"UpdateService\"><URL>"
                + "https://updater.example" + PATH + "updateservice/update/</URL></Service>");
        for (String[] s : new String[][] {{"SQMClient", "client"}, {"SQMConnection", "connection"},
                {"SQMConnectionQuality", "connectionquality"}, {"SQM", "sqm-list"}}) {
            xml.append("<Service Name=\"").append(s[0]).append("\"><URL>http://collector.example/datacollector/rest/sqmservice/")
                    .append(s[1]).append("</URL></Service>");
        }
        return xml.append("</ServiceInterface>").toString();
    }

    /** The network directory: each hotspot an open (security bit 1) network signed in at its portal (GIS) or by footprints (FH.1). */
    private static String directory(int version) {
        StringBuilder xml = new StringBuilder("<NetworkDirectory id=\"1\" version=\"" + version + "\">");
        for (String[] hotspot : HOTSPOTS) {
            xml.append("<WifiEntryPoint ssid=\"").append(hotspot[0]).append("\"><Security>1</Security><AuthenticationMethod>")
                    .append(hotspot[1]).append("</AuthenticationMethod></WifiEntryPoint>");
        }
        return xml.append("</NetworkDirectory>").toString();
    }

    /** The sign-in method that the directory gives an SSID (hex, as Themis asks for it); GIS for the others. */
    static String method(String hexSsid) {
        String ssid = new String(HexFormat.of().parseHex(hexSsid), StandardCharsets.UTF_8);
        for (String[] hotspot : HOTSPOTS) {
            if (hotspot[0].equals(ssid)) {
                return hotspot[1];
            }
        }
        return "GIS";
    }

    /** The footprints database (FHISDBHelper's fhis_config: an SSID's footprints and actions at a level). */
    private static byte[] footprints() {
        return CoreHandlers.sqlite(new String[] {"CREATE TABLE fhis_config (ssid TEXT, level INTEGER, config TEXT)"},
                List.of(List.<Object[]>of(new Object[] {"Grand Hotel", 2L, HOTEL_FOOTPRINTS})));
    }

    /** The profile's zip; the AccuROAM operator's profile adds its registration settings. */
    private static byte[] profileZip(String id, int version) throws IOException {
        List<Object> files = new ArrayList<>(List.of("Profile.XML", profile(id, version), "Engine.XML", engine(),
                "ServiceInterface.XML", services(), "Accounts.XML", ACCOUNTS, "fhis.sqlite.zip", zip("fhis.sqlite", footprints())));
        if ("2".equals(id)) {
            files.addAll(List.of("Custom/AccurisParams.XML", ACCURIS));
        }
        return zip(files.toArray());
    }

    /** A zip of name/content (text or bytes) pairs. */
    private static byte[] zip(Object... files) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (int i = 0; i < files.length; i += 2) {
                zip.putNextEntry(new ZipEntry((String) files[i]));
                zip.write(files[i + 1] instanceof byte[] ? (byte[]) files[i + 1] : ((String) files[i + 1]).getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return out.toByteArray();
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

    /** Form fields of the query and the body. */
    private static Map<String, String> form(HttpExchange ex) throws IOException {
        Map<String, String> map = new HashMap<>();
        String body;
        try (InputStream in = ex.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        for (String s : new String[] {ex.getRequestURI().getRawQuery(), body}) {
            for (String pair : s == null ? new String[0] : s.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }

    private static void send(HttpExchange ex, int code, String type, String text) throws IOException {
        send(ex, code, type, text.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data.length == 0 ? -1 : data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }
}
