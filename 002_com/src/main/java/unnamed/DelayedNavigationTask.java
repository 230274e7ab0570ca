/*
 * TimerTask whose every run calls the midlet's startSyncMessage, passing null and the midlet's own
 * store.
 */
package unnamed;

import com.evrerio.microedition.MscoMidlet;

import java.util.TimerTask;

/**
 * 定时跳转任务
 */
public class DelayedNavigationTask extends TimerTask {

    private final MscoMidlet midlet;

    public DelayedNavigationTask(MscoMidlet midlet) {
        this.midlet = midlet;
    }

    public void run() {
        midlet.startSyncMessage(null, midlet.getStore());
    }
}
