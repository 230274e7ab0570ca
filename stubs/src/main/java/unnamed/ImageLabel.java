// Stand-in for the J2ME Polish ImageItem, written from its callers in package unnamed.
package unnamed;

import javax.microedition.lcdui.Image;

/**
 * An image, or its alternative text when there is no image. The placement
 * comes from the style.
 */
public class ImageLabel extends ItemBase {

    public ImageLabel(String label, Image image, int layout, String altText) {
        this(label, image, layout, altText, null);
    }

    public ImageLabel(String label, Image image, int layout, String altText, Style style) {
        super(image == null ? altText : null, image, style);
        this.label = label;
    }
}
