// Backend stand-in: a stand-in for the app's HTTP API server, which can't be had. Used by the
// tests and the launcher on this machine.
package backend;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/** Plain placeholder PNGs for seeded posters and avatars: a solid square whose colour comes from the name. */
final class PlaceholderImage {
    static final int SIZE = 64;

    private PlaceholderImage() {
    }

    static byte[] png(String name) throws IOException {
        System.setProperty("java.awt.headless", "true");
        // A mid-bright colour from the name's hash, so different images look different.
        int h = name.hashCode();
        int rgb = (0x40 + ((h >> 16) & 0x7f)) << 16 | (0x40 + ((h >> 8) & 0x7f)) << 8 | (0x40 + (h & 0x7f));

        BufferedImage image = new BufferedImage(SIZE, SIZE, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
