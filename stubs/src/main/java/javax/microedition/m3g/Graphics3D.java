/* A stand-in for JSR-184 (M3G), written from its one caller (PageFlip3D): Graphics3D renders a World
 * onto the bound lcdui Graphics, within its clip. It is a plain renderer: it clears with the
 * background, then draws each textured mesh as its texture stretched to the viewport and squeezed by
 * the cosine of its rotation about Y (width) and X (height), farthest first, with its alpha. */
package javax.microedition.m3g;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class Graphics3D {
    private static Graphics3D instance;
    private Graphics target;

    private Graphics3D() {
    }

    public static Graphics3D getInstance() {
        if (instance == null) {
            instance = new Graphics3D();
        }
        return instance;
    }

    public void bindTarget(Object target, boolean depthBuffer, int hints) {
        this.target = (Graphics) target;
    }

    public void releaseTarget() {
        target = null;
    }

    public void setCamera(Camera camera, Transform transform) {
    }

    public void resetLights() {
    }

    public void render(World world) {
        Graphics g = target;
        if (g == null) {
            return;
        }
        int vx = g.getClipX();
        int vy = g.getClipY();
        int vw = g.getClipWidth();
        int vh = g.getClipHeight();
        Background b = world.background;
        if (b != null && b.image != null) {
            draw(g, b.image, vx, vy, vw, vh, 1);
        } else if (b == null || b.colorClear) {
            g.setColor(b == null ? 0 : b.color & 0xffffff);
            g.fillRect(vx, vy, vw, vh);
        }
        Vector found = new Vector();
        collect(world, new float[] {1, 0, 0, 0, 1, 0, 0, 0, 1, 0}, found);
        for (int i = 0; i < found.size(); i++) {
            for (int j = i + 1; j < found.size(); j++) {
                if (((Object[]) found.elementAt(j))[1] != null
                        && ((float[]) ((Object[]) found.elementAt(j))[1])[9] < ((float[]) ((Object[]) found.elementAt(i))[1])[9]) {
                    Object t = found.elementAt(i);
                    found.setElementAt(found.elementAt(j), i);
                    found.setElementAt(t, j);
                }
            }
        }
        for (int i = 0; i < found.size(); i++) {
            Mesh mesh = (Mesh) ((Object[]) found.elementAt(i))[0];
            float[] m = (float[]) ((Object[]) found.elementAt(i))[1];
            Texture2D tex = mesh.appearance == null ? null : mesh.appearance.textures[0];
            int w = (int) (Math.abs(m[0]) * vw);
            int h = (int) (Math.abs(m[4]) * vh);
            if (tex != null && w > 1 && h > 1) {
                draw(g, tex.image, vx + (vw - w) / 2, vy + (vh - h) / 2, w, h, mesh.alpha);
            }
        }
    }

    /** Walks the scene; r = the parent's rotation (3 x 3, row by row) and depth. A mesh's quad is drawn
     * with its width scaled by r[0] and its height by r[4] (how the rotation maps its x and y axes). */
    private void collect(Node n, float[] r, Vector out) {
        float x = n.q[0];
        float y = n.q[1];
        float z = n.q[2];
        float w = n.q[3];
        float[] m = {
            1 - 2 * (y * y + z * z), 2 * (x * y - z * w), 2 * (x * z + y * w),
            2 * (x * y + z * w), 1 - 2 * (x * x + z * z), 2 * (y * z - x * w),
            2 * (x * z - y * w), 2 * (y * z + x * w), 1 - 2 * (x * x + y * y)
        };
        float[] t = new float[10];
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                t[i * 3 + j] = r[i * 3] * m[j] + r[i * 3 + 1] * m[3 + j] + r[i * 3 + 2] * m[6 + j];
            }
        }
        t[9] = r[9] + n.tz;
        if (n instanceof Mesh) {
            out.addElement(new Object[] {n, t});
        } else if (n instanceof Group) {
            Vector c = ((Group) n).children;
            for (int i = 0; i < c.size(); i++) {
                collect((Node) c.elementAt(i), t, out);
            }
        }
    }

    private static void draw(Graphics g, Image2D img, int x, int y, int w, int h, float alpha) {
        int[] px = new int[w * h];
        for (int j = 0; j < h; j++) {
            int row = (j * img.height / h) * img.width;
            for (int i = 0; i < w; i++) {
                int p = img.pixels[row + i * img.width / w];
                px[j * w + i] = alpha >= 1 ? p : ((int) ((p >>> 24) * alpha) << 24) | (p & 0xffffff);
            }
        }
        g.drawRGB(px, 0, w, x, y, w, h, true);
    }
}
