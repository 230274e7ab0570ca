package com.app.transition;

import com.app.ui.Canvas2;

public interface Effect {
    public boolean update();

    public void draw(Canvas2 g);
}
