/*
 * Empties the controller's image cache and then its RSS caches, and only after both hides the busy
 * indicator.
 */
package com.zenvilor.micro.dict;

class RefreshTask implements Runnable {
	
	private final MainController controller;

	RefreshTask(MainController controller) {
		this.controller = controller;
	}
	
    public void run() {
    	MainController.getImageCacheOf(controller).clear();
    	MainController.getRssServiceOf(controller).clearCaches();
    	MainController.getScreenManager(controller).hideBusy();
    }

}
