/* A stand-in for JSR-184 (M3G), written from its one caller (PageFlip3D): Background clears the viewport with a
 * colour (ARGB) or an image. */
package javax.microedition.m3g;

public class Background extends Object3D {
    int color;
    Image2D image;
    boolean colorClear = true;
    boolean depthClear = true;

    public void setColor(int argb) {
        color = argb;
    }

    public void setImage(Image2D image) {
        this.image = image;
    }

    public void setColorClearEnable(boolean enable) {
        colorClear = enable;
    }

    public void setDepthClearEnable(boolean enable) {
        depthClear = enable;
    }
}
