/*
 * ItemInfo with an extra comment, label and icon. ThumbnailItemView shows the icon for unfocused
 * rows and the inherited image for the focused row.
 */
package app.model;

import com.ui.kit.OffscreenCanvas;

public class ExtendedItemInfo extends ItemInfo {
    private String comment;
    private OffscreenCanvas icon;
    private String label;

    public ExtendedItemInfo() {
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setIcon(OffscreenCanvas icon) {
        this.icon = icon;
    }

    public void setLabel(String value) {
        label = value;
    }

    public OffscreenCanvas getIcon() {
        return icon;
    }
}
