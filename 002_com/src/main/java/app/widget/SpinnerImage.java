package app.widget;

import com.ui.kit.OffscreenCanvas;
import com.ui.kit.UiLabel;

/**
 * The "please wait" icon: the image turned a quarter round every 150 ms while its form is shown.
 */
public class SpinnerImage extends UiLabel {
    private OffscreenCanvas[] frames = new OffscreenCanvas[4];
    private int frame;
    private long last;

    public SpinnerImage(OffscreenCanvas image) {
        super(image);
        int w = image.getWidth();
        int h = image.getHeight();
        int[] argb = new int[w * h];
        image.getNativeImage().getRGB(argb, 0, w, 0, 0, w, h);
        frames[0] = image;
        for (int i = 1; i < frames.length; i++) {
            // a quarter turn clockwise: (x, y) goes to (h - 1 - y, x) in an image h wide
            int[] turned = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    turned[x * h + (h - 1 - y)] = argb[y * w + x];
                }
            }
            argb = turned;
            int t = w;
            w = h;
            h = t;
            frames[i] = OffscreenCanvas.createImage(argb, w, h);
        }
    }

    public boolean update() {
        long now = System.currentTimeMillis();
        if (now - last < 150) {
            return false;
        }
        last = now;
        frame = (frame + 1) % frames.length;
        setIcon(frames[frame]);
        return true;
    }
}
