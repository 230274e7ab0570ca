/*
 * Contract for a transition that is stepped by update and painted by draw.
 */
package com.app.transition;

import com.ui.kit.Canvas2;

public interface Effect {
    public boolean update();

    public void draw(Canvas2 g);
}
