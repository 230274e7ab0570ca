package com.zenvilor.micro.dict;

import com.zenvilor.micro.ui.CommandHandler;
import com.zenvilor.micro.ui.ListItem;

import javax.microedition.io.ConnectionNotFoundException;

class PlatformLinkOpener implements Runnable {
    private final MainController state;
    private final ListItem item;

    PlatformLinkOpener(final MainController state, final ListItem item) {
        this.state = state;
        this.item = item;
    }

    public void run() {
        try {
            final String url = (String)this.item.getContext();
            MainController.getMidlet().platformRequest(url);
            MainController.getMidlet().destroyApp(true);
        }
        catch (ConnectionNotFoundException ex) {
            MainController.getScreenManager(this.state).showDialog(null, this.state.getString(32), null, null, this.state.backCommand).setCommandHandler((CommandHandler)this.state);
        }
        catch (SecurityException ex2) {
            MainController.getScreenManager(this.state).showDialog(null, this.state.getString(101), null, null, this.state.backCommand).setCommandHandler((CommandHandler)this.state);
        }
    }
}
