/* A stand-in for the LWUIT toolkit, written from its callers: ActionHandler is the toolkit's ActionListener. */
package com.ui.kit.events;

public interface ActionHandler {
    void actionPerformed(CommandEvent event);
}
