/* A stand-in for JSR-184 (M3G), written from its one caller (PageFlip3D): Texture2D wraps an Image2D; filtering,
 * wrapping and blending are kept (the renderer samples nearest, clamped, replacing). */
package javax.microedition.m3g;

public class Texture2D extends Object3D {
    public static final int FILTER_NEAREST = 209;
    public static final int WRAP_CLAMP = 240;
    public static final int FUNC_REPLACE = 228;
    final Image2D image;
    int levelFilter;
    int imageFilter;
    int wrapS;
    int wrapT;
    int blending;

    public Texture2D(Image2D image) {
        this.image = image;
    }

    public void setFiltering(int levelFilter, int imageFilter) {
        this.levelFilter = levelFilter;
        this.imageFilter = imageFilter;
    }

    public void setWrapping(int wrapS, int wrapT) {
        this.wrapS = wrapS;
        this.wrapT = wrapT;
    }

    public void setBlending(int func) {
        blending = func;
    }
}
