package server.ads;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the ads SDK's server (com.norbevio.admin.infomosdk); the real ad service is not
 * rebuilt. It listens on 127.0.0.1 and answers the SDK's requests in the form the SDK parses: the
 * endpoint map (default/allApis), the publisher config, user registration, event, notification,
 * read-receipt, issue and log uploads, the content feed, and ad requests (api/request_sdk.php)
 * with impression tracking. Ads and articles are what its caller puts in; every request but the
 * impressions (a plain GET of the address each ad hands out) needs the x-infomo-publisher-key
 * header, else it answers 403. Run: java server.ads.AdServer [port].
 */
public class AdServer {
    private final HttpServer server;
    private final Map<String, JsonObject> ads = new HashMap<>();
    private final List<JsonObject> articles = new ArrayList<>();
    /** The publisher config served at default/publisherAdPreferences; callers may change it. */
    public final JsonObject config = new JsonObject();
    /** "METHOD path" of every request, in arrival order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /** Request bodies by path, the last one kept. */
    public final Map<String, String> bodies = Collections.synchronizedMap(new HashMap<>());
    /** Impressions counted per zone. */
    public final Map<String, Integer> impressions = Collections.synchronizedMap(new HashMap<>());

    public AdServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        JsonObject zones = new JsonObject();
        zones.addProperty("templateName", "one_banner");
        config.addProperty("isAlarm", true);
        config.addProperty("isShowNotification", true);
        config.addProperty("isMaint", false);
        config.addProperty("dailyPushLimit", 5);
        config.addProperty("maxNotificationsPullCount", 2);
        config.addProperty("dailyAdTarget", 5);
        config.addProperty("syncInterval", 60);
        config.addProperty("notificationExpiry", 3600000);
        config.add("outsideAppZones", zones);
    }

    public AdServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    /** Scheme, host and port, e.g. http://127.0.0.1:8093 (the ads.server setting). */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** An HTML-type ad (HTML, Floating Interstitial, M_INT_VID, passback ad...) for a zone. */
    public void putAd(String zoneId, String adType, String adtag) {
        JsonObject ad = new JsonObject();
        ad.addProperty("ad_type", adType);
        ad.addProperty("adtag", adtag);
        ads.put(zoneId, ad);
    }

    /** An IAB image ad for a zone. */
    public void putImageAd(String zoneId, String imageUrl, String clickUrl, int width, int height) {
        JsonObject ad = new JsonObject();
        ad.addProperty("ad_type", "IAB");
        ad.addProperty("image_url", imageUrl);
        ad.addProperty("click_url", clickUrl);
        ad.addProperty("width", width);
        ad.addProperty("height", height);
        ads.put(zoneId, ad);
    }

    /** Sets the zone of one outside-app format (image, interstitial, video_interstitial...). */
    public void putZone(String format, String zoneId) {
        config.getAsJsonObject("outsideAppZones").addProperty(format, zoneId);
    }

    public void addArticle(String title, String summary, String articleUrl) {
        JsonObject article = new JsonObject();
        article.addProperty("title", title);
        article.addProperty("summary", summary);
        article.addProperty("articleUrl", articleUrl);
        article.addProperty("titleHash", md5(title));
        article.addProperty("feedProvider", "stand-in");
        article.addProperty("category", "news");
        articles.add(article);
    }

    public int count(String request) {
        synchronized (requests) {
            return (int) requests.stream().filter(r -> r.startsWith(request)).count();
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        String body = read(exchange.getRequestBody());
        requests.add(method + " " + path + (exchange.getRequestURI().getRawQuery() == null ? "" : "?" + exchange.getRequestURI().getRawQuery()));
        bodies.put(path, body);
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        if (path.equals("/track/impression") && ads.containsKey(query.get("zoneid"))) {
            impressions.merge(query.get("zoneid"), 1, Integer::sum);
            send(exchange, 200, "ok");
            return;
        }
        String key = exchange.getRequestHeaders().getFirst("x-infomo-publisher-key");
        if (key == null || key.isEmpty()) {
            send(exchange, 403, "{\"message\":\"publisher key required\"}");
            return;
        }
        switch (path) {
            case "/default/allApis":
                send(exchange, 200, endpoints().toString());
                break;
            case "/default/publisherAdPreferences":
                send(exchange, 200, config.toString());
                break;
            case "/default/user":
                JsonObject user = new JsonObject();
                user.addProperty("success", 1);
                user.addProperty("puId", UUID.randomUUID().toString());
                user.addProperty("APIKey", UUID.randomUUID().toString());
                send(exchange, 200, user.toString());
                break;
            case "/default/eventLog":
            case "/default/readReceipt":
                send(exchange, 200, "{\"success\":true}");
                break;
            case "/default/notificationEventLog":
                JsonArray saved = new JsonArray();
                for (JsonElement event : JsonParser.parseString(body).getAsJsonArray()) {
                    saved.add(event.getAsJsonObject().get("notificationId"));
                }
                JsonObject answer = new JsonObject();
                answer.addProperty("success", true);
                answer.add("savedNotifications", saved);
                send(exchange, 200, answer.toString());
                break;
            case "/default/allModuleIssues":
                send(exchange, 200, "{\"message\":\"" + JsonParser.parseString(body).getAsJsonArray().size() + " issues saved\"}");
                break;
            case "/default/appLogs":
                send(exchange, 200, "received " + body.length() + " bytes");
                break;
            case "/default/contentFeed":
                int count = Math.min(articles.size(), Integer.parseInt(query.getOrDefault("_c", "1")));
                send(exchange, 200, new Gson().toJson(articles.subList(0, count)));
                break;
            case "/api/request_sdk.php":
                send(exchange, 200, ad(query.get("zoneid")).toString());
                break;
            default:
                send(exchange, 404, "{\"message\":\"not found\"}");
        }
    }

    private JsonObject endpoints() {
        JsonObject map = new JsonObject();
        map.addProperty("baseUrl", url() + "/");
        map.addProperty("adserver_url", url() + "/api/request_sdk.php");
        map.addProperty("user", "default/user");
        map.addProperty("eventLog", "default/eventLog");
        map.addProperty("appLogs", url() + "/default/appLogs");
        map.addProperty("publisherAdPreferences", "default/publisherAdPreferences");
        map.addProperty("allModuleIssues", "default/allModuleIssues");
        map.addProperty("readReceipt", "default/readReceipt");
        map.addProperty("contentFeed", "default/contentFeed");
        map.addProperty("notificationEventLog", "default/notificationEventLog");
        return map;
    }

    private JsonObject ad(String zoneId) {
        JsonObject stored = zoneId == null ? null : ads.get(zoneId);
        JsonObject ad = stored == null ? new JsonObject() : stored.deepCopy();
        ad.addProperty("zone_id", zoneId == null ? "" : zoneId);
        if (stored == null) {
            ad.addProperty("status", "failed");
            ad.addProperty("error_code", "204");
            ad.addProperty("error_desc", "no ad for zone " + zoneId);
        } else {
            ad.addProperty("status", "success");
            ad.addProperty("impression_url", url() + "/track/impression?zoneid=" + zoneId);
        }
        return ad;
    }

    private static Map<String, String> query(String rawQuery) {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static void main(String[] args) throws IOException {
        AdServer server = new AdServer(args.length > 0 ? Integer.parseInt(args[0]) : 8093).start();
        server.putAd("banner", "HTML", "<a href=\"https://example.org/offer\">Stand-in banner ad</a>");
        server.putAd("interstitial", "Floating Interstitial", "<a href=\"https://example.org/offer\">Stand-in interstitial ad</a>");
        server.putImageAd("image", "https://example.org/ad.png", "https://example.org/offer", 320, 50);
        server.putZone("image", "banner");
        server.putZone("interstitial", "interstitial");
        server.addArticle("Stand-in article", "An article of the stand-in content feed", "https://example.org/article");
        System.out.println("ad server stand-in on " + server.url());
    }
}
