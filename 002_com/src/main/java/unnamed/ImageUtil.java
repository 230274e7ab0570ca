/*
 * Static helpers for colors packed as ARGB ints: they build a linear gradient between two colors,
 * invert a color's RGB channels, and draw an RGB pixel array cut to a clip rectangle with
 * Graphics.drawRGB. interpolateColors allocates the array and fills it through fillInterpolated.
 * drawRgbAt reads the current clip from the Graphics and passes it to drawRgbClipped.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * 关于Image绘制所的一些实用常数，类等。
 */
public final class ImageUtil {

    static int maxChannel = 255;

    public static byte[][] kernel3 = new byte[][] { { 1, 2, 1 }, { 2, 4, 2 },
            { 1, 2, 1 } };

    public static byte[][] kernel5 = new byte[][] { { 0, 1, 2, 1, 0 },
            { 1, 3, 5, 3, 1 }, { 2, 5, 9, 5, 2 }, { 1, 3, 5, 3, 1 },
            { 0, 1, 2, 1, 0 } };

    /**
     * 从指定颜色 <code>from</code> 到指定颜色 <code>to</code> 插值运算。 构造指定 <code>size</code>
     * 的颜色列表。
     */
    public static final int[] interpolateColors(int from, int to, int size) {
        // A negative size throws NegativeArraySizeException here; 0 gives an empty array and 1
        // gives just from.
        int[] arr = new int[size];
        fillInterpolated(from, to, arr);
        return arr;
    }

    /**
     * 从特定颜色 <code>from</code> 到特定颜色 <code>to</code> 线性插值。循环<code>array.length</code>
     * 将<code>from</code>与<code>to</code>的 中间颜色填入<code>array</code>。
     */
    public static final void fillInterpolated(int from, int to, int[] array) {
        int n = array.length;
        if (n == 0)
            return;
        if (n == 1) {
            array[0] = from;
            return;
        }
        // The unsigned shift keeps alpha in 0..255 even when the top bit of from is set; the other
        // channels are masked to 8 bits.
        int srcA = from >>> 24;
        int srcR = (from >>> 16) & 0xff;
        int srcG = (from >>> 8) & 0xff;
        int srcB = (from >>> 0) & 0xff;

        int dstA = to >>> 24;
        int dstR = (to >>> 16) & 0xff;
        int dstG = (to >>> 8) & 0xff;
        int dstB = (to >>> 0) & 0xff;

        // Each channel's step is kept in 8.8 fixed point, shifted before dividing so the fraction
        // survives, and spread over n-1 steps. Example: red 0 to 255 with n = 3 gives (255<<8)/2 =
        // 32640, so entry 1 gets red 32640>>8 = 127 and entry 2 gets 65280>>8 = 255.
        int deltaA = ((dstA - srcA) << 8) / (n - 1);
        int deltaR = ((dstR - srcR) << 8) / (n - 1);
        int deltaG = ((dstG - srcG) << 8) / (n - 1);
        int deltaB = ((dstB - srcB) << 8) / (n - 1);

        // The running values move to the same fixed-point scale as the deltas.
        srcA = srcA << 8;
        srcR = srcR << 8;
        srcG = srcG << 8;
        srcB = srcB << 8;
        array[0] = from;
        for (int i = 1; i < n; i++) {
            srcA += deltaA;
            srcR += deltaR;
            srcG += deltaG;
            srcB += deltaB;
            // Each accumulator holds channel<<8, so shifts of 16, 8, 0 and -8 put it into its
            // byte, and the masks drop the fraction bits.
            array[i] = ((srcA << 16) & 0xff000000) | ((srcR << 8) & 0x00ff0000)
                    | ((srcG) & 0x0000ff00) | (srcB >>> 8);
        }
    }

    /**
     * Replaces each of R, G and B with 255 minus its value and keeps alpha; for example 0xFF102030
     * becomes 0xFFEFDFCF.
     */
    public static int invertColor(int color) {
        int max = 0xff;
        return ((max - (color & 0xff)) | (max - ((color >> 8) & 0xff)) << 8
                | (max - ((color >> 16) & 0xff)) << 16 | (((color >> 24) & 0xff) << 24));
    }

    /**
     * 按Graphics对象当前的裁切区域绘制rgb数组。
     */
    public static void drawRgbAt(int[] rgb, int X, int Y, int width, int height,
            boolean checkTransparency, Graphics g) {
        drawRgbClipped(rgb, X, Y, width, height, checkTransparency, g.getClipX(), g
                .getClipY(), g.getClipWidth(), g.getClipHeight(), g);
    }

    /**
     * 
     * 把图片的rgb数据按照Clipped区域绘制。
     * 
     * @param rgb
     * @param X
     * @param Y
     * @param width
     * @param height
     * @param checkTransparency
     * @param clipX
     * @param clipY
     * @param clipWidth
     * @param clipHeight
     * @param g
     */
    public static void drawRgbClipped(int[] rgb, int X, int Y, int width,
            int height, boolean checkTransparency, int clipX, int clipY,
            int clipWidth, int clipHeight, Graphics g) {
        // Rejects an image wholly outside the clip. The strict comparisons let an image that only
        // touches an edge pass, and the width and height checks below then drop it with nothing
        // drawn.
        if (X + width < clipX || X > clipX + clipWidth || Y + height < clipY
                || Y > clipY + clipHeight)
            return;

        // xOffset counts the leading columns skipped, and X moves to the clip's left edge.
        // Example: X = -5, clipX = 0, width = 20 gives xOffset 5, X = 0 and at most 15 columns
        // drawn.
        int xOffset = 0;
        if (X < clipX) {
            xOffset = clipX - X;
            X = clipX;
        }

        // The original width stays the row stride (scanlength) of rgb, while width becomes the
        // number of columns drawn.
        int rgbWidth = width;
        width = width - xOffset;
        if (X + width > clipX + clipWidth)
            width = clipX + clipWidth - X;
        if (width <= 0)
            return;

        int yOffset = 0;
        if (Y < clipY) {
            // Skipping rows moves the start by whole strides, so xOffset + yOffset is the array
            // index of the first drawn pixel.
            yOffset += (clipY - Y) * rgbWidth;
            height -= clipY - Y;
            Y = clipY;
        }
        if (Y + height > clipY + clipHeight)
            height = clipY + clipHeight - Y;
        if (height <= 0)
            return;
        g.drawRGB(rgb, xOffset + yOffset, rgbWidth, X, Y, width, height,
                checkTransparency);
    }

}
