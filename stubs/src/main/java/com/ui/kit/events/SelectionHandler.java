/* A stand-in for the LWUIT toolkit, written from its callers: SelectionHandler is the toolkit's
 * SelectionListener, told when a list's selection moves. */
package com.ui.kit.events;

public interface SelectionHandler {
    void selectionChanged(int oldSelected, int newSelected);
}
