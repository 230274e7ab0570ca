/* A stand-in for the LWUIT toolkit, written from its callers: CommandEvent is the toolkit's ActionEvent:
 * the component (or command) that acted, the command if a command was pressed, and the game action
 * (UP 1, LEFT 2, RIGHT 5, DOWN 6, FIRE 8) for a form's game-key listeners, else -1. */
package com.ui.kit.events;

import com.ui.kit.SoftCommand;

public class CommandEvent {
    private final Object source;
    private final SoftCommand command;
    private final int keyEvent;

    public CommandEvent(Object source, SoftCommand command) {
        this.source = source;
        this.command = command;
        this.keyEvent = -1;
    }

    public CommandEvent(Object source, int keyEvent) {
        this.source = source;
        this.command = null;
        this.keyEvent = keyEvent;
    }

    public Object getSource() {
        return source;
    }

    public SoftCommand getCommand() {
        return command;
    }

    public int getKeyEvent() {
        return keyEvent;
    }
}
