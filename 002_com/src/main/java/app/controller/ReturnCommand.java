package app.controller;

import com.a.a.y;
import com.music.MusicPhoneApp;

final class ReturnCommand extends y {
    ReturnCommand(DetailForm this0, String commandText) {
        super(commandText);
    }

    public final void a(com.a.a.b.b_2 event) {
        MusicPhoneApp.mainForm.i_4();
    }
}
