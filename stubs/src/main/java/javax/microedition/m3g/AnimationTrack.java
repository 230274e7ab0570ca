/* A stand-in for JSR-184 (M3G), written from its one caller (PageFlip3D): AnimationTrack animates one property
 * (translation, orientation or alpha) of its object from a keyframe sequence. */
package javax.microedition.m3g;

/**
 * Unlike M3G, the constructor rejects neither a null sequence nor an unfit property, and the
 * controller's speed, weight and active interval are ignored here.
 */
public class AnimationTrack extends Object3D {
    public static final int ALPHA = 256;
    public static final int ORIENTATION = 273;
    public static final int TRANSLATION = 275;
    private final KeyframeSequence sequence;
    private final int property;
    private AnimationController controller;

    public AnimationTrack(KeyframeSequence sequence, int property) {
        this.sequence = sequence;
        this.property = property;
    }

    public void setController(AnimationController controller) {
        this.controller = controller;
    }

    void apply(Object3D target, int time) {
        if (controller == null || !(target instanceof Transformable)) {
            return;
        }
        Transformable t = (Transformable) target;
        float[] v = sequence.sample(time);
        if (v == null) {
            return;
        }
        if (property == TRANSLATION) {
            t.setTranslation(v[0], v[1], v[2]);
        } else if (property == ORIENTATION) {
            float len = (float) Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2] + v[3] * v[3]);
            t.q = len == 0 ? new float[] {0, 0, 0, 1} : new float[] {v[0] / len, v[1] / len, v[2] / len, v[3] / len};
        } else if (property == ALPHA) {
            t.alpha = Math.max(0, Math.min(1, v[0]));
        }
    }
}
