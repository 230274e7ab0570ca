/*
 * Fills a rectangle with one horizontal line per pixel row, coloring a band of rows with a
 * gradient from color to endColor. paint computes the band's pixel bounds and the gradient table
 * only when needed, and caches them with the height they were built for, so a repaint at the same
 * height reuses them. readState and writeState persist every field, the cached ones included, in
 * one fixed order after the superclass state.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

public class GradientLine extends Background2 {
    private int color;
    private int endColor;
    private int strokeStyle;
    private int startValue;
    private int endValue;
    private boolean percent;
    private int[] gradientColors;
    /**
     * Height that the gradient table and the pixel bounds were last computed for; any other height
     * makes paint rebuild them.
     */
    private int cachedHeight;
    private int startPixel;
    private int endPixel;

    public GradientLine(int startColorARGB, int endColorARGB, int lineStroke, int startValue, int endValue, boolean inPercent) {
        this.color = startColorARGB;
        this.endColor = endColorARGB;
        this.strokeStyle = lineStroke;
        this.startValue = startValue;
        this.endValue = endValue;
        this.percent = inPercent;
    }

    public void paint(int x, int y, int width, int height, Graphics g) {
        // Decremented so that each line spans x through x+width-1 inclusive, which is exactly
        // width pixels.
        width--;
        g.setStrokeStyle(strokeStyle);
        // Starts from the cached bounds, which are replaced below only when the cache is rebuilt.
        int start2 = startPixel;
        int end2 =  endPixel;
        if (gradientColors == null || cachedHeight != height) {
            int steps = height;
            // Equal start and end values make the band cover the full height, with height gradient
            // steps.
            if (startValue != endValue) {
                steps = endValue-startValue;
                // Percent values are scaled by the height: startValue 20, endValue 80 and height
                // 200 give rows 40 to 159 and 120 interpolated colors. Otherwise the values are
                // used directly as pixel rows.
                if (percent) {
                    startPixel = (startValue*height)/100;
                    endPixel = (endValue*height)/100;
                    steps = endPixel-startPixel;
                } else {
                    startPixel = startValue;
                    endPixel = endValue;
                }
                start2 = startPixel;
                end2 = endPixel;
            } else {
                endPixel = height;
                end2 = height;
            }
            gradientColors = ImageUtil.interpolateColors(color, endColor, steps);
            cachedHeight = height;
        }
        // Rows above the band use the start color. Rows below it keep the last gradient color,
        // because setColor is called only inside the band.
        g.setColor(color);
        for (int i=0; i <height; i++) {
            if (!(i < start2 || i >= end2)) {
                // index runs from 0 at the band's first row to steps-1 at its last row.
                int index = i-start2;
                g.setColor(gradientColors[index]);
            }
            g.drawLine(x, y, x+width, y);
            y++;
        }
        // Restores the solid stroke so later drawing with the same Graphics is not affected.
        g.setStrokeStyle(Graphics.SOLID);
    }

    public GradientLine() {}

    public void readState(DataInputStream in) throws IOException {
        super.readState(in);
        // Fields are read in exactly the order writeState writes them, so any change must be made
        // in both methods.
        this.endColor = in.readInt();
        this.endValue = in.readInt();
        this.endPixel = in.readInt();
        // A leading flag tells whether the cached gradient table follows, stored as a length and
        // then that many ints.
        if (in.readBoolean()) {
            int size = in.readInt();
            this.gradientColors = new int[size];
            for (int i = 0; i < size; i++) {
                gradientColors[i] = in.readInt();
            }
        }
        this.percent = in.readBoolean();
        this.cachedHeight = in.readInt();
        this.startValue = in.readInt();
        this.startPixel = in.readInt();
        this.strokeStyle = in.readInt();
        this.color = in.readInt();
    }

    public void writeState(DataOutputStream out) throws IOException {
        super.writeState(out);
        out.writeInt(endColor);
        out.writeInt(endValue);
        out.writeInt(endPixel);
        if (gradientColors != null) {
            out.writeBoolean(true);
            int size = gradientColors.length;
            out.writeInt(size);
            for (int i = 0; i < size; i++) {
                out.writeInt(gradientColors[i]);
            }
        } else {
            out.writeBoolean(false);
        }
        out.writeBoolean(percent);
        out.writeInt(cachedHeight);
        out.writeInt(startValue);
        out.writeInt(startPixel);
        out.writeInt(strokeStyle);
        out.writeInt(color);
    }
}
