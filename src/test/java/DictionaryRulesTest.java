/*
 * Checks the word tables and the voice decoder directly, with no phone. load() creates the
 * ResourceLoader, then a WordIndex over /db/ and the headers of four .idx tables, all shared by
 * every test. The tests look words up by position and by text, check that three English tables
 * line up by index, and decode a hand-built sample stream.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.InputStream;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the lookups rest on: the block and group search of the word tables, and the voice's sample decoding. */
public class DictionaryRulesTest {
    static WordIndex index;
    static DictionaryHeader ecwords, ecprons, ectrans, cewords;

    /**
     * Reads at most 30000 bytes of the table's .idx resource in one read call and parses the
     * header from them.
     */
    static DictionaryHeader table(String name) throws Exception {
        InputStream in = ResourceLoader.getInstance().openResource("/db/" + name + ".idx");
        byte[] bytes = new byte[30000];
        in.read(bytes, 0, bytes.length);
        in.close();
        return DictionaryHeader.read(bytes);
    }

    @BeforeClass
    public static void load() throws Exception {
        ResourceLoader.createInstance();
        index = new WordIndex(null, "/db/");
        ecwords = table("ecwords");
        ecprons = table("ecprons");
        ectrans = table("ectrans");
        cewords = table("cewords");
    }

    @Test
    public void exactSearchFindsEveryWordAcrossBlocksAndGroups() {
        // indexOffset bounds the loop as the word count: each word must be found again at its own
        // position, whichever block or group holds it.
        for (int i = 0; i < ecwords.indexOffset; i++) {
            String word = index.getWordAt(ecwords, i);
            assertEquals(word, i, index.findIndex(ecwords, word));
        }
        for (int i = 0; i < cewords.indexOffset; i++) {
            assertEquals(i, index.findIndex(cewords, index.getWordAt(cewords, i)));
        }
    }

    @Test
    public void searchFoldsCaseMatchesPrefixesAndRefusesMisses() {
        assertEquals(index.findIndex(ecwords, "english"), index.findIndex(ecwords, "ENGLISH"));
        // binarySearch gives the nearest following entry for a prefix, findIndex only an exact
        // match; each gives -1 when nothing fits, such as a miss or a word after the last entry.
        assertEquals("teacher", index.getWordAt(ecwords, index.binarySearch(ecwords, "teac")));
        assertEquals("tea", index.getWordAt(ecwords, index.findIndex(ecwords, "tea")));
        assertEquals(-1, index.findIndex(ecwords, "xylophone"));
        assertEquals(-1, index.binarySearch(ecwords, "zzz"));
    }

    @Test
    public void wordPronunciationAndTranslationShareTheIndex() {
        int cat = index.findIndex(ecwords, "cat");
        // One index serves all three English tables: the position of cat also selects its
        // pronunciation and its translation, which begins with a \b character.
        assertEquals("kBt", index.getWordAt(ecprons, cat));
        assertEquals("\b貓", index.getWordAt(ectrans, cat));
    }

    @Test
    public void samplesDecodeFromCanonicalCodesOfDeltaSizes() {
        // shift 1; sizes 0 and 2 have 1-bit codes 0 and 1; deltas +3, 0, -3 -> "1 11", "0", "1 00"
        byte[] data = {9, 9, 1, 0x01, 0x01, 0, 0, 0, 0, 0, 0, (byte) 0xE8};
        short[] out = new short[5];
        // Decodes three samples from data offset 2 into out starting at index 1; each delta is
        // shifted left once and added, so +3, 0, -3 give 6, 6, 0, while out[0] and out[4] stay 0.
        Huffman.decodeSamples(data, 2, out, 1, 3);
        assertArrayEquals(new short[] {0, 6, 6, 0, 0}, out);
    }
}
