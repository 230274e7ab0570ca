/*
 * Supplies a reader screen with a fixed table of value pairs and the names of its prompt and hint
 * images, and passes every constructor argument unchanged to the superclass.
 */
import java.util.Hashtable;

import javax.microedition.lcdui.Display;

public final class StandardTheme extends ReaderScreen {

	/**
	 * getRanges returns this same array rather than a copy, so any caller that changes it changes
	 * this screen's table.
	 */
	private int[][] glyphRects = {
			{69, 75},
			{75, 81},
			{81, 87},
			{112, 116},
			{116, 121},
			{9, 15},
			{121, 126},
			{126, 128},
			{132, 135},
			{136, 141},
			{141, 143},
			{143, 149},
			{149, 154},
			{154, 159},
			{165, 171},
			{171, 175},
			{175, 180},
			{180, 184},
			{189, 194},
			{194, 200},
			{200, 210},
			{210, 216},
			{87, 95},
			{3, 9},
			{95, 100},
			{95, 100},
			{24, 28},
			{128, 132},
			{184, 189},
			{105, 112},
			{20, 24},
			{9, 15},
			{159, 164},
			{39, 44},
			{29, 34},
			{34, 39},
			{15, 20},
			{52, 58},
			{58, 63},
			{44, 47},
			{47, 50},
			{50, 52},
			{100, 105},
			{63, 69},
			{2, 4}
	};

	/* Create the screen. */
	public StandardTheme(CJTD_SE dict, Display display, LineWindow lines, WordIndex wordIndex, String resourceDir, BackgroundWorker speech, Hashtable dictionaries) {
		super(dict, display, lines, wordIndex, resourceDir, speech, dictionaries);
	}

	public final int[][] getRanges() {
		return this.glyphRects;
	}

	/* Obtain the prompt image resource. */
	public final String getPrompt() {
		return "cwn-lo.png";
	}

	/* Obtain the hint image resource. */
	public final String getHint() {
		return "cyberon.png";
	}
}
