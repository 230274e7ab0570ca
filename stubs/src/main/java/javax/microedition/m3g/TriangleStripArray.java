/* A stand-in for JSR-184 (M3G), written from its one caller (PageFlip3D): TriangleStripArray holds the strip
 * indices and lengths. */
package javax.microedition.m3g;

public class TriangleStripArray extends Object3D {
    final int[] indices;
    final int[] lengths;

    public TriangleStripArray(int[] indices, int[] lengths) {
        this.indices = indices;
        this.lengths = lengths;
    }
}
