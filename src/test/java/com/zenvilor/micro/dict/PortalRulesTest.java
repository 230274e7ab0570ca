/*
 * Checks two portal rules on an emulated phone started with a temporary JAD. A preference missing
 * from its record store falls back to the JAD property, and ActionTracker stores each event as a
 * fixed-length record that upload() sends to the stub server and deletes only after success. The
 * upload runs on its own, so the tests poll the server's list and the record store for up to 20
 * seconds. The retry case points the HTTP proxy port first at a socket that answers 503, then at a
 * second server, and finally restores the shared server's port.
 */
package com.zenvilor.micro.dict;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.Test;

import com.zenvilor.micro.cache.Preferences;
import com.zenvilor.tracking.ActionTracker;

import emu.Phone;
import stub.server.MCoolServer;

/** Rules of the portal's own code: settings that fall back to the JAD, the usage tracker's records. */
public class PortalRulesTest {
    static MCoolServer server;
    static Phone phone;

    @BeforeClass
    public static void start() throws Exception {
        server = Phone.server();
        File jad = File.createTempFile("rules", ".jad");
        // The JAD sets rss-update to 2 and does not set theme.
        Files.write(jad.toPath(), "MIDlet-Version: 2.0.0\nrss-update: 2\n".getBytes("UTF-8"));
        phone = Phone.start("--propertiesjad", jad.getPath(), "emu.Blank");
    }

    @Test
    public void aSettingMissingFromTheStoreIsTheJadProperty() {
        Preferences settings = Preferences.getInstance(phone.midlet, "rules-settings");
        // rss-update is absent from the store, so it reads 2 from the JAD instead of the default
        // 1; theme is in neither place and gets the default; a stored value takes precedence over
        // the JAD.
        assertEquals(2, settings.getInt("rss-update", 1));
        assertEquals("none", settings.getString("theme", "none"));
        settings.putInt("rss-update", 3);
        assertEquals(3, settings.getInt("rss-update", 1));
    }

    @Test
    public void trackedActionsAre13ByteRecordsUploadedAsXml() throws Exception {
        ActionTracker tracker = new ActionTracker("CARRIER", "APP_ID", "0912345678", false);
        tracker.addEvent(300, 0x0102030405060708L);
        tracker.saveEvents();
        RecordStore rs = RecordStore.openRecordStore("CARRIER_APP_ID_XActionTrack", false);
        // The first eight bytes are the long, most significant byte first, followed by five more
        // bytes; 300 is 0x012C, which appears as 0x2c followed by 1.
        assertArrayEquals(new byte[] {1, 2, 3, 4, 5, 6, 7, 8, 0, 0x2c, 1, 0, 0}, rs.getRecord(1));
        rs.closeRecordStore();

        tracker.upload();
        long end = System.currentTimeMillis() + 20000;
        while (server.tracked().isEmpty() && System.currentTimeMillis() < end) {
            Phone.sleep(20);
        }
        assertEquals("[CARRIER APP_ID 0912345678 300 " + 0x0102030405060708L + "]", server.tracked().toString());
        waitForRecords("CARRIER_APP_ID_XActionTrack", 0);
    }

    @Test
    public void aFailedUploadKeepsTheRecordsForTheNextUpload() throws Exception {
        ActionTracker tracker = new ActionTracker("CARRIER", "RETRY", "0912345678", false);
        tracker.addEvent(301, 5000L);
        tracker.saveEvents();
        MCoolServer later = MCoolServer.start(0); // its own tracked list, apart from the other case's
        try {
            try (ServerSocket unavailable = new ServerSocket(0)) {
                unavailable.setSoTimeout(20000);
                System.setProperty("http.proxyPort", String.valueOf(unavailable.getLocalPort()));
                tracker.upload();
                // The 503 is written first; reading until end of stream waits for the tracker to
                // close its connection, so the record count below is checked only after the
                // tracker has handled the failure.
                try (Socket post = unavailable.accept()) {
                    post.setSoTimeout(20000);
                    post.getOutputStream().write("HTTP/1.0 503 Service Unavailable\r\nContent-Length: 0\r\n\r\n".getBytes("US-ASCII"));
                    InputStream in = post.getInputStream();
                    while (in.read() != -1) {
                        // the request, until the tracker closes its connection
                    }
                }
            }
            RecordStore rs = RecordStore.openRecordStore("CARRIER_RETRY_XActionTrack", false);
            assertEquals(1, rs.getNumRecords());
            rs.closeRecordStore();

            System.setProperty("http.proxyPort", String.valueOf(later.port()));
            tracker.upload();
            waitForRecords("CARRIER_RETRY_XActionTrack", 0);
            assertEquals("[CARRIER RETRY 0912345678 301 5000]", later.tracked().toString());
        } finally {
            // Restoring the shared server's port keeps later uploads in the other case pointed at
            // it.
            System.setProperty("http.proxyPort", String.valueOf(server.port()));
            later.stop();
        }
    }

    static void waitForRecords(String store, int count) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            RecordStore rs = RecordStore.openRecordStore(store, false);
            int n = rs.getNumRecords();
            rs.closeRecordStore();
            if (n == count) {
                return;
            }
            // Fails with the current record count once 20 seconds have passed.
            assertTrue(store + " holds " + n + " records", System.currentTimeMillis() < end);
            Phone.sleep(20);
        }
    }
}
