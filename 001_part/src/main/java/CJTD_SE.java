import java.util.Hashtable;

import javax.microedition.lcdui.Display;

/**
 * The concrete dictionary application.
 */
public class CJTD_SE extends EngDict {

	public ReaderScreen cachedEngine = null; 
    
    /**
     * Create the ReaderScreen once and return the cached instance afterwards.
     */
    public final ReaderScreen createEngine(Display display,
    		LineWindow lines, WordIndex wordIndex,
            String resourceDir, BackgroundWorker speech,
            Hashtable dictionaries) {
    	// Only the first call builds the StandardTheme. Later calls return that same instance and
    	// ignore their arguments, so every caller shares one engine.
    	if (cachedEngine == null) cachedEngine = new StandardTheme(
                this, display, lines,
                wordIndex, resourceDir, speech,
                dictionaries);
    	return cachedEngine;
    }
    
}
