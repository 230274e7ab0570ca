// Stand-in for the J2ME Polish RoundRectBorder, written from its callers in package unnamed.
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * A rounded frame of the given width.
 */
public class OutlineSpec extends Border {
    private int color;
    private int arcWidth;
    private int arcHeight;

    public OutlineSpec(int color, int width, int arcWidth, int arcHeight) {
        this.color = color;
        this.width = width;
        this.arcWidth = arcWidth;
        this.arcHeight = arcHeight;
    }

    public void paintRegion(int x, int y, int w, int h, Graphics g) {
        g.setColor(color);
        for (int i = 0; i < width; i++) {
            g.drawRoundRect(x + i, y + i, w - 1 - 2 * i, h - 1 - 2 * i, arcWidth, arcHeight);
        }
    }

    public void readFrom(DataInputStream in) throws IOException {
        readState(in);
        color = in.readInt();
        width = in.readInt();
        arcWidth = in.readInt();
        arcHeight = in.readInt();
    }

    public void writeTo(DataOutputStream out) throws IOException {
        writeState(out);
        out.writeInt(color);
        out.writeInt(width);
        out.writeInt(arcWidth);
        out.writeInt(arcHeight);
    }
}
