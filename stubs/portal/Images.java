package portal;

import static portal.Json.obj;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import portal.PortalServer.Reply;
import portal.PortalServer.Req;

/**
 * The portal's images and image lists. An image list (images_url.json) gives the store's banners,
 * each image beside the list on this server (the request's Host); every .jpg/.jpeg/.png path is a
 * plain placeholder, a PNG of one colour that its file name picks.
 */
final class Images {
    private final Store store;

    Images(Store store) {
        this.store = store;
    }

    /** The image or image list at the request's path, or null for any other path. */
    Reply handle(Req r) {
        String file = r.path.substring(r.path.lastIndexOf('/') + 1).toLowerCase();
        if (file.equals("images_url.json")) {
            String dir = base(r) + r.path.substring(0, r.path.lastIndexOf('/') + 1);
            List<Object> rows = new ArrayList<>();
            for (Map.Entry<String, String> b : store.banners.entrySet()) {
                rows.add(obj("id", b.getKey(), "image_url", base(r) + "/offers/" + b.getKey(), "image_path", dir + b.getValue()));
            }
            return Reply.json(obj("ROWSET", obj("ROW", rows)));
        }
        if (file.endsWith(".jpg") || file.endsWith(".jpeg") || file.endsWith(".png")) {
            return new Reply(200, "image/png", png(file.hashCode() * 0x9E3779B1 >>> 8, 64, 32));
        }
        return null;
    }

    /** This server's address as the client reached it. */
    static String base(Req r) {
        return "http://" + r.headers.get("host");
    }

    /** A w x h PNG (8-bit RGB) filled with one colour. */
    static byte[] png(int rgb, int w, int h) {
        byte[] raw = new byte[h * (1 + 3 * w)];
        for (int i = 0; i < raw.length; i++) {
            int x = i % (1 + 3 * w);
            raw[i] = x == 0 ? 0 : (byte) (rgb >> (16 - 8 * ((x - 1) % 3)));
        }
        try {
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
                d.write(raw);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[] {8, 2, 0, 0, 0}).array());
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        out.write(t);
        out.write(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
