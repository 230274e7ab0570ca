/* A stand-in for JSR-184 (M3G), written from its one caller (PageFlip3D): Camera keeps its perspective; the
 * stand-in's renderer projects without it. */
package javax.microedition.m3g;

public class Camera extends Node {
    float fovy;
    float aspect;
    float near;
    float far;

    public void setPerspective(float fovy, float aspect, float near, float far) {
        this.fovy = fovy;
        this.aspect = aspect;
        this.near = near;
        this.far = far;
    }
}
