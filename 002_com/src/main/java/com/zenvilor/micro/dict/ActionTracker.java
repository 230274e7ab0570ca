/*
 * Wraps one shared com.zenvilor.tracking.ActionTracker in static calls. init builds and uploads it
 * once, track records positive action codes at clock-corrected times, and close saves the events
 * and drops the tracker, so track and close need init first.
 */
package com.zenvilor.micro.dict;

import com.zenvilor.micro.ui.AppHost;

public class ActionTracker {
	private static com.zenvilor.tracking.ActionTracker tracker = null;
	private static long timeOffset = 0;

	public static void init(String id, long systemDate) {
		if (tracker == null) {
			tracker = new com.zenvilor.tracking.ActionTracker("CARRIER", "APP_ID",
					id, false);
			tracker.upload();
			String msg = "### XActionTracked Init : CARRIER/APP_ID/" + id;
			System.out.println(msg);
			AppHost.log(msg);
		}
		// Runs on every init, so a later call re-syncs the clock offset even when the tracker
		// already exists.
		timeOffset = systemDate - System.currentTimeMillis();
	}

	public static void track(int action) {
		if (action > 0) {
			tracker.addEvent(action, System.currentTimeMillis() + timeOffset);
			System.out.println("### ActTracker.add : " + action);
			AppHost.log("### ActTracker.add : " + action);
		}
	}

	public static void close() {
		tracker.saveEvents();
		tracker = null;
		System.out.println("### ActTracker.close");
		AppHost.log("### ActTracker.close");
	}
}
