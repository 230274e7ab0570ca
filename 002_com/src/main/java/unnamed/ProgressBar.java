package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The ProgressBar is an item that represents a quantity between 0 and a
 * maximum value, or an indefinite activity when the maximum value is -1.
 * An adjustable ProgressBar lets the user change its value with the left and
 * right keys. The current value can be drawn as text to the left, to the
 * right, or in the center of the bar.
 * <p>
 * For an indefinite ProgressBar the value is a state: 0 and 1 are idle, 2
 * runs continuously, and 3 advances the bar by one step on each update.
 */
public class ProgressBar extends CommandItem {
	/**
	 * Creates an instance of ProgressBar with the default style.
	 * 
	 * @param label
	 *            the label of the ProgressBar
	 * @param adjustable
	 *            true if the ProgressBar is adjustable, false otherwise
	 * @param maxValue
	 *            the maximum quantity for this ProgressBar. The value should be
	 *            -1 for an indefinite ProgressBar
	 * @param initValue
	 *            the initial quantity for this ProgressBar. For an indefinite
	 *            ProgressBar, the value can only be 0, 1, 2 or 3
	 * @exception IllegalArgumentException
	 *                if the parameters do not satisfy 0 <= initValue <= maxValue
	 *                or maxValue = -1, or if maxValue = -1 (indefinite
	 *                ProgressBar) and initValue is not 0, 1, 2 or 3
	 */
	public ProgressBar(String label, boolean adjustable, int maxValue,
			int initValue) {
		this(label, adjustable, maxValue, initValue, null);
	}
	
	/**
	 * Creates a new ProgressBar with the specified label, maximum value, and
	 * initial value, using the specified style.
	 * 
	 * @param label
	 *            the label of the ProgressBar
	 * @param adjustable
	 *            true if the ProgressBar is adjustable, false otherwise
	 * @param maxValue
	 *            the maximum quantity for this ProgressBar. The value should be
	 *            -1 for an indefinite ProgressBar
	 * @param initValue
	 *            the initial quantity for this ProgressBar. For an indefinite
	 *            ProgressBar, the value can only be 0, 1, 2 or 3
	 * @param style
	 *            the style of item
	 * @exception IllegalArgumentException
	 *                if maxValue < 0, or if initValue is not between 0 and
	 *                maxValue, or if maxValue = -1 (indefinite ProgressBar) and
	 *                initValue is not 0, 1, 2 or 3
	 */
	public ProgressBar(String label, boolean adjustable, int maxValue,
			int initValue, Style style) {
		super(label, 0, 0, style);
		
		// An adjustable bar must be definite. maxValue -1 is rejected here, so only a
		// non-adjustable bar can be indefinite.
		if (adjustable) {
			if (maxValue < 0) {
				throw new IllegalArgumentException();
			}
			if (initValue < 0 || initValue > maxValue) {
				throw new IllegalArgumentException();
			}
		} else {
			if (maxValue == -1) {
				indefinite = true;
				this.maxValue = 20;
				if (initValue == 0 || initValue == 2 ||
					initValue == 1 || initValue == 3) { }
				else {
					throw new IllegalArgumentException();
				}
			} else {
				if (maxValue < 0) {
					throw new IllegalArgumentException();
				}
				if (initValue < 0 || initValue > maxValue) {
					throw new IllegalArgumentException();
				}
			}
		}
		
		this.adjustable = adjustable;
		if (adjustable) focusMode = 3;
		
		// For an indefinite bar this stores -1 until layout replaces it with a step count.
		this.maxValue = maxValue;
		indefinite = (maxValue == -1);
		// This runs after indefinite is set, so the state check or clamping applies to the initial
		// value. The previous value is 0, so no Animator removal happens.
		setValue(initValue);
	}

