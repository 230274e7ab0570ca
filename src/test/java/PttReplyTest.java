/*
 * Feeds fixed reply texts through PttResponse.parse and checks what comes out: the folder list,
 * post entries with their summary and body, and the success flag, totals and error message. The
 * helper turns each body into a UTF-8 byte stream, so every case goes through the same stream
 * reading the app uses for a reply.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import org.junit.Test;

import com.zenvilor.micro.ptt.PttResponse;
import com.zenvilor.micro.ptt.board.PostInfo;
import com.zenvilor.micro.ptt.index.Board;

/** The reply every PTT endpoint gives: KEY=VALUE lines ending in LF, read by PttResponse.parse. */
public class PttReplyTest {

    /**
     * The body is encoded with UTF-8 and parse is told the same charset, so the bytes and the
     * decoding match and the Chinese titles come back unchanged.
     */
    static PttResponse parse(String body) throws IOException {
        return PttResponse.parse(new DataInputStream(new ByteArrayInputStream(body.getBytes("UTF-8"))), "UTF-8");
    }

    @Test
    public void foldersAreBoardsOrFoldersAndEndStopsTheReply() throws IOException {
        // Fields are split on "::". Only three of these five FOLDER lines are kept: FOLDER=3, with
        // just an id and a name, is accepted; FOLDER=4, with type B, is dropped; FOLDER=5 comes
        // after END, so it is never read.
        PttResponse r = parse("SUCCESS=T\nFOLDER=1::Gossiping::八卦::1\nFOLDER=2::Hot::熱門看板::2::\n"
                + "FOLDER=3::Test\nFOLDER=4::Bad::x::B\nEND\nFOLDER=5::After::x::1\n");
        assertTrue(r.isSuccess());
        Vector f = r.getFolders();
        assertEquals(3, f.size());
        Board b = (Board) f.elementAt(0);
        // Fields come back in line order as id, name, title and type; the title is trimmed before
        // it is compared.
        assertEquals("1 Gossiping 八卦 1", b.getBoardId() + " " + b.getBoardName() + " " + b.getBoardTitle().trim() + " " + b.getType());
        // Type 2 on the Hot line gives Board.FOLDER, even with a trailing "::" on that line.
        assertEquals(Board.FOLDER, ((Board) f.elementAt(1)).getType());
        // no type: a board titled with its name
        b = (Board) f.elementAt(2);
        assertEquals(Board.BOARD + " Test", b.getType() + " " + b.getBoardTitle().trim());
    }

    @Test
    public void anEntryRunsToEntryEndAndGivesTitleBadgeAndText() throws IOException {
        String text = "作者: tester (測試) 看板: Gossiping\n標題: [問卦] 測試\n時間: Sun Jan 10 12:34:56 2010\n\n內文\n";
        // The second entry's body is one line holding only a space, and only one entry is
        // returned, so an entry with a blank body is not kept.
        PttResponse r = parse("SUCCESS=T\nENTRY=[問卦] 測試\n" + text + "ENTRY_END\nENTRY=empty\n \nENTRY_END\nEND\n");
        Vector e = r.getEntries();
        assertEquals(1, e.size());
        PostInfo post = (PostInfo) e.elementAt(0);
        // The text on the ENTRY line goes into the boardId field, and the whole body between ENTRY
        // and ENTRY_END, line ends included, goes into the link.
        assertEquals("[問卦] 測試", post.getBoardId());
        // The summary is built from the body: month/day from the 時間 line (1/10), then the 作者 field
        // with a full-width colon, cut before the nickname in parentheses.
        assertEquals("1/10 作者： tester ", post.getSummary());
        assertEquals(text, post.getLink());
    }

    @Test
    public void successTotalsErrorsAndLineEnds() throws IOException {
        // There is no END and no final LF here, and TOTAL_PAGE on the last line is still read.
        PttResponse r = parse("SUCCESS=T\nTOTAL=23\nTOTAL_PAGE=3");
        assertTrue(r.isSuccess());
        assertEquals(23, r.getTotal());
        assertEquals(3, r.getTotalPage());
        // With SUCCESS=F, isSuccess is false and ERR_MSG comes back word for word.
        r = parse("SUCCESS=F\nERR_MSG=no such board\nEND\n");
        assertFalse(r.isSuccess());
        assertEquals("no such board", r.getErrorMessage());
        // lines end in LF only: a CR stays in the value, so the server must not send CRLF
        assertFalse(parse("SUCCESS=T\r\nEND\r\n").isSuccess());
    }
}
