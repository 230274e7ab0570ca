/*
 * Opens the platform mail client with a prefilled recipient, subject and body, reporting problems
 * through the controller's screen manager. Without a network it shows message 111. Otherwise it
 * passes platformRequest a mailto URL built by joining the parts. A true result, which in MIDP
 * means the application must exit before the request is handled, brings up a dialog with quit and
 * cancel commands handled by the controller. Any exception also shows message 111, and the busy
 * indicator is hidden in every case.
 */
package com.zenvilor.micro.dict;

import com.zenvilor.micro.cache.NetworkChecker;

class MailComposer implements Runnable {
    private final MainController controller;
    private final String recipient;
    private final String subject;
    private final String body;

    MailComposer(final MainController controller, final String recipient, final String subject, final String body) {
        this.controller = controller;
        this.recipient = recipient;
        this.subject = subject;
        this.body = body;
    }

    public void run() {
        try {
            if (!NetworkChecker.isNetworkAvailable()) {
                MainController.getScreenManager(this.controller).showMessage(null, this.controller.getString(111), null, this.controller.getString(57), null, true);
            }
            else if (MainController.getMidlet().platformRequest("mailto:" + this.recipient + "?subject=" + this.subject + "&body=" + this.body)) {
                MainController.getScreenManager(this.controller).showDialog(null, this.controller.getString(82), null, this.controller.quitCommand, this.controller.cancelCommand).setCommandHandler(this.controller);
            }
        }
        catch (Exception ex) {
            MainController.getScreenManager(this.controller).showMessage(null, this.controller.getString(111), null, this.controller.getString(57), null, true);
            ex.printStackTrace();
        }
        finally {
            MainController.getScreenManager(this.controller).hideBusy();
        }
    }
}
