/* A stand-in for JSR-184 (M3G), written from its one caller (PageFlip3D): KeyframeSequence holds keyframes (time,
 * values) and samples them by linear interpolation (SPLINE is sampled the same way). */
package javax.microedition.m3g;

/**
 * Unlike M3G, the constructor ignores the interpolation argument and checks no count, and
 * setKeyframe checks no index or value length, so bad input fails only on arrays.
 */
public class KeyframeSequence extends Object3D {
    public static final int LINEAR = 176;
    public static final int SPLINE = 178;
    private final int[] times;
    private final float[][] values;
    private final int components;
    private int duration;

    public KeyframeSequence(int numKeyframes, int numComponents, int interpolation) {
        times = new int[numKeyframes];
        values = new float[numKeyframes][];
        components = numComponents;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setKeyframe(int index, int time, float[] value) {
        times[index] = time;
        values[index] = new float[components];
        System.arraycopy(value, 0, values[index], 0, components);
    }

    float[] sample(int time) {
        int last = -1;
        for (int i = 0; i < values.length && values[i] != null; i++) {
            last = i;
        }
        if (last < 0) {
            return null;
        }
        time = Math.min(time, duration > 0 ? duration : time);
        if (time <= times[0]) {
            return values[0];
        }
        for (int i = 1; i <= last; i++) {
            if (time <= times[i]) {
                float f = (time - times[i - 1]) / (float) Math.max(1, times[i] - times[i - 1]);
                float[] out = new float[components];
                for (int c = 0; c < components; c++) {
                    out[c] = values[i - 1][c] + (values[i][c] - values[i - 1][c]) * f;
                }
                return out;
            }
        }
        return values[last];
    }
}
