/* A stand-in for JSR-184 (M3G), written from its one caller (PageFlip3D): Transformable is a translation and an
 * orientation (a quaternion x, y, z, w) plus the alpha set by an ALPHA track. */
package javax.microedition.m3g;

public abstract class Transformable extends Object3D {
    float tx;
    float ty;
    float tz;
    float[] q = {0, 0, 0, 1};
    float alpha = 1;

    public void setTranslation(float x, float y, float z) {
        tx = x;
        ty = y;
        tz = z;
    }

    public void translate(float x, float y, float z) {
        tx += x;
        ty += y;
        tz += z;
    }

    /** angle in degrees about the axis (ax, ay, az). */
    public void setOrientation(float angle, float ax, float ay, float az) {
        float len = (float) Math.sqrt(ax * ax + ay * ay + az * az);
        double half = Math.toRadians(angle) / 2;
        float s = len == 0 ? 0 : (float) Math.sin(half) / len;
        q = new float[] {ax * s, ay * s, az * s, (float) Math.cos(half)};
    }
}