	/**
	 * Modifies the current value of this ProgressBar. A definite ProgressBar
	 * clamps the value to the range 0 to maxValue. The value text is updated,
	 * and the fill image is rebuilt when the item is visible and has no owner.
	 * 
	 * @param value
	 *            the new value for the ProgressBar
	 * @exception IllegalArgumentException
	 *                if this is an indefinite ProgressBar and the new value is
	 *                not 0, 1, 2 or 3
	 * @see #getValue()
	 */
	public void setValue(int value) {
		if (indefinite) {
			// Leaving state 2 unregisters from the Animator. Entering it registers only while
			// active and not already in state 2, so repeated calls do not add twice.
			if (this.value == 2 && value != 2) {
				Animator.remove(this);
			}
			
			if (value == 0) {
				animOffset = 0;
			}
			else if (value == 2) {
				if (active && this.value != 2) {
					Animator.add(this);
				}
			}
			else if (value == 1) {
				animOffset = 0;
			}
			else if (value == 3) {
				// Each state-3 call advances one step and wraps past maxValue. With 20 steps the
				// offset runs 1 to 20, then 0.
				++animOffset;
				if (animOffset > maxValue) {
					animOffset = 0;
				}
			}
			else {
				throw new IllegalArgumentException();
			}
		}
		else if (value < 0) value = 0;
		else if (value > maxValue) value = maxValue;
				
		this.value = value;
		valueText = Integer.toString(value);
		
		// Buffers are redrawn only for a visible item with no owner, but any visible item is
		// repainted.
		if (owner == null && visible) {
			if (indefinite) {
				drawIndefinite();
			}
			else if (fillImage == null && fillStyle != 0) {
				buildFillImage();
			}
		}
		
		if (visible) repaint();
	}

	/** Build the fill image for the progress bar. Used if a fill image is not set by the user. **/
	private void buildFillImage() {
		// Fill width is computed in whole percent, truncated. Value 1 of 3 over a 150-pixel bar
		// gives 33% and 49 pixels.
		int fw = maxValue == 0 ? 0 : ((value * 100) / maxValue) * (width - labelWidth) / 100;
		// Image.createImage rejects a zero width, so an empty bar still gets one pixel.
		if (fw == 0) fw = 1;
		
		buffer = Image.createImage(fw, height);
		Graphics g = buffer.getGraphics();
		if (fillImage != null) {
			int imgWidth = fillImage.getWidth();
			for (int x = 0; x < fw; x += imgWidth) {
				g.drawImage(fillImage, x, 0, Graphics.LEFT | Graphics.TOP);
			}
		}
		else if (fillStyle == 1) {
			g.setColor(fillColor);
			g.fillRect(0, 0, fw, height);
			g.setColor(backgroundColor);
			// Background-colored stripes start at stripeOffset and repeat every stripeWidth +
			// stripeOffset. With 6 and 3 they cover x 6-8, 15-17, 24-26.
			for (int x = stripeOffset; x < fw; x += stripeWidth + stripeOffset) {
				g.fillRect(x, 0, stripeWidth, height);
			}
		}
		else {
			g.setColor(fillColor);
			g.fillRect(0, 0, fw, height);			
		}
	}

	/** Draws the indefinite progress bar into the buffer. **/
	private void drawIndefinite() {
		// Requires the buffer created by layout.
		Graphics g = buffer.getGraphics();
		if (value == 0 || value == 1) {
			g.setColor(backgroundColor);
			g.fillRect(0, 0, width, height);
		}
		else if (value == 2) {
			g.setColor(fillColor);
			g.fillRect(0, 0, width, height);
			
			g.setColor(backgroundColor);
			int step = stripeOffset + stripeWidth;
			// Starting one step left of animOffset fills the gap at the left edge as the pattern
			// shifts right.
			for (int x = animOffset - step; x < width; x += step) {
				g.fillRect(x, 0, stripeWidth, height);
			}
		}
		else {
			// State 3 fills a share of the width equal to animOffset over maxValue, truncated to
			// whole percent.
			int fillW = ((animOffset * 100) / maxValue) * width / 100;
			g.setColor(backgroundColor);
			g.fillRect(0, 0, width, height);
			
			g.setColor(fillColor);
			int step = stripeOffset + stripeWidth;
			for (int x = 0; x < fillW; x += step) {
				g.fillRect(x, 0, stripeOffset, height);
			}
		}
	}
	
	/**
	 * Returns the current value of this ProgressBar
	 * 
	 * @return the current value of this ProgressBar
	 * @see #setValue(int)
	 */
	public int getValue() {
		return value;
	}

