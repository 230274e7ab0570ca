/* A stand-in for the LWUIT toolkit, written from its callers: CommandEvent is the toolkit's ActionEvent:
 * the component (or command) that acted, and the command if a command was pressed. */
package com.ui.kit.events;

import com.ui.kit.SoftCommand;

public class CommandEvent {
    private final Object source;
    private final SoftCommand command;

    public CommandEvent(Object source, SoftCommand command) {
        this.source = source;
        this.command = command;
    }

    public Object getSource() {
        return source;
    }

    public SoftCommand getCommand() {
        return command;
    }
}
