package unnamed;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import emu.Phone;

/** The coupon app's choice rule, through its own item class on MicroEmulator. */
public class CouponUiTest {
    static Phone phone;

    @BeforeClass
    public static void start() {
        phone = Phone.start("emu.Blank");
        UiStyles.display = Display.getDisplay(phone.midlet);
    }

    /** A choice shows its mark once selected, also when selected before it was first laid out, and loses it when unselected. */
    @Test
    public void choiceStateShowsItsMark() throws Exception {
        // Choice.EXCLUSIVE is 1 and MULTIPLE is 2, so this checks the radio and the check box
        // mark; IMPLICIT and POPUP are left out.
        for (int type = Choice.EXCLUSIVE; type <= Choice.MULTIPLE; type++) {
            CheckItem item = new CheckItem("Zone " + type, null, type);
            item.setSelected(true);
            assertEquals(0x000000, centreOfMark(item));
            item.setSelected(false);
            assertEquals(0xFFFFFF, centreOfMark(item));
            item.setSelected(true);
            assertEquals(0x000000, centreOfMark(item));
        }
    }

    static int centreOfMark(CheckItem item) throws Exception {
        // Lays the item out before its mark offset is read and it is painted; on the first call
        // this is the item's first layout.
        item.getPreferredHeight(120, 120);
        java.lang.reflect.Field offset = CheckItem.class.getDeclaredField("iconOffsetY");
        offset.setAccessible(true);
        Image image = Image.createImage(120, 40);
        item.paint(0, 0, 0, 120, image.getGraphics());
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, 5, 5 + offset.getInt(item), 1, 1);
        // Drops the alpha byte so the colour compares as plain RGB.
        return rgb[0] & 0xFFFFFF;
    }
}
