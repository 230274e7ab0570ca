/* A stand-in for JSR-184 (M3G), written from its one caller (PageFlip3D): Node is anything placed in the scene. */
package javax.microedition.m3g;

public abstract class Node extends Transformable {
}
