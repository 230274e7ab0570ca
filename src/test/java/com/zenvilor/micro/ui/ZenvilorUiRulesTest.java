/*
 * Checks the rules the portal's widgets rest on, against a headless emulator started once for the
 * class. It covers ChoiceList selection and focus for each Choice type, key stepping and scroll
 * animation, ItemList shrinking, and SmileyTextBox wrapping and truncation. It also covers
 * ItemListScreen moving, scrolling and command routing while shown by AppHost. All tests share the
 * static phone, host and font, and the helpers rows and paint turn wrapping and painting into
 * values the assertions can compare.
 */
package com.zenvilor.micro.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import org.junit.BeforeClass;
import org.junit.Test;

import com.zenvilor.micro.geom.Rect;

import emu.Phone;

/** The rules the portal's ui rests on: choice state, list focus and scrolling, text layout, screen navigation. */
public class ZenvilorUiRulesTest {
    static Phone phone;
    static AppHost host;
    static Font font;

    @BeforeClass
    public static void start() {
        phone = Phone.start("emu.Blank");
        host = AppHost.getInstance(phone.midlet);
        font = Font.getDefaultFont();
    }

    /**
     * Each call builds a fresh four-entry list, so no test sees another's selection.
     */
    static ChoiceList list(int type) {
        return new ChoiceList(type, new String[] {"a", "b", "c", "d"}, null);
    }

    @Test
    public void choiceStateFollowsTheChoiceType() {
        // An IMPLICIT list starts with entry 0 selected, while an EXCLUSIVE one starts with none
        // (-1).
        ChoiceList implicit = list(Choice.IMPLICIT);
        assertEquals(0, implicit.getSelectedIndex());
        // Selecting in an IMPLICIT list also moves the focus and clears the old selection.
        implicit.setSelectedIndex(2, true);
        assertEquals(2, implicit.getSelectedIndex());
        assertEquals(2, implicit.getFocusIndex());
        assertFalse(implicit.isSelected(0));

        ChoiceList exclusive = list(Choice.EXCLUSIVE);
        assertEquals(-1, exclusive.getSelectedIndex());
        exclusive.setSelectedIndex(1, true);
        // Selecting 2 after 1 replaces the selection, so one flag is set.
        exclusive.setSelectedIndex(2, true);
        boolean[] flags = new boolean[4];
        assertEquals(1, exclusive.getSelectedFlags(flags));
        assertArrayEquals(new boolean[] {false, false, true, false}, flags);
        // Even all-false flags leave entry 0 selected, so an EXCLUSIVE list does not end up empty
        // this way.
        exclusive.setSelectedFlags(new boolean[4]);
        assertEquals(0, exclusive.getSelectedIndex());

        ChoiceList multiple = list(Choice.MULTIPLE);
        multiple.setSelectedFlags(new boolean[] {true, false, true, false});
        // A MULTIPLE list reports -1 from getSelectedIndex even with two entries selected.
        assertEquals(-1, multiple.getSelectedIndex());
        assertEquals(2, multiple.getSelectedFlags(flags));
        // selectFocused toggles the focused entry: entry 0 goes off and entry 1 comes on, giving
        // {false, true, true, false}.
        multiple.setFocusIndex(0);
        multiple.selectFocused();
        multiple.setFocusIndex(1);
        multiple.selectFocused();
        multiple.getSelectedFlags(flags);
        assertArrayEquals(new boolean[] {false, true, true, false}, flags);
        try {
            // Index 4 is one past the last entry, 3.
            multiple.setSelectedIndex(4, true);
            fail("index past the end");
        } catch (IndexOutOfBoundsException expected) {
            // refused
        }
    }

