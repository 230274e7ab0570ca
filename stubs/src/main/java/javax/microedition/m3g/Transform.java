/* A stand-in for JSR-184 (M3G), written from its one caller (PageFlip3D): Transform is the camera's transform;
 * the stand-in keeps it as identity. */
package javax.microedition.m3g;

public class Transform {
    public Transform() {
    }
}
