package com.zenvilor.micro.dict;

import com.zenvilor.micro.cache.NetworkChecker;
import com.zenvilor.micro.ui.CommandHandler;

class MailComposer implements Runnable {
    private final MainController state;
    private final String recipient;
    private final String subject;
    private final String body;

    MailComposer(final MainController state, final String recipient, final String subject, final String body) {
        this.state = state;
        this.recipient = recipient;
        this.subject = subject;
        this.body = body;
    }

    public void run() {
        try {
            if (!NetworkChecker.isNetworkAvailable()) {
                MainController.getScreenManager(this.state).showMessage(null, this.state.getString(111), null, this.state.getString(57), null, true);
            }
            else if (MainController.getMidlet().platformRequest("mailto:" + this.recipient + "?subject=" + this.subject + "&body=" + this.body)) {
                MainController.getScreenManager(this.state).showDialog(null, this.state.getString(82), null, this.state.quitCommand, this.state.cancelCommand).setCommandHandler((CommandHandler)this.state);
            }
        }
        catch (Exception ex) {
            MainController.getScreenManager(this.state).showMessage(null, this.state.getString(111), null, this.state.getString(57), null, true);
            ex.printStackTrace();
        }
        finally {
            MainController.getScreenManager(this.state).hideBusy();
        }
    }
}
