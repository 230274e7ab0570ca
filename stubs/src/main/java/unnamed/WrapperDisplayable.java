// Stand-in for the J2ME Polish screen-change animation, written from its callers in package unnamed.
package unnamed;

import javax.microedition.lcdui.Canvas;

/**
 * A canvas shown in place of another displayable, which it wraps.
 */
public abstract class WrapperDisplayable extends Canvas {
    public Object wrapped;
}
