/* A stand-in for the LWUIT toolkit, written from its callers: LayeredSprite is the toolkit's Dialog,
 * a form drawn over the screen it was opened from. show() is modal: it returns when the dialog is
 * disposed (by a command, its timeout or dispose() from any thread) and gives the command pressed. */
package com.ui.kit;

import com.ui.kit.layout.RegionLayout;
import com.ui.kit.style.Style;
import com.ui.kit.theme.ThemeManager;

public class LayeredSprite extends UiForm {
    UiForm previous;
    volatile boolean showing;
    private boolean disposeEarly;
    private boolean autoDispose = true;
    private long timeout;
    private long shownAt;
    private SoftCommand result;

    public LayeredSprite() {
        getStyle().setBgTransparency(0);
        content.setStyle(ThemeManager.getInstance().createStyle("Dialog", 0, 0xe0e0e0, 255, 3));
    }

    /** A message with an OK and an optional cancel button; true when OK was pressed. */
    public static boolean show(String title, String text, String okText, String cancelText) {
        LayeredSprite d = new LayeredSprite();
        d.setTitle(title);
        d.setLayout(new RegionLayout());
        TextPanel body = new TextPanel(text, 2, 20);
        body.setEditable(false);
        body.setGrowByContent(true);
        body.getStyle().setBgTransparency(0);
        d.addComponent("Center", body);
        SoftCommand ok = new SoftCommand(okText);
        d.addCommand(ok);
        if (cancelText != null) {
            d.addCommand(new SoftCommand(cancelText));
        }
        d.setDefaultCommand(ok);
        int h = screenHeight();
        return d.show(h / 4, h / 4, 10, 10, true) == ok;
    }

    /** Shows the dialog with these margins from the screen's edges; waits until it is disposed. */
    public SoftCommand show(int top, int bottom, int left, int right, boolean includeTitle) {
        AppContext ctx = AppContext.getInstance();
        synchronized (this) {
            if (disposeEarly || ctx == null) {
                disposeEarly = false;
                return null;
            }
            showing = true;
        }
        result = null;
        setBounds(left, top, screenWidth() - left - right, screenHeight() - top - bottom);
        shownAt = System.currentTimeMillis();
        ctx.showForm(this);
        if (!showing) {
            // disposed while it was being put up: take it down again
            ctx.closeDialog(this);
        }
        ctx.waitFor(this);
        return result;
    }

    private static int screenWidth() {
        return AppContext.screenWidth();
    }

    private static int screenHeight() {
        return AppContext.screenHeight();
    }

    public void dispose() {
        synchronized (this) {
            if (!showing) {
                disposeEarly = true;
                return;
            }
            showing = false;
        }
        AppContext ctx = AppContext.getInstance();
        if (ctx != null) {
            ctx.closeDialog(this);
        }
    }

    /** The content pane (the dialog's body under the title). */
    public AnimatedSprite getContent() {
        return content;
    }

    public Style getDialogStyle() {
        return content.getStyle();
    }

    public void setDialogStyle(Style s) {
        content.setStyle(s);
    }

    public void setSoftButtonStyle(Style s) {
        softBar.setStyle(s);
    }

    /** Whether a command or the timeout closes the dialog. */
    public void setAutoDispose(boolean auto) {
        autoDispose = auto;
    }

    /** Closes the dialog this many ms after it is shown. */
    public void setTimeout(long ms) {
        timeout = ms;
    }

    void checkTimeout(long now) {
        if (showing && autoDispose && timeout > 0 && now - shownAt >= timeout) {
            dispose();
        }
    }

    void fireCommand(SoftCommand c) {
        result = c;
        super.fireCommand(c);
        if (autoDispose && showing) {
            dispose();
        }
    }
}
