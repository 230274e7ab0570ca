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
    public final ReaderScreen createEngine(Display paramDisplay,
    		LineWindow paramTextState, WordIndex paramDBLoader,
            String paramResLoc, BackgroundWorker paramBackgound,
            Hashtable paramDictInfo) {
    	if (cachedEngine == null) cachedEngine = new StandardTheme(
                this, paramDisplay, paramTextState,
                paramDBLoader, paramResLoc, paramBackgound,
                paramDictInfo);
    	return cachedEngine;
    }
    
}
