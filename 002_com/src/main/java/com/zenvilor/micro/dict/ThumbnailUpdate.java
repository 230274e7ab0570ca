/*
 * Applies one finished image load to a ChannelScreen. state is an Object[] whose first entry is
 * the target (channelList, subChannelList or imageItem) and whose second is the channel row index.
 * For subChannelList a third entry gives the sub-row. A failed or null load is replaced by a
 * broken image, 108 for imageItem and 107 otherwise, and stored in the controller's image cache
 * under key. Sub-list and image updates apply only while their row is still the selected channel.
 */
package com.zenvilor.micro.dict;

import javax.microedition.lcdui.Image;

class ThumbnailUpdate implements Runnable {
	
	private final Image image;
	private final Object state;
	private final Exception exception;
	private final String key;
	private final ChannelScreen screen;

	ThumbnailUpdate(ChannelScreen screen, Image image, Object state, Exception exception, String key) {
		this.screen = screen;
		this.image = image;
		this.state = state;
		this.exception = exception;
		this.key = key;
	}
	
    public void run() {
        Image image = this.image;
        try {
        	Object[] tuple = (Object[]) state;
        	int index = ((Integer) tuple[1]).intValue();
        	if (exception != null || image == null) {
        		if (tuple[0] == screen.imageItem) {
                	image = ImageCache.getImage(108);
        		} else {
            		image = ImageCache.getImage(107);
        		}
            	screen.controller.getImageCache().putImage(key, image);
        	}
        	
        	if (tuple[0] == screen.channelList) {
        		screen.channelList.set(index, screen.channelList.getString(index), image);
        	} else {
            	if (index == screen.channelList.getSelectedIndex()) {
                	if (tuple[0] == screen.subChannelList) {
                		int subIndex = ((Integer) tuple[2]).intValue();
                		screen.subChannelList.set(subIndex, screen.subChannelList.getString(subIndex), image);
                	} else if (tuple[0] == screen.imageItem) {
                		screen.imageItem.setSheet(image, image.getWidth(), image.getHeight());
                		screen.imageItem.invalidate();
                	}
            	}
        	}
        } catch (Exception pe) {
        	// A bad cast or index in the state tuple lands here: the trace is printed and the
        	// update is dropped.
        	pe.printStackTrace();
        }
    }

}
