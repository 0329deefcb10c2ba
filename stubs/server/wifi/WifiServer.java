package server.wifi;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

/**
 * Stand-in for the servers the Wi-Fi SDK (com.sollevel, com.fendatro, com.evtavia, com.talrovel)
 * talks to; the real services are not rebuilt. It listens on 127.0.0.1; the SDK reaches it through
 * the setting (system property) {@code wifi.server}, e.g. {@code http://127.0.0.1:8090}, which
 * com.sollevel.data.ServerConfig puts in place of each server address's scheme, host and port.
 * Each group of services registers its own paths: {@link CoreHandlers} (hotspot directory, data
 * collector and SQM, captive portal pages), {@link ActivationHandlers} (token activation and
 * credentials, speed tests), {@link RtnHandlers} (RTN/Themis key exchange and uploads, AccuROAM
 * registration and call-home, log service; RTN DNS messages in {@link DnsHandlers}), {@link ProvisionHandlers} (profile and hotspot directory provisioning).
 */
public final class WifiServer {
    private final HttpServer http;

    private WifiServer(HttpServer http) {
        this.http = http;
    }

    /** Starts the server on 127.0.0.1 (port 0: any free port). */
    public static WifiServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        CoreHandlers.register(http);
        ActivationHandlers.register(http);
        RtnHandlers.register(http);
        FhisHandlers.register(http);
        ProvisionHandlers.register(http);
        http.start();
        DnsHandlers.start();
        return new WifiServer(http);
    }

    /** The base address to give the setting {@code wifi.server}. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** The records the data collector took under a kind (the last part of its path, e.g. connection). */
    public static List<String> sqmRecords(String kind) {
        return CoreHandlers.RECORDS.computeIfAbsent(kind, k -> new CopyOnWriteArrayList<>());
    }

    /** The RTN key that the server keeps for a dialer id from its key exchange, or null. */
    public static byte[] rtnKey(String dialerId) {
        return RtnHandlers.RTN_KEYS.get(dialerId);
    }

    /** The RTN server drops the keys it holds, as when they expire; a client's next pre-auth then has a bad key. */
    public static void expireRtnKeys() {
        RtnHandlers.RTN_KEYS.clear();
    }

    /** The CDB records (JSON) that the RTN server took. */
    public static List<String> cdbRecords() {
        synchronized (RtnHandlers.CDB_RECORDS) {
            return List.copyOf(RtnHandlers.CDB_RECORDS);
        }
    }

    /** The log files (zips) the log service took. */
    public static List<byte[]> uploadedLogs() {
        return RtnHandlers.LOG_TICKETS.values().stream().filter(zip -> zip.length > 0).collect(Collectors.toList());
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        WifiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("Wi-Fi SDK stand-in server on " + server.url());
    }
}
