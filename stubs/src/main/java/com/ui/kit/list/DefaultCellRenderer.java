/* A stand-in for the LWUIT toolkit, written from its callers: DefaultCellRenderer is the toolkit's
 * DefaultListCellRenderer: a label showing the item's text, optionally numbered, highlighted when selected. */
package com.ui.kit.list;

import com.ui.kit.TransferListener;
import com.ui.kit.UiLabel;
import com.ui.kit.Widget;

public class DefaultCellRenderer extends UiLabel implements CellRenderer {
    private final boolean showNumbers;
    private int selectionTransparency = 255;
    private final UiLabel focus = new UiLabel();

    public DefaultCellRenderer(boolean showNumbers) {
        this.showNumbers = showNumbers;
        focus.getStyle().setBgColor(0x3366cc);
    }

    /** How opaque the selection highlight is, 0 to 255. */
    public void setSelectionTransparency(int t) {
        selectionTransparency = t;
    }

    public Widget getListCellRendererComponent(TransferListener list, Object value, int index, boolean isSelected) {
        setText((showNumbers ? (index + 1) + ". " : "") + (value == null ? "" : value.toString()));
        return this;
    }

    public Widget getListFocusComponent(TransferListener list) {
        focus.getStyle().setBgTransparency(selectionTransparency);
        return focus;
    }
}
