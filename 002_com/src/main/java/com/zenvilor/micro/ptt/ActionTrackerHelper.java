/*
 * Keeps at most one action tracker for the PTT part, created lazily and shared through static
 * methods.
 */
package com.zenvilor.micro.ptt;

import com.zenvilor.tracking.ActionTracker;

public class ActionTrackerHelper {

	private static ActionTracker tracker = null;

	public static void initTracker(String subno) {
		// A second init while a tracker exists is ignored, including its subno.
		if (tracker == null) {
			tracker = new ActionTracker("KHOME", "PTT", subno, false);
			tracker.upload();
			System.out.println("### XActionTracked Init : KHOME/PTT/" + subno);
		}
	}

	public static void addAction(int actionId) {
		// Actions recorded before init or after close are dropped.
		if (tracker != null) {
			tracker.recordEvent(actionId);
			System.out.println("### ActTracker.add : " + actionId);
		}
	}

	public static void closeTracker() {
		if (tracker != null) {
			tracker.saveEvents();
			// Clearing the field lets a later init create a fresh tracker.
			tracker = null;
			System.out.println("### ActTracker.close");
		}
	}
}
