/* A stand-in for the LWUIT toolkit, written from its callers: CellRenderer is the toolkit's
 * ListCellRenderer: it gives the component that paints one item, and the one painted under the selection. */
package com.ui.kit.list;

import com.ui.kit.TransferListener;
import com.ui.kit.Widget;

public interface CellRenderer {
    Widget getListCellRendererComponent(TransferListener list, Object value, int index, boolean isSelected);

    Widget getListFocusComponent(TransferListener list);
}
