package app.model;

import com.a.a.ah;

public class ExtendedItemInfo extends ItemInfo {
    private String comment;
    private ah icon;
    private String label;

    public ExtendedItemInfo() {
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setIcon(ah icon) {
        this.icon = icon;
    }

    public void setLabel(String value) {
        label = value;
    }

    public ah getIcon() {
        return icon;
    }
}
