/*
 * Holds the flag that keeps the keep-alive loop running; each start call launches a new loop
 * thread.
 */
package com.zenvilor.micro.ptt;

public class KeepAliveGuard  {
	
	private static boolean running = false;
	
	public static void stop() {
		running = false;
	}
	
	public static void start() {
		running = true;
		new Thread(new KeepAliveLoop()).start();
	}
	
	static boolean isRunning() {
		return running;
	}
}
