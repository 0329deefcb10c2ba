package server.wifi;

import org.json.JSONObject;
import org.xbill.DNS.DClass;
import org.xbill.DNS.Flags;
import org.xbill.DNS.Lookup;
import org.xbill.DNS.Message;
import org.xbill.DNS.Name;
import org.xbill.DNS.Rcode;
import org.xbill.DNS.ResolverConfig;
import org.xbill.DNS.Section;
import org.xbill.DNS.TXTRecord;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECFieldFp;
import java.security.spec.ECParameterSpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The RTN server's DNS side, a small replacement and not the real service: a UDP DNS server on 127.0.0.1 (a port
 * chosen at its start, once per process), set as dnsjava's resolver through its setting {@code dns.server}, so
 * that the SDK's DNS messages (com.evtavia.rtn.DNSUtil) reach it and no other resolver. It reads the query names
 * that the RtnApi stand-in (stubs/native/RtnApi.c) makes and answers one TXT record ("action" "next host"
 * "base64 data"...): a key exchange is real P-521 ECDH whose key {@link RtnHandlers} keeps as its HTTP exchange
 * does; a pre-auth decrypts the credentials with that key and checks them against the captive portal's accounts;
 * other messages are acknowledged.
 */
final class DnsHandlers {
    private static DatagramSocket socket;

    private DnsHandlers() {
    }

    static synchronized void start() throws IOException {
        if (socket == null) {
            socket = new DatagramSocket(0, InetAddress.getLoopbackAddress());
            Thread t = new Thread(DnsHandlers::serve, "dns-stand-in");
            t.setDaemon(true);
            t.start();
        }
        System.setProperty("dns.server", "127.0.0.1:" + socket.getLocalPort());
        ResolverConfig.refresh();
        Lookup.refreshDefault();
    }

    private static void serve() {
        byte[] buf = new byte[1500];
        while (true) {
            try {
                DatagramPacket in = new DatagramPacket(buf, buf.length);
                socket.receive(in);
                byte[] out = answer(new Message(Arrays.copyOf(in.getData(), in.getLength())));
                socket.send(new DatagramPacket(out, out.length, in.getSocketAddress()));
            } catch (Exception e) {
                // a query that is no DNS message gets no answer
            }
        }
    }

    private static byte[] answer(Message query) {
        Message reply = new Message(query.getHeader().getID());
        reply.getHeader().setFlag(Flags.QR);
        reply.getHeader().setFlag(Flags.AA);
        Name name = query.getQuestion().getName();
        reply.addRecord(query.getQuestion(), Section.QUESTION);
        List<String> txt = rtn(name);
        if (txt == null) {
            reply.getHeader().setRcode(Rcode.NXDOMAIN);
        } else {
            reply.addRecord(new TXTRecord(name, DClass.IN, 0, txt), Section.ANSWER);
        }
        return reply.toWire(512);
    }

    /** The TXT strings that answer an RTN message, or null when the name is none. */
    private static List<String> rtn(Name name) {
        StringBuilder b32 = new StringBuilder();
        int api = -1;
        for (int i = 0; i < name.labels() && api < 0; i++) {
            String label = name.getLabelString(i);
            if (label.startsWith("rtn-")) {
                api = Integer.parseInt(label.substring(4));
            } else {
                b32.append(label);
            }
        }
        List<byte[]> fields = fields(base32(b32.toString()));
        if (api < 0 || fields.size() < 3) {
            return null;
        }
        String meta = new String(fields.get(0), StandardCharsets.UTF_8);
        try {
            if (api == 11 && fields.size() == 5) { // key exchange: the client's x and the parity of its y
                KeyPair server = RtnHandlers.p521();
                ECParameterSpec curve = ((ECPublicKey) server.getPublic()).getParams();
                BigInteger p = ((ECFieldFp) curve.getCurve().getField()).getP(), x = new BigInteger(1, fields.get(3));
                BigInteger y = x.pow(3).add(curve.getCurve().getA().multiply(x)).add(curve.getCurve().getB()).mod(p)
                        .modPow(p.add(BigInteger.ONE).shiftRight(2), p); // p = 3 mod 4
                if (y.testBit(0) != (fields.get(4)[0] == '1')) {
                    y = p.subtract(y);
                }
                RtnHandlers.RTN_KEYS.put(meta, RtnHandlers.agree(server, x, y));
                ECPublicKey pub = (ECPublicKey) server.getPublic();
                ByteArrayOutputStream xy = new ByteArrayOutputStream();
                xy.write(RtnHandlers.pad66(pub.getW().getAffineX()));
                xy.write(RtnHandlers.pad66(pub.getW().getAffineY()));
                String data = Base64.getEncoder().encodeToString(xy.toByteArray());
                return List.of("9", "", data.substring(0, 88), data.substring(88));
            }
            if (api == 10 && fields.size() == 4) { // pre-auth: IV and AES-CBC cipher of {"u":..,"p":..}
                return List.of(String.valueOf(preAuth(RtnHandlers.RTN_KEYS.get(meta), fields.get(3))), "");
            }
        } catch (Exception e) {
            return List.of("-1", "");
        }
        return List.of("0", "");
    }

    /** 2 (credentials accepted), 3 (rejected), 5 (no key or not decrypted with it). */
    private static int preAuth(byte[] key, byte[] cipher) {
        JSONObject credentials;
        try {
            Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
            aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(cipher, 0, 16));
            credentials = new JSONObject(new String(aes.doFinal(cipher, 16, cipher.length - 16), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return 5;
        }
        String password = CoreHandlers.ACCOUNTS.get(credentials.optString("u"));
        return password != null && password.equals(credentials.optString("p")) ? 2 : 3;
    }

    /** Length-prefixed fields. */
    private static List<byte[]> fields(byte[] payload) {
        List<byte[]> fields = new ArrayList<>();
        for (int i = 0; i < payload.length && i + 1 + (payload[i] & 255) <= payload.length; i += 1 + (payload[i] & 255)) {
            fields.add(Arrays.copyOfRange(payload, i + 1, i + 1 + (payload[i] & 255)));
        }
        return fields;
    }

    private static byte[] base32(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int acc = 0, bits = 0;
        for (char c : s.toLowerCase().toCharArray()) {
            acc = acc << 5 | "abcdefghijklmnopqrstuvwxyz234567".indexOf(c);
            if ((bits += 5) >= 8) {
                out.write(acc >> (bits -= 8));
            }
        }
        return out.toByteArray();
    }
}
