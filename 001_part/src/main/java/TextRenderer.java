/*
 * Queues characters and image regions with positions, then paints the visible ones over a white,
 * background-painted area. The queue is four static arrays of 300 entries shared by all instances,
 * while count belongs to each renderer. drawWrapped lays text out one character at a time and
 * wraps when the next character would pass the width. paint offsets each entry by clipY and skips
 * those outside 0 to viewHeight. The entry kind selects the drawing: 0 is black text, 1 is white
 * text on a blue cell, 2 is an image region, and 3 is the same region mirrored (transform 2).
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class TextRenderer {

    private static final class ImageSpec {

        public Image image;
        public int srcX;
        public int srcY;
        public int width;
        public int height;

        ImageSpec(Image img, int sx, int sy, int w, int h) {
            this.srcX = sx;
            this.srcY = sy;
            this.width = w;
            this.height = h;
            this.image = img;
        }

    }

    public int width;
    public Font font;
    public int count;
    public int lineHeight;

    private static int[] xs = new int[300];
    private static int[] ys = new int[300];
    private static int[] kinds = new int[300];
    private static Object[] payloads = new Object[300];

    public TextRenderer(Graphics g, int width, Font font) {
        this.width = width;
        this.font = font;
        this.lineHeight = font.getHeight();
        this.count = 0;
    }

    public final void queueImage(int kind, Image img, int srcX, int srcY, int w, int h, int x, int y) {

        this.add(new ImageSpec(img, srcX, srcY, w, h), kind, x, y);
    }

    // Wraps text to the width and queues each character; returns the vertical offset of the last line.
    public final int drawWrapped(String text, int kind, int x, int y) {

        int lineOffset = 0;
        int column = 0;

        int i = 0;
        while (i < text.length()) {

            char c = text.charAt(i);

            // Character 31 ends the text early, and nothing after it is queued.
            if (c == 31) {
                break;
            }

            int width = this.font.charWidth(c);

            // The test includes x, so width is measured from the left edge: with width 100, x 10
            // and column 85, a 6-pixel character gives 101 > 100 and starts a new line.
            if (column + x + width > this.width) {

                lineOffset += this.lineHeight;
                column = 0;
            }

            this.add(c + "", kind, x + column, y + lineOffset);

            column += width;
            i++;
        }
        return lineOffset;
    }

    void add(Object item, int kind, int x, int y) {
        // Once 300 entries are queued, further ones are dropped without notice.
        if (this.count == 300) {
            return;
        }

        TextRenderer.xs[this.count] = x;
        TextRenderer.ys[this.count] = y;
        TextRenderer.kinds[this.count] = kind;
        TextRenderer.payloads[this.count] = item;

        this.count++;
    }

    public final void paint(Graphics gr, int clipY, int viewHeight) {
        gr.setFont(this.font);
        gr.setColor(255, 255, 255);
        gr.fillRect(0, 0, this.width, viewHeight);
        DetailView.paintBackground(gr, this.width, viewHeight);
        gr.setColor(0, 0, 0);
        for (int i = 0; i < this.count; i++) {

            int y = ys[i] - clipY;
            if (y < 0) {
                continue;
            }

            if (y > viewHeight) {
                continue;
            }

            int x = xs[i];
            if (TextRenderer.kinds[i] == 0) {
                gr.drawString((String) TextRenderer.payloads[i], x, y, Graphics.TOP | Graphics.LEFT);
            } else if (TextRenderer.kinds[i] == 1) {
                String text = (String) TextRenderer.payloads[i];
                gr.setColor(10, 10, 255);
                // The blue cell is one character wide and one line tall, matching the single
                // characters drawWrapped queues.
                gr.fillRect(x, y, this.font.charWidth(text.charAt(0)), this.lineHeight);
                gr.setColor(255, 255, 255);
                gr.drawString(text, x, y, Graphics.TOP | Graphics.LEFT);
                gr.setColor(0, 0, 0);
            } else {
                if (TextRenderer.kinds[i] == 2) {
                    ImageSpec img = (ImageSpec) TextRenderer.payloads[i];
                    gr.drawRegion(img.image, img.srcX, img.srcY, img.width, img.height, 0, x, y, Graphics.TOP | Graphics.LEFT);
                } else if (TextRenderer.kinds[i] == 3) {
                    ImageSpec img = (ImageSpec) TextRenderer.payloads[i];
                    gr.drawRegion(img.image, img.srcX, img.srcY, img.width, img.height, 2, x, y, Graphics.TOP | Graphics.LEFT);
                }
            }
        }
    }
}
