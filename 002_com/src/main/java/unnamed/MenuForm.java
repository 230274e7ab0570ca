/*
 * Displays one image on a form, either as a copy scaled to the form's width (mode 0) or as loaded
 * (mode 1). append(Image) stores the image and shows mode 0. setMenuMode rebuilds the form and
 * swaps the mode command: firstCommand in mode 0, secondCommand in mode 1. createBackAlert returns
 * the screen set by append(Displayable), or else the midlet's rating form.
 */
package unnamed;

import com.evrerio.microedition.MscoMidlet;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;

/**
 * Shows a downloaded coupon picture, fitted to the screen width
 * (mode 0) or at its own size (mode 1).
 */
public class MenuForm extends Form {

    public static Command firstCommand = new Command("原尺寸", Command.SCREEN, 10);
    public static Command secondCommand = new Command("符合螢幕", Command.SCREEN, 20);

    private final MscoMidlet midlet;
    private Displayable returnScreen;
    private Image image;

    public MenuForm(MscoMidlet midlet) {
        super("圖片");
        this.midlet = midlet;
        addCommand(MscoMidlet.backCommand);
        addCommand(firstCommand);
    }

    /** Sets the screen the back command returns to. */
    public void append(Displayable returnScreen) {
        this.returnScreen = returnScreen;
    }

    public int append(Image image) {
        this.image = image;
        setMenuMode(0);
        return 0;
    }

    /** The screen to show when the picture is closed. */
    public Displayable createBackAlert() {
        return returnScreen != null ? returnScreen : midlet.getRatingForm();
    }

    public void setMenuMode(int mode) {
        deleteAll();
        // Removing the other mode's command and then adding this mode's leaves exactly one of the
        // two on the form. Adding a command that is already present has no effect.
        removeCommand(mode == 0 ? secondCommand : firstCommand);
        addCommand(mode == 0 ? firstCommand : secondCommand);
        if (image == null) {
            return;
        }
        int width = getWidth();
        // The scaled copy keeps the aspect ratio: a 480x320 picture on a 240-wide form becomes
        // 240x160. Narrower pictures, and a width of zero, are shown unscaled.
        if (mode == 0 && width > 0 && image.getWidth() > width) {
            super.append(scale(image, width, image.getHeight() * width / image.getWidth()));
        } else {
            super.append(image);
        }
    }

    private static Image scale(Image source, int width, int height) {
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();
        int[] line = new int[sourceWidth];
        int[] target = new int[width * height];
        for (int y = 0; y < height; y++) {
            // Nearest-neighbour sampling: target row y copies source row y*sourceHeight/height,
            // and column x takes source column x*sourceWidth/width.
            source.getRGB(line, 0, sourceWidth, 0, y * sourceHeight / height, sourceWidth, 1);
            for (int x = 0; x < width; x++) {
                target[y * width + x] = line[x * sourceWidth / width];
            }
        }
        return Image.createRGBImage(target, width, height, true);
    }
}
