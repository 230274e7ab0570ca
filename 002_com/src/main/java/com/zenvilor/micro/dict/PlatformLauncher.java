/*
 * Asks the MIDlet to open a URL through platformRequest and reports the outcome through the
 * controller's screen manager. A true return means the MIDlet must exit before the request is
 * handled, so a dialog offers the controller's quit and open-platform commands.
 * ConnectionNotFoundException leads to an error message chosen by errorKind. SecurityException
 * leads to a fixed message with string 101.
 */
package com.zenvilor.micro.dict;

import javax.microedition.io.ConnectionNotFoundException;

class PlatformLauncher implements Runnable {
	
	private final String url;
	private final String fallbackText;
	private final int errorKind;
	private final MainController controller;

	PlatformLauncher(MainController controller, String url, String fallbackText, int errorKind) {
		this.controller = controller;
		this.url = url;
		this.fallbackText = fallbackText;
		this.errorKind = errorKind;
	}
	
    public void run() {
        try {
            if (MainController.getMidlet().platformRequest(url)) {
            	// Uses fallbackText as the dialog text when one was given, otherwise string 82.
            	MainController.getScreenManager(controller).showDialog(null, (fallbackText != null) ? fallbackText : controller.getString(82), null,
            			controller.quitCommand, controller.openPlatformCommand).setCommandHandler(controller);
            }
        } catch (javax.microedition.io.ConnectionNotFoundException e){
        	e.printStackTrace();
        	String errorText = "";
        	
        	// Any mode other than the three named ones gets the same text as MODE_ALTERNATE,
        	// string 32.
        	if (errorKind == MainController.MODE_DEFAULT) {
                errorText = controller.getString(145);
        	} else if (errorKind == MainController.MODE_ALTERNATE) {
                errorText = controller.getString(32);
        	} else if (errorKind == MainController.MODE_EXTERNAL) {
                errorText = controller.getString(148);
        	} else {
        		errorText = controller.getString(32);
        	}
    		MainController.getScreenManager(controller).showMessage(null, errorText, null, controller.getString(57), null, true);
        } catch (SecurityException e) {
        	e.printStackTrace();
    		MainController.getScreenManager(controller).showMessage(null, controller.getString(101), null, controller.getString(57), null, true);
        }
    }
	
}