	/**
	 * Returns the maximum value of this ProgressBar
	 * 
	 * @return the maximum value of this ProgressBar
	 */
	public int getMaxValue() {
		return maxValue;
	}
	
	/** {@inheritDoc} */
	public void paint(int x, int y, int l, int r, Graphics g) {
		// First draw the label, if visible and specified to the left.
		if (showLabel && labelPosition == 0) {
			g.setFont(labelFont);
			g.setColor(labelColor);
			g.drawString(valueText, x, y, Graphics.LEFT | Graphics.TOP);

			// The bar starts after the left-aligned value text.
			x = x + labelWidth;
		}
		
		// Now for the progress bar.
		if (indefinite) {
			if (fillImage != null) {
				g.drawImage(fillImage, x + animOffset, y + imageY, Graphics.LEFT | Graphics.TOP);
			}
			else if (buffer != null) {
				g.drawImage(buffer, x, y + imageY, Graphics.LEFT | Graphics.TOP);
			}
		}
		else if (fillImage != null) {
			if (value != 0) {
				// Only the part of the fill image proportional to value is shown, and the caller's
				// clip is restored afterwards.
				int width = fillImage.getWidth() * value / maxValue;
				int cx = g.getClipX();
				int cy = g.getClipY();
				int cw = g.getClipWidth();
				int ch = g.getClipHeight();
				g.clipRect(x, cy, width, ch);
				g.drawImage(fillImage, x, y + imageY, Graphics.LEFT | Graphics.TOP);

				g.setClip(cx, cy, cw, ch);
			}
		}
		else if (fillStyle == 0) {
			g.setColor(fillColor);
			int fillWidth = this.width;
			if (showLabel && labelPosition != 2) { // Not center
				fillWidth -= labelWidth;
			}
			
			g.fillRect(x, y, (maxValue == 0 ? 0 : fillWidth * value / maxValue) + 1, height + 1);
		}
		else { // Fill style.  Draw the buffer.
			g.drawImage(buffer, x, y, Graphics.LEFT | Graphics.TOP);
		}
		
		// Draw any remaining labels.
		if (showLabel) {
			if (labelPosition == 1) { // Right
				g.setFont(labelFont);
				g.setColor(labelColor);
				g.drawString(valueText, r, y, Graphics.RIGHT | Graphics.TOP);
			}
			else if (labelPosition == 2) { // Center
				g.setFont(labelFont);
				g.setColor(labelColor);
				g.drawString(valueText, (l + ((r - l) >> 1)), y, Graphics.HCENTER | Graphics.TOP);
			}
		}
	}

	private static int styleVersion = 1;

	/** The color used for the filled portion of this progress bar. **/
	private int fillColor = 0x00ff;
	/** The style the progress bar is filled: 0 plain, 1 striped. **/
	private int fillStyle = 1;
	/** The gap between stripes. **/
	private int stripeOffset = 6;
	/** The width of a stripe. **/
	private int stripeWidth = 3;
	/** The color used for the non-filled portion of this progress bar. **/
	private int backgroundColor = 0x00ffffff;
	/** The image used to fill this progress bar. **/
	private Image fillImage;
	private int imageY;
	/** The generated fill image. **/
	private Image buffer;
	/** The maximum quantity that this progress bar represents. **/
	private int maxValue;
	private boolean indefinite;
	private int animOffset;

	/** Whether to show the value text. **/
	private boolean showLabel = true;
	/** The font used to draw the value text. **/
	private Font labelFont;
	private int labelColor;
	/** The width of the value text. **/
	private int labelWidth;
	/** The position of the value text relative to the progress bar. **/
	private int labelPosition = 0; // 0=Left 1=Right 2=Center.
	
	/** Indicates if this is a user adjustable progress bar. **/
	private boolean adjustable;
		
	/** The current value of this progress bar. **/
	private int value;
	/** The current text for the value of this progress bar. **/
	private String valueText;
	
