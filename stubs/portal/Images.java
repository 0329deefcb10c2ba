package portal;

import static portal.Json.obj;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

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
            String dir = r.base() + r.path.substring(0, r.path.lastIndexOf('/') + 1);
            List<Object> rows = new ArrayList<>();
            for (Map.Entry<String, String> b : store.banners.entrySet()) {
                rows.add(obj("id", b.getKey(), "image_url", r.base() + "/offers/" + b.getKey(), "image_path", dir + b.getValue()));
            }
            return Reply.json(obj("ROWSET", obj("ROW", rows)));
        }
        if (file.endsWith(".jpg") || file.endsWith(".jpeg") || file.endsWith(".png")) {
            return new Reply(200, "image/png", png(file.hashCode() * 0x9E3779B1 >>> 8, 64, 32));
        }
        return null;
    }

    /** A w x h PNG filled with one colour. */
    private static byte[] png(int rgb, int w, int h) {
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }
}
