/*
 * Checks the voice engine's mapping from pronunciation symbols to phone names, and the diphone a
 * missing pair falls back on. It reaches the engine's codec field and the decoder's loadBlock
 * method through reflection. Asking for pair 35,15, which has no resource of its own, must give
 * the same block as asking with DictionaryData.extraFlag.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.Test;

/** The voice's phone rules: pronunciation symbols to phone names, and the diphone a missing pair falls back on. */
public class VoiceRulesTest {

    @Test
    public void symbolsBecomePhonesAndAMissingPairFallsBack() throws Exception {
        ResourceLoader.createInstance();
        TtsEngine engine = new TtsEngine(4112);
        assertEquals(0, engine.getStatus());
        // Each symbol becomes a phone name, joined with '-' and wrapped in pau; for "Ebc",
        // normalize returns null.
        assertEquals("pau-k-ae1-t-pau", StringTableLoader.normalize("kBt"));
        assertNull(StringTableLoader.normalize("Ebc"));

        Field codec = TtsEngine.class.getDeclaredField("codec");
        codec.setAccessible(true);
        Method load = AudioDecoder.class.getDeclaredMethod("loadBlock", new Class[] {int.class, int.class});
        load.setAccessible(true);
        Object decoder = codec.get(engine);
        // The resource must be missing, so the call with 15 below takes the fallback path.
        assertTrue(getClass().getResource("/data/35.15") == null);
        int fallback = ((Integer) load.invoke(decoder, new Object[] {35, DictionaryData.extraFlag})).intValue();
        assertTrue(fallback > 0);
        assertEquals(fallback, ((Integer) load.invoke(decoder, new Object[] {35, 15})).intValue());
    }
}
