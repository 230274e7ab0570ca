/* A stand-in for JSR-184 (M3G), written from its one caller (PageFlip3D): CompositingMode keeps the blending
 * settings; the stand-in's renderer always blends by alpha. */
package javax.microedition.m3g;

public class CompositingMode extends Object3D {
    public static final int ALPHA = 64;
    int blending;
    boolean alphaWrite;
    boolean depthTest;

    public void setBlending(int mode) {
        blending = mode;
    }

    public void setAlphaWriteEnable(boolean enable) {
        alphaWrite = enable;
    }

    public void setDepthTestEnable(boolean enable) {
        depthTest = enable;
    }
}
