package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import emu.Phone;

/** The coupon app's list, text and choice rules, through its own screen and item classes on MicroEmulator. */
public class CouponUiTest {
    static Phone phone;

    @BeforeClass
    public static void start() {
        phone = Phone.start("emu.Blank");
        UiStyles.display = Display.getDisplay(phone.midlet);
    }

    /** Text breaks after the last word that fits, at line ends, and between Chinese characters; the label is as high as its lines. */
    @Test
    public void textWrapsToTheWidth() {
        Font font = Font.getDefaultFont();
        String[] texts = {"Half price coffee at every shop in Taipei", "好康報馬仔好康報馬仔好康報馬仔", "one\ntwo"};
        for (int t = 0; t < texts.length; t++) {
            TextLabel label = new TextLabel(null, texts[t]);
            int width = font.stringWidth("Half price co");
            int height = label.getPreferredHeight(width, width);
            String[] lines = label.lines;
            StringBuffer joined = new StringBuffer();
            for (int i = 0; i < lines.length; i++) {
                assertTrue(lines[i], font.stringWidth(lines[i]) <= width);
                joined.append(i == 0 || t == 1 ? "" : t == 2 ? "\n" : " ").append(lines[i]);
            }
            assertEquals(texts[t], joined.toString());
            assertTrue(lines.length >= 2);
            assertEquals(lines.length * font.getHeight() + 2 * ((CommandItem) label).padding, height);
        }
    }

    /** A choice shows its mark once selected, also when selected before it was first laid out, and loses it when unselected. */
    @Test
    public void choiceStateShowsItsMark() throws Exception {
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
        item.getPreferredHeight(120, 120);
        java.lang.reflect.Field offset = CheckItem.class.getDeclaredField("iconOffsetY");
        offset.setAccessible(true);
        Image image = Image.createImage(120, 40);
        item.paint(0, 0, 0, 120, image.getGraphics());
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, 5, 5 + offset.getInt(item), 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    /** Down and up move the selection one choice at a time, the list scrolls to keep it in view, fire hands the select command on, and selecting the first scrolls home. */
    @Test
    public void listSelectionAndPaging() {
        final SelectList list = new SelectList("區域", Choice.IMPLICIT, null);
        for (int i = 0; i < 30; i++) {
            list.append("Area " + i, null, null);
        }
        final Command[] fired = new Command[1];
        list.setCommandListener(new CommandListener() {
            public void commandAction(Command c, Displayable d) {
                fired[0] = c;
            }
        });
        UiStyles.display.setCurrent(list);
        phone.waitFor(SelectList.class);
        int down = list.getKeyCode(Canvas.DOWN);
        int up = list.getKeyCode(Canvas.UP);
        assertEquals(0, list.getSelectedIndex());
        phone.key(up);
        assertEquals(0, list.getSelectedIndex());
        for (int i = 1; i <= 25; i++) {
            phone.key(down);
            assertEquals(i, list.getSelectedIndex());
            CommandItem item = list.content.getItem(i);
            assertTrue(item.y >= list.content.scrollOffset);
            assertTrue(item.y + item.height <= list.content.scrollOffset + list.content.viewportHeight);
        }
        assertTrue(list.content.scrollOffset > 0);
        phone.key(up);
        assertEquals(24, list.getSelectedIndex());
        phone.key(list.getKeyCode(Canvas.FIRE));
        assertSame(SelectList.selectCommand, fired[0]);
        Command choose = new Command("選擇", Command.OK, 1);
        list.setDefaultCommand(choose);
        phone.key(list.getKeyCode(Canvas.FIRE));
        assertSame(choose, fired[0]);
        list.selectItem(0);
        assertEquals(0, list.getSelectedIndex());
        assertEquals(0, list.content.scrollOffset);
    }
}
