import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;



import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import com.zenvilor.micro.dict.MainController;
import com.zenvilor.micro.ptt.SubnoConfig;
import com.zenvilor.micro.ptt.board.BoardScreen;
import com.zenvilor.micro.ptt.board.list.PostDetailScreen;
import com.zenvilor.micro.ptt.index.IndexScreen;
import com.zenvilor.micro.ptt.widget.ConfirmDialog2;
import com.zenvilor.micro.ui.AppHost;

import emu.Phone;

/** PTT opened from the portal's PTT item (LauncherMIDlet), left back to the portal and opened again. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PttPortalTest {

    @BeforeClass
    public static void start() throws Exception {
        Phone.server();
        // Stored in PttJobsTest.phone so that class's keys and shown helpers drive the launcher.
        PttJobsTest.phone = Phone.startLauncher();
    }

    /** On the portal's home (after its notice), the item under the first, 熱門服務's PTT 看板, opens PTT. */
    static void openFromThePortal() {
        // Item 1 is the second item of the portal's home.
        PttJobsTest.phone.openPortalItem(1);
        PttJobsTest.shown(IndexScreen.class, "PTT RSS");
    }

    /** A board's posts come in its list under the soft keys' bar, and the first post reads. */
    static void readGossiping() {
        PttJobsTest.keys(PttJobsTest.DOWN, PttJobsTest.DOWN, PttJobsTest.RIGHT);
        BoardScreen board = (BoardScreen) PttJobsTest.shown(BoardScreen.class, "Gossiping-[八卦] 綜合 八卦閒聊");
        // The board's list must contain the command bar, or the soft keys show no bar.
        assertTrue("the board's list comes with its soft keys' bar", board.contains(board.getCommandBar()));
        PttJobsTest.keys(PttJobsTest.RIGHT);
        PttJobsTest.shown(PostDetailScreen.class, "[問卦] 有沒有便利商店的八卦");
        PttJobsTest.keys(PttJobsTest.LEFT);
        PttJobsTest.shown(BoardScreen.class, "Gossiping-[八卦] 綜合 八卦閒聊");
        PttJobsTest.keys(PttJobsTest.LEFT);
        PttJobsTest.shown(IndexScreen.class, "PTT RSS");
    }

    @Test
    public void j01_thePortalItemOpensPttForItsSubscriber() {
        openFromThePortal();
        // The portal's subscriber number is the one PTT uses.
        assertEquals(MainController.subno, SubnoConfig.getSubno());
        assertEquals("0912345678", SubnoConfig.getSubno());
        readGossiping();
    }

    @Test
    public void j02_exitGoesBackToThePortalAndPttOpensAgain() {
        PttJobsTest.keys(PttJobsTest.SOFT_RIGHT);
        PttJobsTest.shown(ConfirmDialog2.class, "");
        // Exit, the third item, leaves PTT for the portal's AppHost and does not end the launcher.
        PttJobsTest.keys(PttJobsTest.DOWN, PttJobsTest.DOWN, PttJobsTest.SOFT_LEFT);
        PttJobsTest.phone.waitFor(AppHost.class);
        openFromThePortal();
        readGossiping();
    }
}
