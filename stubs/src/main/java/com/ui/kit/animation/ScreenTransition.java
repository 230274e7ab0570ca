/* A stand-in for the LWUIT toolkit, written from its callers: ScreenTransition is the toolkit's
 * CommonTransitions slide: the new screen pushes the old one out, horizontally (type 0) or vertically (1);
 * forward comes in from the right/bottom. When the new screen is a dialog only the dialog slides in,
 * over the screen it was opened from. */
package com.ui.kit.animation;

import com.app.transition.AbstractEffect;
import com.app.transition.Interpolator;
import com.ui.kit.Canvas2;
import com.ui.kit.LayeredSprite;
import com.ui.kit.Widget;

public final class ScreenTransition extends AbstractEffect {
    private final int type;
    private final boolean forward;
    private final int duration;
    private Interpolator motion;
    private boolean done;

    private ScreenTransition(int type, boolean forward, int duration) {
        this.type = type;
        this.forward = forward;
        this.duration = duration;
    }

    public static ScreenTransition createSlide(int type, boolean forward, int duration) {
        return new ScreenTransition(type, forward, duration);
    }

    /** The flag (the dialog's menu drawn along) changes nothing here. */
    public static ScreenTransition createSlide(int type, boolean forward, int duration, boolean dialogMenu) {
        return new ScreenTransition(type, forward, duration);
    }

    public AbstractEffect copy() {
        return new ScreenTransition(type, forward, duration);
    }

    private int span() {
        Widget w = getFrom() != null ? getFrom() : getTo();
        return w == null ? 0 : type == 0 ? w.getWidth() : w.getHeight();
    }

    public void start() {
        done = false;
        motion = Interpolator.createLinear(0, span(), duration);
        motion.begin();
    }

    public boolean update() {
        if (motion == null || done) {
            return false;
        }
        done = motion.isFinished();
        return true;
    }

    public void draw(Canvas2 g) {
        int p = motion == null ? span() : motion.value();
        int dir = forward ? -1 : 1;
        Widget from = getFrom();
        Widget to = getTo();
        if (to instanceof LayeredSprite) {
            int size = type == 0 ? to.getX() + to.getWidth() : to.getY() + to.getHeight();
            int off = -dir * (size - p * size / Math.max(1, span()));
            if (from != null) {
                from.draw(g);
            }
            shift(g, off);
            to.draw(g);
            shift(g, -off);
            return;
        }
        if (from != null) {
            shift(g, dir * p);
            from.draw(g);
            shift(g, -dir * p);
        }
        if (to != null) {
            int off = dir * p - dir * span();
            shift(g, off);
            to.draw(g);
            shift(g, -off);
        }
    }

    private void shift(Canvas2 g, int d) {
        if (type == 0) {
            g.translate(d, 0);
        } else {
            g.translate(0, d);
        }
    }
}
