// Stand-in for the portal's servers, which can't be had here: the REST services (rest.RestProcessor,
// RestApi and the screens' own Volley calls), the SOAP services (tempuri .asmx services and the axis2
// services that ws/ and fb/ call), the Retrofit services (RestAPIService, RestAPIService_fms,
// Interfaces.RequestInterface), the JSON/image files the screens load, and plain stand-in payment and
// web pages. It listens on 127.0.0.1 only, answers from the request and its in-memory Store, and is
// reached by running the app with -Dportal.server=http://127.0.0.1:<port> (see rest.Urls.route).
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PortalServer {
    private final HttpServer server;
    private final Store store = new Store();
    private final Rest rest = new Rest(store);
    private final Soap soap = new Soap(store);
    private final Images images = new Images(store);

    private PortalServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free one. */
    public static PortalServer start(int port) throws IOException {
        PortalServer s = new PortalServer(port);
        s.server.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The value for -Dportal.server. */
    public String url() {
        return "http://127.0.0.1:" + port();
    }

    public Store store() {
        return store;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        PortalServer s = start(port);
        System.out.println("Portal stand-in listening on " + s.url() + " (run the app with -Dportal.server=" + s.url() + ")");
    }

    private void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Req req = new Req(exchange);
            if (req.soapAction != null || req.body.trim().startsWith("<") && req.body.contains("Envelope")) {
                reply = soap.handle(req);
            } else if ((reply = images.handle(req)) == null) {
                reply = rest.handle(req);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = Reply.text(500, "text/plain", "stand-in error: " + e);
        }
        byte[] bytes = reply.body;
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** One request: method, decoded path segments, query/form/JSON parameters and body. */
    static final class Req {
        final String method;
        final String path;
        final List<String> segments = new ArrayList<>();
        final Map<String, String> params = new LinkedHashMap<>();
        final String body;
        final Object json;
        final String soapAction;
        final Map<String, String> headers = new LinkedHashMap<>();

        Req(HttpExchange ex) throws IOException {
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getRawPath();
            for (String s : path.split("/", -1)) {
                segments.add(decode(s));
            }
            if (!segments.isEmpty() && segments.get(0).isEmpty()) {
                segments.remove(0);
            }
            for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet()) {
                headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
            }
            String action = headers.get("soapaction");
            soapAction = action == null ? null : action.replace("\"", "");
            try (InputStream in = ex.getRequestBody()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                body = out.toString(StandardCharsets.UTF_8);
            }
            addPairs(ex.getRequestURI().getRawQuery());
            String type = headers.getOrDefault("content-type", "");
            if (type.contains("x-www-form-urlencoded")) {
                addPairs(body);
            }
            json = body.isEmpty() ? null : Json.parse(body);
            if (json instanceof Map) {
                flatten((Map<?, ?>) json);
            }
        }

        /** This server's address as the client reached it. */
        String base() {
            return "http://" + headers.get("host");
        }

        private void addPairs(String raw) {
            if (raw == null || raw.isEmpty()) {
                return;
            }
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String key = decode(eq < 0 ? pair : pair.substring(0, eq)).toLowerCase();
                params.putIfAbsent(key, eq < 0 ? "" : decode(pair.substring(eq + 1)));
            }
        }

        private void flatten(Map<?, ?> map) {
            for (Map.Entry<?, ?> e : map.entrySet()) {
                if (e.getValue() instanceof Map) {
                    flatten((Map<?, ?>) e.getValue());
                } else if (e.getValue() != null && !(e.getValue() instanceof List)) {
                    params.putIfAbsent(String.valueOf(e.getKey()).toLowerCase(), String.valueOf(e.getValue()));
                }
            }
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
            } catch (Exception e) {
                return s;
            }
        }

        /** The segment after the first segment named key (any case), or null. */
        String seg(String key) {
            for (int k = 0; k + 1 < segments.size(); k++) {
                if (segments.get(k).equalsIgnoreCase(key)) {
                    return segments.get(k + 1).trim();
                }
            }
            return null;
        }

        /** The first value found under one of the names: path pair, query, form or JSON body. */
        String p(String... names) {
            for (String n : names) {
                String v = seg(n);
                if (v == null) {
                    v = params.get(n.toLowerCase());
                }
                if (v != null) {
                    return v;
                }
            }
            return null;
        }

        /** The value, or "" when absent. */
        String q(String... names) {
            String v = p(names);
            return v == null ? "" : v;
        }

        /** The segments after the named one, e.g. after("rest"). */
        List<String> after(String name) {
            int k = segments.indexOf(name);
            return k < 0 ? new ArrayList<>() : segments.subList(k + 1, segments.size());
        }

        boolean pathHas(String... parts) {
            return segments.containsAll(Arrays.asList(parts));
        }
    }

    static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply text(int status, String type, String body) {
            return new Reply(status, type, body.getBytes(StandardCharsets.UTF_8));
        }

        static Reply json(Object value) {
            return text(200, "application/json; charset=utf-8", Json.write(value));
        }

        static Reply xml(String xml) {
            return text(200, "text/xml; charset=utf-8", xml);
        }

        static Reply html(String html) {
            return text(200, "text/html; charset=utf-8", html);
        }
    }
}
