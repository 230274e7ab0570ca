/* A stand-in for the LWUIT toolkit, written from its callers: Renderer3D is the toolkit's M3G helper.
 * It binds the M3G Graphics3D to a Canvas2 for a Drawable, makes Image2D textures from images and
 * rounds sizes to powers of two. */
package com.ui.kit;

import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Image2D;

public final class Renderer3D {
    private static Renderer3D instance;

    private Renderer3D() {
    }

    public static Renderer3D getInstance() {
        if (instance == null) {
            instance = new Renderer3D();
        }
        return instance;
    }

    /**
     * Fixed in this stub; the toolkit reads the device's limit from Graphics3D's
     * maxTextureDimension property.
     */
    public int getMaxTextureSize() {
        return 256;
    }

    /** The smallest power of two >= n. */
    public static int upperPowerOf2(int n) {
        int p = 1;
        while (p < n) {
            p <<= 1;
        }
        return p;
    }

    /** The largest power of two <= n (1 at least). */
    public static int lowerPowerOf2(int n) {
        int p = 1;
        while (p * 2 <= n) {
            p <<= 1;
        }
        return p;
    }

    public void render(Canvas2 g, boolean depthBuffer, int hints, Drawable d) {
        Graphics3D g3d = Graphics3D.getInstance();
        g3d.bindTarget(g.g, depthBuffer, hints);
        try {
            d.render(g3d);
        } finally {
            g3d.releaseTarget();
        }
    }

    public Image2D createImage(int format, OffscreenCanvas img) {
        return new Image2D(format, img.image);
    }
}
