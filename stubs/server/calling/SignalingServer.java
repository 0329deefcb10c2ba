package server.calling;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the calling SDK's signalling server, on 127.0.0.1. It speaks the frames of
 * com.calbelia.protocol.MessageBuilder (4-byte length, JSON with "type"): sign-up with an
 * activation code, login, contacts and blocking, profiles and presence, password change, call
 * set-up and tear-down relayed between logged-in users, and chat messages with delivery receipts.
 * The activation code would go out by SMS; here activationCode(number) hands it over.
 * Groups, channels and streams are not served: they are answered with "unsupported".
 */
public class SignalingServer {

    static class User {
        String number, password, token, name = "", description = "", picId = "";
        boolean active;
        final Map<String, Boolean> blocked = new ConcurrentHashMap<>();
        volatile Session session;
    }

    class Session {
        final Socket socket;
        final DataOutputStream out;
        User user;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new DataOutputStream(socket.getOutputStream());
        }

        synchronized void send(JSONObject m) {
            try {
                byte[] body = m.toString().getBytes(StandardCharsets.UTF_8);
                out.writeInt(body.length);
                out.write(body);
                out.flush();
            } catch (IOException ignored) {
            }
        }
    }

    private final ServerSocket server;
    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    public SignalingServer(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        Thread accept = new Thread(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    Session session = new Session(socket);
                    Thread t = new Thread(() -> serve(session));
                    t.setDaemon(true);
                    t.start();
                } catch (IOException ignored) {
                }
            }
        });
        accept.setDaemon(true);
        accept.start();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    public String activationCode(String number) {
        return codes.get(number);
    }

    public void stop() throws IOException {
        server.close();
    }

    public static void main(String[] args) throws Exception {
        SignalingServer s = new SignalingServer(args.length > 0 ? Integer.parseInt(args[0]) : 8050);
        System.out.println("calling signalling server on 127.0.0.1:" + s.getPort());
        Thread.currentThread().join();
    }

    private void serve(Session s) {
        try {
            DataInputStream in = new DataInputStream(s.socket.getInputStream());
            while (true) {
                byte[] body = new byte[in.readInt()];
                in.readFully(body);
                handle(s, new JSONObject(new String(body, StandardCharsets.UTF_8)));
            }
        } catch (Exception ex) {
            if (s.user != null && s.user.session == s) s.user.session = null;
        }
    }

    private static JSONObject reply(String type, boolean ok) throws Exception {
        return new JSONObject().put("type", type).put("result", ok ? "success" : "failure");
    }

    private void handle(Session s, JSONObject m) throws Exception {
        String type = m.getString("type");
        String res = type + "res";
        switch (type) {
            case "signup": {
                String number = m.getString("number");
                User u = users.get(number);
                if (u != null && u.active) {
                    s.send(reply(res, false).put("code", 2));
                    return;
                }
                u = new User();
                u.number = number;
                u.password = m.getString("password");
                users.put(number, u);
                JSONObject r = reply(res, true);
                if (m.optBoolean("otp", true)) {
                    codes.put(number, String.format("%06d", random.nextInt(1000000)));
                } else {
                    activate(u, r);
                }
                s.send(r);
                return;
            }
            case "resendcode": {
                String number = m.getString("number");
                boolean known = users.containsKey(number) && codes.containsKey(number);
                if (known) codes.put(number, String.format("%06d", random.nextInt(1000000)));
                s.send(reply(res, known));
                return;
            }
            case "activate": {
                User u = users.get(m.getString("number"));
                boolean ok = u != null && m.getString("code").equals(codes.get(u.number));
                JSONObject r = reply(res, ok).put("code", ok ? 0 : 3);
                if (ok) {
                    codes.remove(u.number);
                    activate(u, r);
                }
                s.send(r);
                return;
            }
            case "login": {
                String id = m.getString("loginid"), secret = m.getString("password");
                User u = users.get(id);
                boolean ok = u != null && u.active && u.password.equals(secret);
                if (!ok) {
                    // A session id first and the number second: the SDK's own log-in again.
                    u = users.get(secret);
                    ok = u != null && u.active && id.equals(u.token);
                }
                if (!ok) {
                    s.send(reply(res, false).put("code", 2));
                    return;
                }
                s.user = u;
                u.session = s;
                s.send(reply(res, true).put("number", u.number).put("randomid", u.token));
                return;
            }
            default:
                break;
        }
        User me = s.user;
        if (me == null) {
            s.send(reply(res, false).put("code", 401));
            return;
        }
        switch (type) {
            case "updatepassword": {
                boolean ok = me.password.equals(m.getString("oldpassword"));
                if (ok) me.password = m.getString("newpassword");
                s.send(reply(res, ok).put("password", me.password).put("code", ok ? 0 : 2));
                break;
            }
            case "addcontacts":
            case "querycontacts": {
                JSONArray found = new JSONArray();
                JSONArray numbers = m.getJSONArray("numbers");
                for (int i = 0; i < numbers.length(); i++) {
                    User u = users.get(numbers.getString(i));
                    if (u != null && u.active) found.put(u.number);
                }
                s.send(reply(res, true).put("appusers", found));
                break;
            }
            case "subscribe":
            case "checkpresence": {
                JSONArray list = new JSONArray();
                JSONArray numbers = m.getJSONArray("numbers");
                for (int i = 0; i < numbers.length(); i++) {
                    User u = users.get(numbers.getString(i));
                    if (u != null && u.active) list.put(presence(u));
                }
                s.send(reply("checkpresenceres", true).put("presence", list));
                break;
            }
            case "deletecontact":
                s.send(reply(res, true).put("number", m.getString("number")));
                break;
            case "blockuser":
            case "unblockuser": {
                String number = m.getString("number");
                if (type.equals("blockuser")) me.blocked.put(number, true);
                else me.blocked.remove(number);
                s.send(reply(res, true).put("number", number));
                break;
            }
            case "updateprofile":
                me.name = m.getString("name");
                me.description = m.getString("description");
                me.picId = m.getString("picid");
                s.send(presence(me).put("type", res).put("result", "success"));
                break;
            case "getprofile": {
                User u = users.get(m.getString("number"));
                s.send(u == null ? reply(res, false).put("number", m.getString("number"))
                        : presence(u).put("type", res).put("result", "success"));
                break;
            }
            case "chat": {
                User to = users.get(m.getString("to"));
                boolean ok = to != null && to.active && !to.blocked.containsKey(me.number);
                s.send(reply(res, ok).put("chatid", m.getString("chatid")));
                if (ok && relay(me, to, m)) {
                    s.send(new JSONObject().put("type", "delivered").put("chatid", m.getString("chatid")));
                }
                break;
            }
            case "readreceipt": {
                User to = users.get(m.getString("to"));
                if (to != null) relay(me, to, m);
                break;
            }
            case "callstart": {
                User to = users.get(m.getString("to"));
                boolean ok = to != null && to.session != null && !to.blocked.containsKey(me.number);
                s.send(reply(res, ok).put("callid", m.getString("callid")));
                if (ok) relay(me, to, m);
                break;
            }
            case "callanswer": {
                User to = users.get(m.getString("to"));
                boolean ok = to != null && to.session != null;
                s.send(reply(res, ok).put("callid", m.getString("callid")));
                if (ok) relay(me, to, m.put("to", to.number));
                break;
            }
            case "ice":
            case "callend":
            case "ringing":
            case "hold":
            case "holdack":
            case "mute":
            case "incall":
            case "typing": {
                User to = users.get(m.getString("to"));
                if (to != null) relay(me, to, m);
                break;
            }
            default:
                s.send(reply(type, false).put("reason", "unsupported"));
                break;
        }
    }

    private void activate(User u, JSONObject r) throws Exception {
        u.active = true;
        u.token = UUID.randomUUID().toString();
        r.put("randomid", u.token);
    }

    private static JSONObject presence(User u) throws Exception {
        return new JSONObject().put("type", "presence").put("number", u.number).put("name", u.name)
                .put("description", u.description).put("picid", u.picId).put("online", u.session != null);
    }

    /** Passes a message on to a logged-in user, marked with the sender; false when offline. */
    private boolean relay(User from, User to, JSONObject m) throws Exception {
        Session target = to.session;
        if (target == null) return false;
        target.send(new JSONObject(m.toString()).put("from", from.number));
        return true;
    }
}
