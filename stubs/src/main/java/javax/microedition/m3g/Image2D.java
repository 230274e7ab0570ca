/* A stand-in for JSR-184 (M3G), written from its one caller (PageFlip3D): Image2D holds an lcdui Image and its
 * ARGB pixels. */
package javax.microedition.m3g;

import javax.microedition.lcdui.Image;

public class Image2D extends Object3D {
    public static final int RGB = 99;
    final int format;
    final int width;
    final int height;
    final int[] pixels;

    public Image2D(int format, Object image) {
        Image img = (Image) image;
        this.format = format;
        width = img.getWidth();
        height = img.getHeight();
        pixels = new int[width * height];
        img.getRGB(pixels, 0, width, 0, 0, width, height);
        if (format == RGB) {
            for (int i = 0; i < pixels.length; i++) {
                pixels[i] |= 0xff000000;
            }
        }
    }
}
