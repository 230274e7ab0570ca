/* A stand-in for the LWUIT toolkit, written from its callers: LookAndFeel holds the look switches
 * the callers set; here only whether the two soft buttons are swapped. */
package com.ui.kit.theme;

public final class LookAndFeel {
    private boolean swapped;

    LookAndFeel() {
    }

    public void setSoftkeysSwapped(boolean swapped) {
        this.swapped = swapped;
    }

    public boolean isSoftkeysSwapped() {
        return swapped;
    }
}
