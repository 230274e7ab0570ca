/* A stand-in for JSR-184 (M3G), written from its one caller (PageFlip3D): VertexBuffer holds positions and
 * texture coordinates. */
package javax.microedition.m3g;

public class VertexBuffer extends Object3D {
    VertexArray positions;
    final VertexArray[] texCoords = new VertexArray[2];

    public void setPositions(VertexArray positions, float scale, float[] bias) {
        this.positions = positions;
    }

    public void setTexCoords(int unit, VertexArray coords, float scale, float[] bias) {
        texCoords[unit] = coords;
    }
}
