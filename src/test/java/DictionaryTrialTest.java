/*
 * Starts a fresh copy of the dictionary, opens the word list and looks up one word 60 times,
 * checking after each lookup that the usage count rose by one. The 61st lookup is refused with an
 * Alert showing s[67], the count stays at 60, the same list comes back, and the about screen then
 * shows that message too.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;

import org.junit.Test;

import emu.Phone;

/** The 60-lookup trial of an unregistered dictionary, from CJTD_SE's start. */
public class DictionaryTrialTest {

    @Test
    public void lookupsAreCountedThenRefusedAfterSixty() throws Exception {
        Phone phone = Phone.start("CJTD_SE");
        phone.waitFor(Form.class);
        EngDict dict = (EngDict) phone.midlet;
        String[] s = dict.strings;
        // This wait has no time limit.
        while (!phone.hasCommand(s[5])) {
            Phone.sleep(50);
        }
        phone.command(s[5]);
        ReaderCanvas list = phone.waitFor(ReaderCanvas.class);
        // A step down and back up leaves the first row selected, and the assert after it shows
        // that browsing alone counts nothing.
        phone.key(-2);
        phone.key(-1);
        assertEquals(0, dict.preferences.getUsageCount());
        for (int i = 1; i <= 60; i++) {
            phone.key(-5);
            phone.waitFor(GameCanvas.class);
            phone.command(s[20]);
            phone.waitFor(ReaderCanvas.class);
            assertEquals(i, dict.preferences.getUsageCount());
        }
        // The count is stored as decimal text in the cjtdusage store.
        assertEquals("60", ActivationScreen.readRecord("cjtdusage"));
        phone.key(-5);
        assertEquals(s[67], phone.waitFor(Alert.class).getString());
        assertEquals(60, dict.preferences.getUsageCount());
        // The Alert times out back to the same list object.
        phone.waitChange(phone.current());
        assertSame(list, phone.current());
        phone.command(s[16]);
        Form about = phone.waitFor(Form.class);
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < about.size(); i++) {
            if (about.get(i) instanceof javax.microedition.lcdui.StringItem) {
                text.append(((javax.microedition.lcdui.StringItem) about.get(i)).getText());
            }
        }
        assertTrue(text.toString().indexOf(s[67]) >= 0);
    }
}
