/* A stand-in for the LWUIT toolkit, written from its callers: Drawable is the toolkit's M3G callback,
 * the code that renders into the bound Graphics3D. */
package com.ui.kit;

import javax.microedition.m3g.Graphics3D;

public interface Drawable {
    void render(Graphics3D g);
}
