package app.controller;

import com.a.a.l;

final class ChoiceItem extends l {
    ChoiceItem(DetailForm this0, int appearanceMode, int choiceType) {
        super(2, 30);
    }

    public final int a_7() {
        if(t_4()) {
            return s_3();
        }
        return super.a_7();
    }
}
