/* A stand-in for the LWUIT toolkit, written from its callers: SoftCommand is the toolkit's Command,
 * a soft-key action with a name, an optional icon and an id. actionPerformed runs when it is pressed. */
package com.ui.kit;

import com.ui.kit.events.ActionHandler;
import com.ui.kit.events.CommandEvent;

public class SoftCommand implements ActionHandler {
    private final String name;
    private final OffscreenCanvas icon;
    private final int id;

    public SoftCommand(String name) {
        this(name, null, 0);
    }

    public SoftCommand(String name, int id) {
        this(name, null, id);
    }

    public SoftCommand(String name, OffscreenCanvas icon) {
        this(name, icon, 0);
    }

    private SoftCommand(String name, OffscreenCanvas icon, int id) {
        this.name = name;
        this.icon = icon;
        this.id = id;
    }

    public String getCommandName() {
        return name;
    }

    public OffscreenCanvas getIcon() {
        return icon;
    }

    public int getId() {
        return id;
    }

    public void actionPerformed(CommandEvent event) {
    }
}
