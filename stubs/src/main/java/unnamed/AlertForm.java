// Stand-in for the J2ME Polish Alert, written from its callers in package unnamed.
package unnamed;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

/**
 * A message over the previous screen. Without a command listener of its own
 * it gets an OK command that goes on to the next screen (or back to the previous one).
 */
public class AlertForm extends ItemForm {
    /** The screen shown before, to go back to. */
    public Displayable previousScreen;
    private final TextLabel message;
    private Displayable next;
    private boolean hasListener;

    public AlertForm(String title, String text, Image image, AlertType type, Style style) {
        super(title, style);
        if (image != null) {
            appendImage(image);
        }
        message = new TextLabel(null, text, UiStyles.alertContentStyle);
        appendItem(message);
    }

    public void setMessage(String text) {
        message.setText(text);
    }

    public void setCommandListener(CommandListener listener) {
        super.setCommandListener(listener);
        hasListener = listener != null;
    }

    public static void show(Display display, AlertForm alert, Displayable next) {
        alert.next = next;
        if (!alert.hasListener) {
            alert.addCommand(UiStyles.okCommand);
        }
        UiStyles.showScreen(display, alert);
    }

    protected boolean dispatchCommand(Command c) {
        if (hasListener) {
            return super.dispatchCommand(c);
        }
        UiStyles.display.setCurrent(next != null ? next : previousScreen);
        return true;
    }

    public void hideNotify() {
        super.hideNotify();
        previousScreen = null;
    }
}