    @Test(timeout = 20000)
    public void choiceListFocusStepsStopsOrWrapsAtTheEndsAndScrollsToTheEntry() {
        ChoiceList list = list(Choice.IMPLICIT);
        list.layout(120, 400);
        // The first row's height is used to predict the rectangles that handleKey reports in out.
        int row = list.getItem(0).getHeight();
        Rect out = new Rect();
        // Key 0 is not a direction, but it is still consumed, and the focus stays on entry 0.
        assertTrue(list.handleKey(0, 120, 400, out));
        assertEquals(0, list.getFocusIndex());
        // Without wrapping, UP on the first entry returns false, so the key is not consumed by the
        // list.
        assertFalse("no wrap: the key leaves the list", list.handleKey(Canvas.UP, 120, 400, out));
        for (int i = 1; i < 4; i++) {
            assertTrue(list.handleKey(Canvas.DOWN, 120, 400, out));
            assertEquals(i, list.getSelectedIndex());
        }
        // out holds the focused entry's area: entry 3 starts at y = 3 * row.
        assertEquals(3 * row, out.y);
        assertFalse(list.handleKey(Canvas.DOWN, 120, 400, out));
        int frames = 0;
        // animate is driven with a clock that advances 50 ms per frame until it reports the scroll
        // done, and the frames are counted.
        for (long now = System.currentTimeMillis(); list.animate(now); frames++) {
            now += 50;
        }
        assertTrue("scrolls by two thirds a frame: " + frames, frames >= 2 && frames <= 6);

        // With wrapping, DOWN from entry 3 lands on 0 and UP from 0 lands on 3. With 20-pixel
        // rows, out is 40 tall after the first jump and starts at y 40 after the second.
        list.setWrapAround(true);
        assertTrue(list.handleKey(Canvas.DOWN, 120, 400, out));
        assertEquals(0, list.getFocusIndex());
        assertEquals(0, out.y);
        assertEquals(2 * row, out.height);
        assertTrue(list.handleKey(Canvas.UP, 120, 400, out));
        assertEquals(3, list.getFocusIndex());
        assertEquals(2 * row, out.y);
    }

    /** Rows of the wrapped text, joined by '|', each checked to fit the width. */
    static String rows(String text, int width, int maxRows) {
        // Each row is an int pair {start, end} of offsets into text, and maxRows -1 lets the text
        // run to any number of rows.
        Vector rows = new SmileyTextBox().wrapLines(text, font, width, 0, maxRows, false);
        StringBuffer joined = new StringBuffer();
        for (int i = 0; i < rows.size(); i++) {
            int[] r = (int[]) rows.elementAt(i);
            assertTrue(font.substringWidth(text, r[0], r[1] - r[0]) <= width);
            joined.append(i == 0 ? "" : "|").append(text.substring(r[0], r[1]));
        }
        return joined.toString();
    }

    @Test
    public void listCountShrinkDropsASelectionPastTheEnd() {
        ItemList list = new ItemList(Choice.IMPLICIT);
        list.setItemCount(10);
        list.setSelectedIndex(8, true);
        // Shrinking to three entries drops the selection at 8, and the next key starts the focus
        // at 0.
        list.setItemCount(3);
        assertEquals(-1, list.getSelectedIndex());
        assertTrue(list.handleKey(0, 120, 400, new Rect()));
        assertEquals(0, list.getFocusIndex());
    }

    @Test
    public void textWrapsAtSpacesBreaksAtNewlinesCutsLongWordsAndTruncatesOneLiners() {
        // w includes the trailing space, so the first row keeps "aaa bbb " and "ccc" wraps.
        int w = font.stringWidth("aaa bbb ");
        assertEquals("aaa bbb |ccc", rows("aaa bbb ccc", w, -1));
        // maxRows 2 stops after two rows and drops "ccc".
        assertEquals("aaa |bbb ", rows("aaa bbb ccc", font.stringWidth("aaa "), 2));
        // Both "\r\n" and "\n" end a row, and neither appears in the rows.
        assertEquals("ab|cd|ef", rows("ab\r\ncd\nef", 500, -1));
        String cut = rows("abcdefghijkl", font.stringWidth("abcd"), -1);
        // A word wider than the width is cut into pieces that rejoin to the whole word.
        assertTrue(cut, cut.indexOf('|') > 0 && cut.replace("|", "").equals("abcdefghijkl"));

        SmileyTextBox box = new SmileyTextBox("aaa bbb ccc");
        box.layout(w, 500);
        assertEquals(2 * font.getHeight(), box.getHeight());
        // The cap takes effect only after layout runs again: two rows become one.
        box.setMaxRows(1);
        box.layout(w, 500);
        assertEquals(font.getHeight(), box.getHeight());

        SmileyTextBox line = new SmileyTextBox("aaa bbb ccc");
        // With style 1 the text stays on one row, cut so that the row plus "..." fits in w.
        line.setStyle(1);
        line.layout(w, 500);
        assertEquals(font.getHeight(), line.getHeight());
        assertTrue(line.getRowWidth(0) + font.stringWidth("...") <= w);
    }

