/*
 * Text panel used by DetailForm whose line count is capped at its row count when rows are limited.
 */
package app.controller;

import com.ui.kit.TextPanel;

final class ChoiceItem extends TextPanel {
    ChoiceItem(DetailForm owner, int appearanceMode, int choiceType) {
        super(2, 30);
    }

    public final int getLineCount() {
        if(isRowLimited()) {
            return getRows();
        }
        return super.getLineCount();
    }
}
