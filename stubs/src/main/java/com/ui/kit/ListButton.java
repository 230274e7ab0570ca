/* A stand-in for the LWUIT toolkit, written from its callers: ListButton is the toolkit's Button,
 * a focusable label that tells its action listeners when FIRE is pressed on it. */
package com.ui.kit;

import com.ui.kit.events.ActionHandler;
import com.ui.kit.events.CommandEvent;
import com.ui.kit.style.Style;

import java.util.Vector;

public class ListButton extends UiLabel {
    private final Vector listeners = new Vector();

    public ListButton(String text) {
        super(text, "Button");
        setFocusable(true);
    }

    public void addActionListener(ActionHandler l) {
        listeners.addElement(l);
    }

    Style focusStyle() {
        Style s = new Style(getStyle());
        s.setBgImage(null);
        s.setBgColor(0x3366cc);
        s.setBgTransparency(255);
        s.setFgColor(0xffffff);
        return s;
    }

    boolean fire() {
        CommandEvent e = new CommandEvent(this, null);
        for (int i = 0; i < listeners.size(); i++) {
            ((ActionHandler) listeners.elementAt(i)).actionPerformed(e);
        }
        return true;
    }
}
