package emu;

import javax.microedition.midlet.MIDlet;

/** An empty MIDlet: gives tests MicroEmulator's device context (display, fonts, images, RMS, connections). */
public class Blank extends MIDlet {
    /**
     * Nothing to show; the tests set the display's screens themselves.
     */
    protected void startApp() {
    }

    protected void pauseApp() {
    }

    protected void destroyApp(boolean unconditional) {
    }
}
