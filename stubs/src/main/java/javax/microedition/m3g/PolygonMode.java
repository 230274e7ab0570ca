/* A stand-in for JSR-184 (M3G), written from its one caller (PageFlip3D): PolygonMode keeps the perspective
 * correction switch. */
package javax.microedition.m3g;

public class PolygonMode extends Object3D {
    boolean perspectiveCorrection;

    public void setPerspectiveCorrectionEnable(boolean enable) {
        perspectiveCorrection = enable;
    }
}
