/* A stand-in for JSR-184 (M3G), written from its one caller (PageFlip3D): Object3D keeps animation tracks
 * and applies them at a given time. */
package javax.microedition.m3g;

import java.util.Vector;

public abstract class Object3D {
    private final Vector tracks = new Vector();

    public void addAnimationTrack(AnimationTrack track) {
        tracks.addElement(track);
    }

    /** Applies the tracks at this time (ms); groups go on to their children. */
    public int animate(int time) {
        for (int i = 0; i < tracks.size(); i++) {
            ((AnimationTrack) tracks.elementAt(i)).apply(this, time);
        }
        return 0;
    }
}
