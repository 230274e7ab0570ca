/* A stand-in for the LWUIT toolkit, written from its callers: OffscreenCanvas is the toolkit's Image,
 * over an lcdui Image (immutable when loaded, mutable when made with create). */
package com.ui.kit;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

public final class OffscreenCanvas {
    final Image image;

    OffscreenCanvas(Image image) {
        this.image = image;
    }

    public static OffscreenCanvas createImage(String path) throws IOException {
        return new OffscreenCanvas(Image.createImage(path));
    }

    public static OffscreenCanvas createImage(InputStream in) throws IOException {
        return new OffscreenCanvas(Image.createImage(in));
    }

    /** An image of w x h ARGB pixels. */
    public static OffscreenCanvas createImage(int[] argb, int w, int h) {
        return new OffscreenCanvas(Image.createRGBImage(argb, w, h, true));
    }

    /** A blank image to draw on, white. */
    public static OffscreenCanvas create(int w, int h) {
        return new OffscreenCanvas(Image.createImage(Math.max(1, w), Math.max(1, h)));
    }

    public Canvas2 getGraphics() {
        return new Canvas2(image.getGraphics());
    }

    public int getWidth() {
        return image.getWidth();
    }

    public int getHeight() {
        return image.getHeight();
    }

    /** A copy of the image stretched to w x h. */
    public OffscreenCanvas scale(int w, int h) {
        if (w == getWidth() && h == getHeight()) {
            return this;
        }
        return new OffscreenCanvas(Image.createRGBImage(scaledPixels(this, w, h), Math.max(1, w), Math.max(1, h), true));
    }

    /** A copy w pixels wide, its height kept in proportion. */
    public OffscreenCanvas scaledWidth(int w) {
        return scale(w, Math.max(1, getHeight() * w / Math.max(1, getWidth())));
    }

    static int[] scaledPixels(OffscreenCanvas src, int w, int h) {
        int sw = src.getWidth();
        int sh = src.getHeight();
        int[] in = new int[sw * sh];
        src.image.getRGB(in, 0, sw, 0, 0, sw, sh);
        return scaledPixels(in, sw, sh, w, h);
    }

    /** Nearest-neighbour resampling of an ARGB array. */
    public static int[] scaledPixels(int[] in, int sw, int sh, int w, int h) {
        w = Math.max(1, w);
        h = Math.max(1, h);
        int[] out = new int[w * h];
        for (int y = 0; y < h; y++) {
            int row = (y * sh / h) * sw;
            for (int x = 0; x < w; x++) {
                out[y * w + x] = in[row + x * sw / w];
            }
        }
        return out;
    }

    /** The lcdui image underneath, for the M3G stand-in. */
    public Image getNativeImage() {
        return image;
    }
}
