/*
 * Receives each requested image or null, its URL, context and error.
 */
package com.zenvilor.micro.network;

import javax.microedition.lcdui.Image;

public interface ImageLoadListener {

    void onImageLoaded(Image image, String url, Object context, Exception error);
}
