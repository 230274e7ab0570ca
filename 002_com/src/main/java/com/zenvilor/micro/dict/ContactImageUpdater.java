/*
 * Runnable that applies a finished image load to one list row; on error or a null image it stores
 * fallback image 107 under the key, then sets the row if still current.
 */
package com.zenvilor.micro.dict;

import javax.microedition.lcdui.Image;

class ContactImageUpdater implements Runnable {
    private final ImageListScreen screen;
    private final Image image;
    private final Exception error;
    private final String key;
    private final Object payload;

    ContactImageUpdater(final ImageListScreen screen, final Image image, final Exception error, final String key, final Object payload) {
        this.screen = screen;
        this.image = image;
        this.error = error;
        this.key = key;
        this.payload = payload;
    }

    public void run() {
        Image image = this.image;
        if (this.error != null || this.image == null) {
            image = ImageCache.getImage(107);
            ImageListScreen.controllerOf(this.screen).getImageCache().putImage(this.key, image);
        }
        // The payload must be an Object[] holding the names array and an Integer row index, or the
        // casts throw ClassCastException.
        final Object[] array = (Object[])this.payload;
        final int intValue = ((Integer)array[1]).intValue();
        // The identity check skips results that belong to an older names array, so a rebuilt list
        // is not overwritten.
        if (array[0] == ImageListScreen.namesOf(this.screen)) {
            ImageListScreen.listOf(this.screen).set(intValue, ImageListScreen.listOf(this.screen).getString(intValue), image);
        }
    }
}
