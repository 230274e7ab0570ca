/*
 * Hands the URL stored as a ListItem's context, which must be a String, to the platform and then
 * ends the application. destroyApp(true) runs only when platformRequest returns normally. A
 * ConnectionNotFoundException shows message 32 and a SecurityException shows message 101, each in
 * a dialog with the controller's back command and the controller as handler.
 */
package com.zenvilor.micro.dict;

import com.zenvilor.micro.ui.ListItem;

import javax.microedition.io.ConnectionNotFoundException;

class PlatformLinkOpener implements Runnable {
    private final MainController controller;
    private final ListItem item;

    PlatformLinkOpener(final MainController controller, final ListItem item) {
        this.controller = controller;
        this.item = item;
    }

    public void run() {
        try {
            final String url = (String)this.item.getContext();
            MainController.getMidlet().platformRequest(url);
            MainController.getMidlet().destroyApp(true);
        }
        catch (ConnectionNotFoundException ex) {
            MainController.getScreenManager(this.controller).showDialog(null, this.controller.getString(32), null, null, this.controller.backCommand).setCommandHandler(this.controller);
        }
        catch (SecurityException ex2) {
            MainController.getScreenManager(this.controller).showDialog(null, this.controller.getString(101), null, null, this.controller.backCommand).setCommandHandler(this.controller);
        }
    }
}
