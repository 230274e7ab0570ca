package unnamed;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.Item;

/**
 * The advertisement banner under the progress bar of the loading page.
 */
public class PictureItem extends ImageLabel {

    public PictureItem(String label, String altText, Image image, Style style) {
        super(label, image, Item.LAYOUT_CENTER, altText, style);
    }
}
