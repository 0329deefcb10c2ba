package server.wifi;

import com.sun.net.httpserver.HttpServer;

/**
 * Paths of the Wi-Fi stand-in server ({@link WifiServer}) for a hotspot without WISPr, the kind the
 * SDK signs in with its FHIS footprints (com.sollevel.auth.fhis): a plain stand-in captive portal, not
 * a real hotspot. Its probe {@code /hotel/generate_204} answers "online" to a signed-in client and
 * otherwise redirects to the welcome page, whose form signs the client in once the terms are accepted
 * ({@code /hotel/accept?terms=yes}, by GET or POST). Signed-in clients are those of the captive portal
 * ({@link CoreHandlers#ONLINE}); {@code /portal/logoff} signs them off. While the device is at the hotel
 * ({@link #atHotel(boolean)}), the Internet check {@code /generate_204} leads there too, as the hotel's network
 * intercepts it.
 */
public final class FhisHandlers {
    /** The device has joined the hotel's network rather than the WISPr hotspot's. */
    static volatile boolean inHotel;

    private FhisHandlers() {
    }

    /** The device joins (true) or leaves the hotel's network, as a test's device moves between hotspots. */
    public static void atHotel(boolean at) {
        inHotel = at;
    }

    static void register(HttpServer http) {
        String base = "http://127.0.0.1:" + http.getAddress().getPort();
        http.createContext("/hotel/generate_204", ex -> {
            if (CoreHandlers.ONLINE.contains(ex.getRemoteAddress().getAddress().getHostAddress())) {
                CoreHandlers.send(ex, 200, "text/plain", "online");
            } else {
                ex.getResponseHeaders().set("Location", base + "/hotel/welcome");
                CoreHandlers.send(ex, 302, "text/html", "");
            }
        });
        http.createContext("/hotel/welcome", ex -> CoreHandlers.send(ex, 200, "text/html",
                "<html><head><title>Grand Hotel Wi-Fi</title></head><body><h1>Welcome to the Grand Hotel</h1>"
                + "<form method=\"post\" action=\"/hotel/accept\"><input type=\"checkbox\" name=\"terms\" value=\"yes\"/>"
                + " I accept the terms <input type=\"submit\" value=\"Connect\"/></form></body></html>"));
        // shows the client's state: signed in, or asked again for the terms
        http.createContext("/hotel/accept", ex -> {
            String client = ex.getRemoteAddress().getAddress().getHostAddress();
            if ("yes".equals(CoreHandlers.form(ex).get("terms"))) {
                CoreHandlers.ONLINE.add(client);
            }
            boolean online = CoreHandlers.ONLINE.contains(client);
            CoreHandlers.send(ex, online ? 200 : 403, "text/html", online
                    ? "<html><body>You are connected</body></html>"
                    : "<html><body>Please accept the terms</body></html>");
        });
    }
}
