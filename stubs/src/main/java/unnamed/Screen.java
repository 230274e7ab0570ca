// Stand-in for the J2ME Polish Displayable interface, written from its callers in package unnamed.
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A screen that can paint itself, also beneath another one (an alert's overlay).
 */
public interface Screen {
    void paint(Graphics g);
}
