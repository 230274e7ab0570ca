/* A stand-in for JSR-184 (M3G), written from its one caller (PageFlip3D): World is the scene root with its camera and background. */
package javax.microedition.m3g;

public class World extends Group {
    Background background;
    Camera camera;

    public void setActiveCamera(Camera camera) {
        this.camera = camera;
    }

    public void setBackground(Background background) {
        this.background = background;
    }
}
