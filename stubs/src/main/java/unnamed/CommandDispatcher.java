// Stand-in for the J2ME Polish Screen.ForwardCommandListener, written from its callers in package unnamed.
package unnamed;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * Receives the commands of a screen and hands them to the focused item first,
 * then to the screen's own listener.
 */
public class CommandDispatcher implements CommandListener {
    private final BaseScreen screen;

    public CommandDispatcher(BaseScreen screen) {
        this.screen = screen;
    }

    public void commandAction(Command c, Displayable d) {
        screen.dispatchCommand(c);
        screen.requestRepaint();
    }
}
