package app.widget;

import com.ui.kit.Canvas2;
import com.ui.kit.UiLabel;

/**
 * The boot screen's progress bar: the percentage, over a bar filled up to it.
 */
public class ProgressGauge extends UiLabel {
    private byte progress;

    public ProgressGauge() {
        super("0%");
        setAlignment(4);
    }

    public void setProgress(byte progress) {
        this.progress = progress;
        setText(progress + "%");
    }

    public void paint(Canvas2 g) {
        g.setColor(0x3366cc);
        g.fillRect(getX(), getY(), getWidth() * progress / 100, getHeight());
        super.paint(g);
    }
}
