/* A stand-in for JSR-184 (M3G), written from its one caller (PageFlip3D): Mesh is a textured quad: its vertices,
 * strips and appearance (whose texture the renderer draws). */
package javax.microedition.m3g;

public class Mesh extends Node {
    final VertexBuffer vertices;
    final TriangleStripArray strips;
    final Appearance appearance;

    public Mesh(VertexBuffer vertices, TriangleStripArray strips, Appearance appearance) {
        this.vertices = vertices;
        this.strips = strips;
        this.appearance = appearance;
    }
}