	protected void layout(int firstLineWidth, int availWidth) {
		labelWidth = 0;
		int lTop = 0;
		
		// An indefinite bar never shows value text.
		if (indefinite) showLabel = false;
		if (showLabel) {
			if (labelFont == null) labelFont = Font.getDefaultFont();
			lTop = labelFont.getHeight();
			// Sized from the text of maxValue rather than the current value, so the bar does not
			// move as the value changes.
			labelWidth = labelFont.stringWidth("" + maxValue) + padding;
		}
				
		if (preferredHeight > 0) {
			height = preferredHeight;
			if (fillImage != null) {
				int fh = fillImage.getHeight();
				if ((alignment & 0x20) == 0x20) imageY = preferredHeight - fh;
				else if ((alignment & 0x30) == 0x30) imageY = (preferredHeight - fh) / 2;
			}
		}
		else {
			if (fillImage != null) height = fillImage.getHeight();
			else height = 10;
		}
		// The bar is never shorter than the value text.
		if (height < lTop) height = lTop;
		
		if (fillImage != null && !indefinite && preferredWidth == 0) {
			width = fillImage.getWidth() + labelWidth;
		}
		else if (preferredWidth > 0) {
			width = preferredWidth + labelWidth;			
		}
		else if (fillParent) {
			width = availWidth;
		}
		else if ((alignment & 0x400) == 0x400) {
			width = Math.max(availWidth / 3, 10);
		}
		else width = firstLineWidth;

		if (indefinite) {
			if (fillImage != null) {
				// With an image, states 0 and 2 count steps in pixels, and other states count
				// whole image widths across the item.
				if (value != 0 && value != 2) maxValue = this.width / fillImage.getWidth();
				else maxValue = width;
			}
			else maxValue = 20;
			
			int bw = width - labelWidth;
			int bh = height;
			// Image.createImage needs a positive size, so an item with no room for the bar fails
			// here.
			if (bw <= 0 || bh <= 0) throw new IllegalArgumentException();
			buffer = Image.createImage(bw, bh);
			drawIndefinite();
		}
		else if (fillImage == null && fillStyle != 0) {
			buildFillImage();
		}
	}

	/** {@inheritDoc} */
	public void applyStyle(Style style) {
		super.applyStyle(style);
		
		// Skipped while maxValue is -1, which holds for an indefinite bar until layout replaces
		// it.
		if (maxValue != -1) {
			if (style.font != null) {
				labelFont = style.font;
			}
			labelColor = style.getCount();
		}
	}

	/**
	 * Handler for key events. Right increases and left decreases the value of
	 * an adjustable progress bar.
	 * 
	 * @param gameAction
	 *            the game action for this event, if any
	 * @return true if the key was handled, false otherwise
	 */
	protected boolean handleKey(int type, int gameAction) {
		if (!adjustable) {
			return false;
		}
		if (gameAction == Canvas.RIGHT) {
			if (value < maxValue) {
				// The value changes before setValue, which then redraws. The bounds check above
				// keeps it in range.
				setValue(++value);
				refresh();
			}
			return true;
		} else if (gameAction == Canvas.LEFT) {
			if (value > 0) {
				setValue(--value);
				refresh();
			}
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Moves the progress bar fill in a horizontal direction while an
	 * indefinite bar runs continuously.
	 * 
	 * @return true if the item should be animated after this method is called,
	 *         false otherwise
	 */
	public boolean updateAnimation() {
		boolean stateChanged = super.updateAnimation();
		
		// Owned bars do not advance their own animation.
		if (owner != null) return stateChanged;
		
		if (indefinite && value == 2 && super.visible) {
			++animOffset;
			if (fillImage == null) {
				// Without an image the offset wraps after one stripe period, 9 pixels with the
				// defaults, so the pattern looks continuous.
				if (animOffset > stripeOffset + stripeWidth) animOffset = 0;
				drawIndefinite();
			}
			else {
				// With an image the offset slides until it passes maxValue, then restarts one
				// image width left of the start.
				if (animOffset > maxValue) animOffset = -fillImage.getWidth();
			}
			return true;
		}
		else {
			return stateChanged;
		}
	}
	
	/**
	 * Stops requesting animation.
	 */
	protected void onPause() {
		super.onPause();
		// Animator registration follows state 2 and the active flag. setValue adds only while
		// active.
		if (indefinite && value == 2) Animator.remove(this);
		active = false;
	}
	
	/**
	 * Starts or resumes requesting animation.
	 */
	protected void onResume() {
		super.onResume();
		if (indefinite && value == 2) Animator.add(this);
		active = true;
	}
}
