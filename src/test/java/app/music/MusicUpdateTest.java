/*
 * Runs the forced update on a fresh portal through MusicJobsTest's helpers. An older version is
 * written to the "version" record store before the music item opens, so the app shows the update
 * notice. Soft-right then leads to a platform request for the download page and the app's end.
 * Afterwards the store holds the server's version.
 */
package app.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.music.MusicPhoneApp;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/** The music app's forced update: the server's menu names another version than the one an earlier run kept. */
public class MusicUpdateTest {

    @Test
    public void anotherVersionOnTheServerOpensItsPageAndEndsTheSuite() throws Exception {
        MusicJobsTest.phone = MusicJobsTest.startPortal();
        MusicJobsTest.phone.portalHome();
        RecordStore rs = RecordStore.openRecordStore("version", true);
        rs.addRecord("0.9".getBytes(), 0, 3);
        rs.closeRecordStore();
        MusicJobsTest.phone.openPortalItem(2);
        MusicJobsTest.until("the update notice", () -> "手機版本更新".equals(MusicJobsTest.title()));
        assertTrue(MusicJobsTest.text(MusicJobsTest.cur()).contains("目前手機版本：0.9\r\n最新手機版本：1.0.0"));
        MusicJobsTest.keys(MusicJobsTest.SOFT_RIGHT);
        // Waits for "destroyed" in the proxy's record; the download URL was recorded before it, as
        // element 0.
        MusicJobsTest.until("the update page and the end", () -> MusicJobsTest.requests.contains("destroyed"));
        assertEquals("http://music.emome.net/XHTML/Download.jsp", MusicJobsTest.requests.elementAt(0));
        rs = RecordStore.openRecordStore("version", false);
        assertEquals(MusicPhoneApp.urlTable[6][1], new String(rs.getRecord(1)));
        assertEquals("1.0.0", MusicPhoneApp.urlTable[6][1]);
    }
}
