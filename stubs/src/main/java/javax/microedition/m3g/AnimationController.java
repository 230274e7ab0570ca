/* A stand-in for JSR-184 (M3G), written from its one caller (PageFlip3D): AnimationController drives tracks;
 * here every track is always active, with world time as sequence time. */
package javax.microedition.m3g;

public class AnimationController extends Object3D {
}
