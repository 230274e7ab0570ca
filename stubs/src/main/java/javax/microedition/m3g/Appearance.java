/* A stand-in for JSR-184 (M3G), written from its one caller (PageFlip3D): Appearance holds the polygon mode,
 * compositing mode and textures of a mesh. */
package javax.microedition.m3g;

public class Appearance extends Object3D {
    PolygonMode polygonMode;
    CompositingMode compositingMode;
    final Texture2D[] textures = new Texture2D[2];

    public void setPolygonMode(PolygonMode mode) {
        polygonMode = mode;
    }

    public void setCompositingMode(CompositingMode mode) {
        compositingMode = mode;
    }

    public void setTexture(int unit, Texture2D texture) {
        textures[unit] = texture;
    }
}