    /** A fixed-height item that notes where it was painted. */
    static class Box extends ListItem {
        int paintedAt;

        Box(int height, String command) {
            super(false, false);
            layout.setMaxHeight(height);
            if (command != null) {
                addCommand(new Command(command, Command.ITEM, 0));
            }
        }

        protected void paintContent(Graphics g, Rect area) {
            paintedAt = g.getTranslateY();
        }
    }

    /**
     * Waits for the screen's animation to settle, then marks every box unpainted with MIN_VALUE,
     * so a box scrolled out of view keeps that mark after the paint.
     */
    static Box[] paint(Box[] boxes) {
        while (host.getCurrent().animate(System.currentTimeMillis())) {
            Phone.sleep(1);
        }
        for (int i = 0; i < boxes.length; i++) {
            boxes[i].paintedAt = Integer.MIN_VALUE;
        }
        phone.paint();
        return boxes;
    }

    @Test(timeout = 20000)
    public void screenMovesOverUnselectableItemsKeepsTheSelectionInViewAndRoutesCommands() {
        final Vector fired = new Vector();
        CommandHandler record = (c, src) -> fired.addElement(c.getLabel());
        // gap is 1000 pixels tall and has no command, and the screen steps from a straight to b
        // past it.
        Box a = new Box(30, "A"), gap = new Box(1000, null), b = new Box(30, "B"), c = new Box(30, "C");
        Box[] all = {a, gap, b, c};
        ItemListScreen screen = new ItemListScreen("Title", all);
        screen.addCommand(new Command("Back", Command.BACK, 1));
        screen.setCommandHandler(record);
        // Screen commands go to the screen's handler and A goes to a's handler. Both record into
        // fired.
        a.setCommandHandler(record);
        host.setScreen(screen);
        phone.waitFor(AppHost.class);
        assertTrue(phone.hasCommand("A") && phone.hasCommand("Back"));
        int top = a.paintedAt, down = host.getKeyCode(Canvas.DOWN), up = host.getKeyCode(Canvas.UP);

        // DOWN skips gap, selecting b, and the soft keys swap A for B.
        phone.key(down);
        assertSame(b, screen.getSelectedItem());
        assertTrue(phone.hasCommand("B") && !phone.hasCommand("A"));
        phone.key(down);
        // After the second DOWN, c is selected and scrolled to the bottom: c at height - 30, b
        // just above, and a out of view and unpainted.
        paint(all);
        assertEquals(host.getHeight() - 30, c.paintedAt);
        assertEquals(c.paintedAt - 30, b.paintedAt);
        assertEquals(Integer.MIN_VALUE, a.paintedAt);

        // A press inside b keeps b selected.
        host.pointerPressed(5, b.paintedAt + 5);
        assertSame(b, screen.getSelectedItem());
        phone.key(up);
        assertSame(a, screen.getSelectedItem());
        // UP goes back past gap to a, and the scroll returns a to where it first stood.
        assertEquals(top, paint(all)[0].paintedAt);

        // FIRE on a fires its command A, then Back reaches the screen's handler, in that order.
        phone.key(host.getKeyCode(Canvas.FIRE));
        phone.command("Back");
        assertEquals("[A, Back]", fired.toString());
    }
}
