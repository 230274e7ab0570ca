package unnamed;

import com.evrerio.microedition.MscoMidlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;

/**
 * Passes the commands of the app's screens to the MscoMidlet.
 */
public class CommandHandler implements CommandListener {

    private MscoMidlet midlet;

    public CommandHandler(MscoMidlet midlet) {
        this.midlet = midlet;
    }

    public void commandAction(Command command, Displayable displayable) {
        if (midlet != null) {
            midlet.commandAction(command, displayable);
        }
    }

    /** Lets go of the MscoMidlet when the app exits. */
    public void release() {
        midlet = null;
    }
}
