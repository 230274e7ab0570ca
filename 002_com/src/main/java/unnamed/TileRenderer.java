/*
 * Abstract base for drawing one CommandItem cell; subclasses supply placeCell and renderCell.
 * activate and deactivate set the active flag and, given a Style, copy its gap, borderWidth and
 * priority into this renderer's height, width and flags. The low two bits of flags decide
 * isAnimated and isLooping. draw reports the cell's area to a BoundingBox only when isVisible is
 * true, and the position, size, flags and booleans are persisted in a fixed order.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * Base renderer for a CommandItem cell, configured from a Style and persistable.
 */
public abstract class TileRenderer implements Persistable {
    protected int y;
    protected int x;
    protected int width;
    protected int height;
    protected int flags;
    protected boolean isAnimated;
    protected boolean isLooping;
    /**
     * Transient, so it is never streamed and stays whatever this instance was given after
     * readFrom.
     */
    protected transient CommandItem cell;
    protected boolean active;

    protected abstract void placeCell(CommandItem item, int x, int y);

    protected abstract void renderCell(CommandItem item, int x, int y, int x1, int y1, Graphics g);

    protected void drawCell(CommandItem item, int x, int y, int x1, int y1, Graphics g) {
        item.paintRegion(x, y, x1, y1, g);
    }

    public void activate(Style style, int dir) {
        active = true;
        if (style != null) {
            applyStyle(style);
        }
    }

    protected void deactivate(Style style) {
        active = false;
        if (style != null) {
            applyStyle(style);
        }
    }

    /**
     * Example: the default Style has priority 20, binary 10100, so the low two bits are 0 and both
     * booleans end up false; a priority of 3 gives animated but not looping, and 2 gives looping
     * only.
     */
    protected void applyStyle(Style style) {
        height = style.gap;
        width = style.borderWidth;
        flags = style.priority;
        if ((flags & 0x3) == 3) {
            isAnimated = true;
            isLooping = false;
        } else {
            isAnimated = false;
            if ((flags & 0x2) == 2) {
                isLooping = true;
            } else {
                isLooping = false;
            }
        }
    }

    /**
     * delta is not used here. The cell's rectangle is added to the box only when isVisible returns
     * true.
     */
    public void draw(long delta, BoundingBox box) {
        if (isVisible()) {
            drawCellTo(cell, box);
        }
    }

    protected void drawCellTo(CommandItem item, BoundingBox box) {
        // Grows the box to cover the item's position and its width and height fields.
        box.includeRect(item.getX(), item.getY(), item.width, item.height);
    }

    /**
     * The base version always returns false, so draw does nothing unless a subclass overrides
     * this.
     */
    public boolean isVisible() {
        return false;
    }

    public void update() {
    }

    public void onReset() {
    }

    protected boolean canApply(CommandItem item, Style style) {
        return true;
    }

    public void drawComponent(Background2 component, int x, int y, int x1, int y1, Graphics g) {
        component.paint(x, y, x1, y1, g);
    }

    public void drawWidget(Border widget, int x, int y, int x1, int y1, Graphics g) {
        widget.paintRegion(x, y, x1, y1, g);
    }

    /**
     * Fields come back in the same order writeTo sends them: x, y, three booleans, then flags,
     * height and width.
     */
    public void readFrom(DataInputStream in) throws IOException {
        x = in.readInt();
        y = in.readInt();
        active = in.readBoolean();
        isAnimated = in.readBoolean();
        isLooping = in.readBoolean();
        flags = in.readInt();
        height = in.readInt();
        width = in.readInt();
    }

    public void writeTo(DataOutputStream out) throws IOException {
        out.writeInt(x);
        out.writeInt(y);
        out.writeBoolean(active);
        out.writeBoolean(isAnimated);
        out.writeBoolean(isLooping);
        out.writeInt(flags);
        out.writeInt(height);
        out.writeInt(width);
    }
}
