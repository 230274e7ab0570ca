// Stand-in for the J2ME Polish TextField, written from its callers in package unnamed.
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

/**
 * A text field. Fire or a typed key opens the device's text editor; OK takes
 * its text, Cancel keeps the old one.
 */
public class TextInputField extends TextLabel implements CommandListener {
    private final int maxSize;
    private final int constraints;
    private String inputMode;

    public TextInputField(String label, String text, int maxSize, int constraints, Style style) {
        super(label, text == null ? "" : text, 3, style);
        this.maxSize = maxSize;
        this.constraints = constraints;
    }

    public String getString() {
        return text;
    }

    public String getText() {
        return text;
    }

    public void setString(String text) {
        setText(text == null ? "" : text);
    }

    public void setInitialInputMode(String mode) {
        inputMode = mode;
    }

    protected boolean handleKey(int keyCode, int gameAction) {
        if (gameAction != Canvas.FIRE && keyCode < 32) {
            return false;
        }
        TextBox editor = new TextBox(label, text, maxSize, constraints);
        if (inputMode != null) {
            editor.setInitialInputMode(inputMode);
        }
        editor.addCommand(UiStyles.okCommand);
        editor.addCommand(UiStyles.cancelCommand);
        editor.setCommandListener(this);
        UiStyles.display.setCurrent(editor);
        return true;
    }

    public void commandAction(Command c, Displayable d) {
        if (c == UiStyles.okCommand) {
            setString(((TextBox) d).getString());
        }
        UiStyles.display.setCurrent(screen);
    }
}
