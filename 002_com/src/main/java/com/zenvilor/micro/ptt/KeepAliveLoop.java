/*
 * Runs garbage collection every ten seconds until KeepAliveGuard is stopped.
 */
package com.zenvilor.micro.ptt;

class KeepAliveLoop implements Runnable {

	public void run() {
		while (KeepAliveGuard.isRunning()) {
			try {
				Thread.sleep(10000);
				System.gc();
			} catch (Exception e) {
			}
		}		
	}	
}
