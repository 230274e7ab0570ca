package com.zenvilor.micro.ui;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import com.zenvilor.micro.geom.Rect;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * An item that knows how to print animated lines.
 */
public class SmileyTextBox extends ListItem implements CommandListener {

	/**
	 * Maps the smiley codes to their animation frame indexes.
	 */
	public static final Hashtable SMILEYS = new Hashtable();

	/**
	 * Characters of the smiley codes. Texts containing none of them are not
	 * searched for smiley codes.
	 */
	public static final char[] DELIMITERS;

	static {
		// Values are frame indexes and must stay below 256 because they are packed into the low
		// byte. Case variants share a frame.
		SMILEYS.put(":-)", new Integer(0));
		SMILEYS.put(":)", new Integer(0));
		SMILEYS.put(":-d", new Integer(1));
		SMILEYS.put(":-D", new Integer(1));
		SMILEYS.put(":d", new Integer(1));
		SMILEYS.put(":D", new Integer(1));
		SMILEYS.put(";-)", new Integer(2));
		SMILEYS.put(";)", new Integer(2));
		SMILEYS.put(":-o", new Integer(3));
		SMILEYS.put(":-O", new Integer(3));
		SMILEYS.put(":O", new Integer(3));
		SMILEYS.put(":o", new Integer(3));
		SMILEYS.put(":-p", new Integer(4));
		SMILEYS.put(":-P", new Integer(4));
		SMILEYS.put(":P", new Integer(4));
		SMILEYS.put(":p", new Integer(4));
		SMILEYS.put("(H)", new Integer(5));
		SMILEYS.put("(h)", new Integer(5));
		SMILEYS.put(":-@", new Integer(6));
		SMILEYS.put(":@", new Integer(6));
		SMILEYS.put(":-s", new Integer(7));
		SMILEYS.put(":-S", new Integer(7));
		SMILEYS.put(":s", new Integer(7));
		SMILEYS.put(":S", new Integer(7));
		SMILEYS.put(":-$", new Integer(8));
		SMILEYS.put(":$", new Integer(8));
		SMILEYS.put(":-(", new Integer(9));
		SMILEYS.put(":(", new Integer(9));
		SMILEYS.put(":'(", new Integer(10));
		SMILEYS.put(":|", new Integer(11));
		SMILEYS.put("(a)", new Integer(12));
		SMILEYS.put("(A)", new Integer(12));
		SMILEYS.put("8o|", new Integer(13));
		SMILEYS.put("8-|", new Integer(14));
		SMILEYS.put("+o(", new Integer(15));
		SMILEYS.put("<:o)", new Integer(16));
		SMILEYS.put("|-)", new Integer(17));
		SMILEYS.put("*-)", new Integer(18));
		SMILEYS.put(":-#", new Integer(19));
		SMILEYS.put(":-*", new Integer(20));
		SMILEYS.put("^o)", new Integer(21));
		SMILEYS.put("8-)", new Integer(22));
		SMILEYS.put("(k)", new Integer(23));
		SMILEYS.put("(K)", new Integer(23));
		SMILEYS.put("(l)", new Integer(24));
		SMILEYS.put("(L)", new Integer(24));
		SMILEYS.put("(u)", new Integer(25));
		SMILEYS.put("(U)", new Integer(25));
		SMILEYS.put("(#)", new Integer(26));
		SMILEYS.put("(r)", new Integer(27));
		SMILEYS.put("(R)", new Integer(27));
		SMILEYS.put("({)", new Integer(28));
		SMILEYS.put("(})", new Integer(29));
		SMILEYS.put("(S)", new Integer(30));
		SMILEYS.put("(*)", new Integer(31));
		SMILEYS.put("(g)", new Integer(32));
		SMILEYS.put("(G)", new Integer(32));
		SMILEYS.put("(^)", new Integer(33));
		SMILEYS.put("(f)", new Integer(34));
		SMILEYS.put("(F)", new Integer(34));
		SMILEYS.put("(w)", new Integer(35));
		SMILEYS.put("(W)", new Integer(35));
		SMILEYS.put("(um)", new Integer(36));
		SMILEYS.put("(y)", new Integer(37));
		SMILEYS.put("(Y)", new Integer(37));
		SMILEYS.put("(n)", new Integer(38));
		SMILEYS.put("(N)", new Integer(38));
		SMILEYS.put("(b)", new Integer(39));
		SMILEYS.put("(B)", new Integer(39));
		SMILEYS.put("(sn)", new Integer(40));
		SMILEYS.put("(o)", new Integer(41));
		SMILEYS.put("(O)", new Integer(41));
		SMILEYS.put("(i)", new Integer(42));
		SMILEYS.put("(I)", new Integer(42));
		SMILEYS.put("(c)", new Integer(43));
		SMILEYS.put("(C)", new Integer(43));
		SMILEYS.put("(t)", new Integer(44));
		SMILEYS.put("(T)", new Integer(44));
		SMILEYS.put("(mp)", new Integer(45));
		SMILEYS.put("(ap)", new Integer(46));
		SMILEYS.put("(au)", new Integer(47));
		SMILEYS.put("(m)", new Integer(48));
		SMILEYS.put("(M)", new Integer(48));
		SMILEYS.put("(@)", new Integer(49));
		SMILEYS.put("(&)", new Integer(50));
		SMILEYS.put("(bah)", new Integer(51));
		SMILEYS.put("(p)", new Integer(52));
		SMILEYS.put("(P)", new Integer(52));
		SMILEYS.put("(co)", new Integer(53));
		SMILEYS.put("(mo)", new Integer(54));
		SMILEYS.put("(~)", new Integer(55));
		SMILEYS.put("(8)", new Integer(56));
		SMILEYS.put("(pi)", new Integer(57));
		SMILEYS.put("(so)", new Integer(58));
		SMILEYS.put("(e)", new Integer(59));
		SMILEYS.put("(E)", new Integer(59));
		SMILEYS.put("(z)", new Integer(60));
		SMILEYS.put("(Z)", new Integer(60));
		SMILEYS.put("(x)", new Integer(61));
		SMILEYS.put("(X)", new Integer(61));
		SMILEYS.put("(ip)", new Integer(62));
		SMILEYS.put("(d)", new Integer(63));
		SMILEYS.put("(D)", new Integer(63));
		SMILEYS.put("(nah)", new Integer(64));
		SMILEYS.put("(h5)", new Integer(65));
		SMILEYS.put("(%)", new Integer(66));
		SMILEYS.put("(li)", new Integer(67));
		SMILEYS.put("(pl)", new Integer(68));
		SMILEYS.put(":[", new Integer(69));
		SMILEYS.put("(st)", new Integer(70));
		SMILEYS.put("(||)", new Integer(71));
		SMILEYS.put("(brb)", new Integer(72));
		SMILEYS.put("(tu)", new Integer(73));
		
		// Every default code contains at least one of these characters.
		DELIMITERS = new char[]{ ')', ':', '(', '|' };

		activeSmileys = SMILEYS;
		activeDelimiters = DELIMITERS;
	}
	
	/**
	 * Sets the smiley renderer and the codes shared by all instances. Null
	 * tables select the defaults.
	 */
	static void configure(AnimatedSprite renderer, Hashtable smileys, char[] delimiters) {
		// The tables and renderer are static, so they apply to every instance.
		if (smileys == null) {
			activeSmileys = SMILEYS;
		} else {
			activeSmileys = smileys;
		}

		if (delimiters == null) {
			activeDelimiters = DELIMITERS;
		} else {
			activeDelimiters = delimiters;
		}
		
		SmileyTextBox.renderer = renderer;
		if (renderer != null) {
			// -1 is the same no-background value paintFrame checks. Zero margin, border and
			// padding let setPosition place the sprite exactly.
			renderer.setBackground(-1);
			renderer.layout.setMargin(0, 0);
			renderer.layout.setBorder(0, 0);
			renderer.layout.setPadding(0, 0);
		}
	}

	private static Hashtable activeSmileys;
	private static char[] activeDelimiters;
	private static AnimatedSprite renderer;

	/** The text being displayed. */
	private String text;

	/** Display style. */
	private int style = 0;

	/**
	 * Input constraints for this field. See {@link TextField#setConstraints} for
	 * the list of options.
	 */
	private int inputMode = TextField.ANY;

	/** The hash of the last text processed. */
	private int textHash = -1;

	/** Maximum text size for the editing TextBox. */
	private int width = 160;

	/** The width used to wrap text. */
	private int cachedWrapKey = -1;

	/** The masked version of 'text', when inputMode is PASSWORD */
	private String maskedText;

	/** The wrapped rows of text. */
	private Vector rows = new Vector();

	/** Desired text width (used for scrolling). */
	private int contentWidth = 0;

	/** Whether the string has the focus. */
	private boolean focused = false;

	/** Whether to display the caret (the blinking cursor). */
	private boolean cursorOn = false;

	/** Whether the width of the text exeeds the layout. */
	private boolean truncated = false;

	/** Time since the caret last blinked. */
	private int blinkTicks = 0;

	/** Time since the last scroll step. */
	private int scrollTicks = 0;

	/** Countdown until the return from the far horizontal scroll position. */
	private int pauseTicks = 0;

	/** Amount of scrolling applied to the text. */
	private int scrollOffset = 0;

	/** Makes this item editable using items from the options menu. */
	private boolean editable = false;

	/** The maximum number of lines of text displayed. */
	private int maxRows = Integer.MAX_VALUE;

	/** The minimum number of lines for this item. */
	private int minRows = 1;

	private int[] margins = new int[4];

	/** Extra commands added to the editing TextBox. */
	private Command[] extraCommands;

	/** The reference to the text box to help caret and current text tracking. */
	private TextBox textBox = null;

	/** A flag that indicates if text are being selected. */
	private boolean selecting = false;

	/** Whether the selection moves row by row. */
	private boolean selectDown = false;
	
	/** Whether the selection moves word by word. */
	private boolean selectLeft = false;
	
	/**
	 * The row where the currently selected text is visible.
	 */
	private int selectedRow;
	
	/**
	 * The anchor point of the selection. Together with <code>selectionCursor</code>
	 * it gives the selected range (see {@link #getSelectionStart()} and
	 * {@link #getSelectionEnd()}).
	 */
	private int selectionAnchor;

	/**
	 * The point to extend the selection to, or -1 when only the anchor is set.
	 */
	private int selectionCursor;

	/** Whether the text is loaded page by page. */
	private boolean locked = false;

	/** Number of rows wrapped per page. */
	private int pageStart = 0;
	
	/** End of the text wrapped so far. */
	private int pageEnd;

	/** Whether to break long plain text at word endings */
	private boolean wrapWords = false;

	public SmileyTextBox() {
		this("");
	}

	public SmileyTextBox(String initialText) {
		super(false, false);

		setText(initialText);
	}

	public void setWrapWords(boolean wrapWords) {
		this.wrapWords = wrapWords;
	}

	public void setSmileysEnabled(boolean enabled) {
		// smileys need the renderer set by configure()
		super.setSmileysEnabled(enabled && renderer != null);
	}

	public void initCommands() {
		super.initCommands();

		setCommands(getCommand(49), getCommand(50));
		setLeftCommand(getCommand(47));
		setRightCommand(getCommand(48));
	}

	public void setText(String text) {
		if (text == null) {
			throw new NullPointerException();
		}

		// While the editor is open the new text goes into the TextBox only; the field keeps its
		// old text until OK.
		if (textBox != null) {
			textBox.setString(text);
		} else {
			reset();

			this.text = text;
			invalidate();

			if (owner != null) {
				owner.notifyChanged(7, this);
			}
		}

	}

	/**
	 * Inserts the provided text at the specified position.
	 * @param text - The text to insert.
	 * @param position - The position to insert the text at (same as
	 *            {@link TextBox#insert(String,int)}.
	 */
	public void insertText(String text, int position) {
		if (text == null) {
			throw new NullPointerException();
		}

		if (textBox != null) {
			textBox.insert(text, position);
		} else {
			StringBuffer buffer = new StringBuffer(this.text);
			// StringBuffer.insert throws StringIndexOutOfBoundsException if position is negative
			// or beyond the text length.
			buffer.insert(position, text);
			this.text = buffer.toString();

			invalidate();

			if (owner != null) {
				owner.notifyChanged(7, this);
			}
		}
	}

	/**
	 * @see TextBox#getCaretPosition()
	 */
	public int getCaretPosition() {
		if (textBox != null) {
			return textBox.getCaretPosition();
		} else {
			// Without an open editor, the caret is taken to be at the end of the text.
			return text.length();
		}
	}

	public String getText() {
		if (textBox != null) {
			return textBox.getString();
		} else {
			return text;
		}
	}

	public void setStyle(int style) {
		if (locked) {
			return;
		}

		this.style = style;

		if (style == 4) {
			getLayout().setMargin(2, 0);
			getLayout().setBorder(4, 0);
		}
	}

	public void setMaxRows(int rows) {
		// A negative value means no limit. 0 leaves no rows painted.
		maxRows = rows < 0 ? Integer.MAX_VALUE : rows; // -1: no limit
	}

	/**
	 * @see TextField#setConstraints(int) for a list of all possible input masks.
	 */
	public void setInputMode(int mode) {
		inputMode = mode;

		// The mask is rebuilt in layoutContent only while the mode is PASSWORD.
		if (mode != TextField.PASSWORD) {
			maskedText = null;
		}
	}

	public int setWidth(int width) {
		return this.width = width;
	}

	/**
	 * Makes the text editable through a TextBox. When no default command is
	 * set yet, an "Edit" command is added.
	 * @param editable - true to allow text editing.
	 */
	public void setEditable(boolean editable) {
		this.editable = editable;

		// "Edit" is added only when no default command exists yet.
		if (editable && (getCommand() == null)) {
			this.addCommand(new Command("Edit", Command.ITEM, 0));
		}
	}

	public boolean isEditable() {
		return editable;
	}

	/**
	 * Creates the TextBox to edit the field.
	 * @return the new TextBox
	 */
	private TextBox createTextBox() {
		TextBox textBox;

		// The device may reject the requested maximum size.
		try {
			// The device may refuse the requested size with any Throwable. The retry uses 200, and
			// a second failure is not caught.
			textBox = new TextBox(getTitle(), text, width, inputMode);
		} catch (Throwable ex) {
			// Try again with a smaller maximum size.
			textBox = new TextBox(getTitle(), text, 200, inputMode);
		}

		// Add the required commands to the newly created TextBox.
		textBox.setCommandListener(this);
		textBox.addCommand(new Command(AppHost.instance.okText, Command.OK, 0));
		textBox.addCommand(new Command(AppHost.instance.cancelText, Command.CANCEL, 1));

		// The picker command's label is what commandAction matches to open the smiley grid.
		if (smileysEnabled) {
			textBox.addCommand(new Command(AppHost.instance.editText, Command.SCREEN, 9));
		}

		if (extraCommands != null) {
			for (int i = 0; i < extraCommands.length; i++) {
				textBox.addCommand(extraCommands[i]);
			}
		}

		return textBox;
	}

	protected void paintContent(Graphics g, Rect clip) {
		g.setColor(getTextColor());
		g.setFont(getFont());

		boolean paintCaret = cursorOn && (focused || (isActive() && (getCommand() != null) && editable));
		int startRow = 0;

		int yOffset = 0, xOffset = 0;
		int rowHeight = 0;

		if (inputMode == TextField.PASSWORD) {
			g.drawString((maskedText == null) ? "" : maskedText, xOffset, yOffset, 0);
			yOffset = rowHeight = getFont().getHeight();
			xOffset = (maskedText == null) ? 0 : getFont().stringWidth(maskedText);
		} else if (rows != null) {
			int limitRow = rows.size();

			// An editable item with a command paints only the last row in these styles, matching
			// the height from layoutContent.
			if ((getCommand() != null) && editable && ((style == 2) || (style == 3))) {
				// If we have a command it means we need to paint only the last
				// row (the one with the caret).
				startRow = rows.size() - 1;
			} else if ((getCommand() != null) && editable && (rows.size() > maxRows)) {
				// An editable item shows its last maxRows rows, so the caret row stays visible.
				// Other items show the first maxRows.
				startRow = rows.size() - maxRows;
			} else if (rows.size() > maxRows) {
				// Paint only the first maxRows;
				limitRow = maxRows;
			}

			int maxRowCount = rows.size();
			int count = 0;
			row_loop: for (int row = startRow; row < maxRowCount; row++) {
				if (row >= limitRow) {
					break row_loop;
				}

				rowHeight = getRowHeight(row);
				xOffset = 0;

				// Paint only the rows inside of the clip area.
				if (((yOffset + rowHeight) >= clip.y) && (yOffset <= (clip.y + clip.height))) {
					count++;
					// Paint each row.
					if (smileysEnabled) {
						Vector row1 = (Vector) rows.elementAt(row);

						for (int j = 0, n = row1.size(); j < n; j++) {
							int[] part = (int[]) row1.elementAt(j);

							if (part[0] == -1) { // plain text part
								g.setColor(getTextColor());
								// Text is bottom-aligned so it sits on the same line as sprites in
								// taller rows.
								g.drawSubstring(text, part[1], part[2] - part[1], xOffset - scrollOffset, yOffset + rowHeight, Graphics.BOTTOM | Graphics.LEFT);
							} else {
								// Puts the sprite bottom on the text baseline, then moves it down
								// when the row is taller than the font. Example: font height 14,
								// baseline 11, sprite 16 gives a row of 19 and y = 11 - 16 + 5 =
								// 0.
								int y = yOffset + getFont().getBaselinePosition() - renderer.getHeight();
								if (getFont().getHeight() < rowHeight) {
									y += rowHeight - getFont().getHeight();
								}

								renderer.getLayout().setPosition(xOffset - scrollOffset, y);
								renderer.setFrame(part[0]);
								renderer.paint(g);
							}

							xOffset += part[3];
						}
					} else {
						int[] row1 = (int[]) rows.elementAt(row);
						
						// Draw selection if needed
						if (selecting
								&& (getSelectionStart() >= row1[0] && getSelectionStart() < row1[1]
								|| getSelectionEnd() >= row1[0] && getSelectionEnd() < row1[1] 
								|| getSelectionStart() < row1[0] && getSelectionEnd() >= row1[1])) {
							// The highlight is clipped to this row's [start, end) range, so a
							// selection spanning rows is drawn piece by piece.
							int startX = -scrollOffset + getFont().stringWidth(text.substring(row1[0], Math.max(getSelectionStart(), row1[0])));
							int selWidth = getFont().stringWidth(text.substring(Math.max(getSelectionStart(), row1[0]), Math.min(getSelectionEnd(), row1[1])));
							// Selection highlight
							g.setColor(8900346);
							g.fillRect(startX, yOffset, selWidth, getRowHeight(0));
						}
						
						g.setColor(getTextColor());
						
						
						g.drawSubstring(text, row1[0], row1[1] - row1[0], -scrollOffset, yOffset, 0);
						// This is parsed as (paintCaret && last row) || truncated. xOffset moves
						// to the row's end so the caret or the "..." is drawn after the text.
						if (paintCaret && (row == (maxRowCount - 1)) || truncated) {
							g.setColor(getTextColor());

							xOffset = getFont().stringWidth(text.substring(row1[0], row1[1]));
						}
					}
				}

				yOffset += rowHeight;

				// Do not paint off the bottom end.
				if (yOffset > (clip.y + clip.height)) {
					break row_loop;
				}
			}
		} else {
			if (selecting) {
				int startX = -scrollOffset + getFont().stringWidth(text.substring(0, getSelectionStart()));
				int selWidth = getFont().stringWidth(text.substring(getSelectionStart(), getSelectionEnd()));
				// Selection highlight
				g.setColor(8900346);
				g.fillRect(startX, yOffset, selWidth, getRowHeight(0));
			}

			g.setColor(getTextColor());
			g.drawString(text, xOffset - scrollOffset, yOffset, 0);
			yOffset = rowHeight = getRowHeight(0);
		}

		if (paintCaret) { // Paint the caret (blinking cursor!)
			g.setColor(getCaretColor());
			g.drawLine(xOffset, yOffset - rowHeight, xOffset, yOffset);
		}

		if (truncated) { // paint suspension points
			g.setColor(getTextColor());
			g.drawString("...", xOffset, yOffset, Graphics.BOTTOM | Graphics.LEFT);
		}
	}

	private int getCaretColor() {
		return getTextColor();
	}

	public boolean animate(long delta) {
		boolean result = super.animate(delta);
		// The argument is treated as a timestamp, and elapsed milliseconds are derived from it
		// here.
		delta = System.currentTimeMillis() - delta;

		if (isActive() && (style == 1) && (contentWidth > layout.getInnerWidth())) {
			scrollTicks += delta;
			// check if the pause is finished. (1 second)
			if (pauseTicks > 0) {
				pauseTicks -= delta;

				// if it finished, reset offset to zero.
				if ((pauseTicks <= 0) && (scrollOffset > 0)) {
					scrollOffset = 0;
					pauseTicks = 1000;

					result = true;
				}

			} else if (scrollTicks > 50) {
				// move two pixel at the time.
				scrollTicks = 0;
				// Scrolls 2 px every 50+ ms. Example: contentWidth 200 and inner width 120 pause
				// once the offset passes 80, about 41 steps later; then it jumps back to 0 and
				// pauses another 1000 ms before scrolling again.
				scrollOffset += 2;

				// Pause once the whole text has scrolled by.
				if (scrollOffset > (contentWidth - layout.getInnerWidth())) {
					pauseTicks = 1000;
				}

				result = true;
			}
		}

		if (focused || ((getCommand() != null) && isActive())) {
			// blink caret
			blinkTicks += delta;

			// The caret toggles about every 600 ms while the item is focused or active with a
			// command.
			if (blinkTicks > 600) {
				cursorOn = !cursorOn;
				blinkTicks = 0;

				result = true;
			}
		}

		return result;
	}

	protected void layoutContent(int maxWidth, int maxHeight) {
		if (editable) {
			setLeftCommand(getCommand(45));
			setRightCommand(getCommand(46));
		}

		int fontW = getFont().charWidth('W');

		// The width of 'W' serves as the minimum; below it, or with empty text, rows become null
		// and the height is minRows font lines.
		if ((text.length() == 0) || (maxWidth < fontW)) { // Too small to paint anything.
			rows = null;
			layout.resolveHeight((getFont().getHeight() - 0) * minRows - 0);
			if (inputMode == TextField.PASSWORD) {
				maskedText = "";
			}
			return;
		}

		if (inputMode == TextField.PASSWORD) {
			// The mask has one '*' per character, so its width follows the text length.
			StringBuffer buffer = new StringBuffer(text.length());
			for (int i = 0, n = text.length(); i < n; i++) {
				buffer.append('*');
			}
			maskedText = buffer.toString();
		}

		switch (style) {
			case 0:
				if (locked) {
					rows = wrapText(text, maxWidth, true, 0, pageStart, wrapWords);
					pageEnd = ((int[]) rows.lastElement())[smileysEnabled ? 2 : 1];
				} else {
					rows = wrapText(text, maxWidth, true, 0, -1, wrapWords);
				}
				break;
			case 1:
				if (isActive()) {
					rows = wrapText(text, maxWidth, false, 0, -1, wrapWords);
					contentWidth = getRowWidth(0);
					truncated = false;
				} else { // Not focused: truncate with suspension points if needed.
					rows = wrapText(text, maxWidth, false, 0, -1, wrapWords);
					if (getRowWidth(0) > maxWidth) {
						// Add space for suspension points, to avoid truncation.
						int extent = getFont().stringWidth("...");
						// Rewraps to a single row narrower by the width of "...", cutting by
						// character. Example: maxWidth 100 with a 12 px "..." wraps to 88.
						rows = wrapText(text, maxWidth - extent, true, 0, 1, true);
						truncated = true;
						contentWidth = getRowWidth(0) + extent;
					} else {
						truncated = false;
						contentWidth = getRowWidth(0);
					}
				}
				break;
			case 2:
			case 3:
			case 4:
				if ((getCommand() == null) || !editable) {
					rows = wrapText(text, maxWidth, false, 0, -1, wrapWords);
					if (getRowWidth(0) > maxWidth) {
						// Add space for suspension points, to avoid truncation.
						int extent = getFont().stringWidth("...");
						rows = wrapText(text, maxWidth - extent, true, 0, 1, true);
						truncated = true;
						contentWidth = getRowWidth(0) + extent;
					} else {
						truncated = false;
						contentWidth = getRowWidth(0);
					}

					// All styles but 3 shrink the layout to the text width.
					if ((contentWidth < maxWidth) && (style != 3)) {
						layout.resolveWidth(contentWidth);
						maxWidth = layout.getInnerWidth();
					}
				} else {
					rows = wrapText(text, maxWidth, true, 0, -1, wrapWords);
				}

				break;
			default:
				throw new RuntimeException(style + " unsoported style");
		}

		int height = 0;
		if (rows != null) {
			int count = 0;
			switch (style) {
				case 0:
					for (int i = 0, n = rows.size(); (i < n) && (count < maxRows); i++, count++) {
						height += getRowHeight(i) + 0;
					}
					break;
				case 1:
					height = getRowHeight(0) + 0;
					break;
				case 2:
				case 3:
				case 4:
					if (getCommand() == null) {
						height = getRowHeight(0) + 0;
					} else {
						height = getRowHeight(rows.size() - 1) + 0;
					}
					break;
			}
		} else { // Empty strings
			height = getFont().getHeight();
		}

		// The item is never shorter than minRows font lines.
		height = Math.max(height, (getFont().getHeight() + 0) * minRows - 0);
		layout.resolveHeight(height);
	}

	protected boolean handleKey(int type, int key, int count, Rect visibleArea) {
		if (selecting) {
			return handleSelectionKey(type, key, count, visibleArea);
		} else if (locked) {
			return handlePagingKey(type, key, count, visibleArea);
		} else {
			return super.handleKey(type, key, count, visibleArea);
		}
	}

	private boolean handleSelectionKey(int type, int key, int count, Rect visibleArea) {
		switch (type) {
			case 1: // up
				if (selectLeft) {
					// In this mode up and down are re-dispatched as left and right, which come
					// back through handleSelectionKey.
					return handleKey(2, key, count, visibleArea);
				} else {
					if ((rows != null)) {
						// If we still have a fixed anchor and no mobile yet,
						// move the anchor.
						if ((selectionCursor < 0)) {
							if ((selectedRow == 0) && (selectionAnchor > 0)) {
								selectionAnchor = 0;
							} else if ((selectedRow > 0)) {
								selectedRow--;
								// The scroll will take place at the end of event processing.
								int[] previousRow = (int[]) rows.elementAt(selectedRow);
								// If the previous row ends with space, set anchor before it
								if (text.charAt(previousRow[1] - 1) == ' ') {
									// Row ends are exclusive, so the anchor lands on the row's
									// last non-space character. Example: row [0,6) of "hello "
									// puts the anchor at 4.
									selectionAnchor = previousRow[1] - 2;
								} else {
									selectionAnchor = previousRow[1] - 1;
								}
							}
						} else { // Selection already started (extend it)
							if ((selectedRow == 0) && (selectionCursor > 0)) {
								selectionCursor = 0;
								
								// Keeps the cursor off an anchor at 0, since equal ends would make
								// the range empty.
								if (selectionAnchor == 0) selectionCursor ++;
							} else if ((selectedRow > 0)) {
								selectedRow--;
								selectionCursor = ((int[]) rows.elementAt(selectedRow))[1] - 1;
							}
						}
					}
				}
				break;

			case 6: // down
				if (selectLeft) {
					return handleKey(5, key, count, visibleArea);
				} else {
					if (selectDown) {
						if (rows != null) {
							if (selectionAnchor < (text.length() - 1)) {
								if (selectionCursor < 0) {
									if ((selectedRow == rows.size() - 1) && (selectionAnchor < (text.length() - 1))) {
										selectionAnchor = text.length() - 1;
									} else if (selectedRow < (rows.size() - 1)) {
										selectedRow++;
										selectionAnchor = ((int[]) rows.elementAt(selectedRow))[0];
									}
								} else {
									if ((selectedRow == rows.size() - 1) && (selectionCursor < (text.length() - 1))) {
										// The text length is used as the exclusive end, so the
										// last character is included.
										selectionCursor = text.length();
									} else if (selectedRow < (rows.size() - 1)) {
										selectedRow++;
										selectionCursor = ((int[]) rows.elementAt(selectedRow))[0] + 1;

									}
								}
							}
						}
					}
				}
				break;

			case 5: // right
				if (selectLeft) {
					moveToWordBoundary();
				} else {
					// If we still have a fixed anchor and no mobile yet,
					// move the anchor.
					if (selectionCursor < 0) {
						if (selectionAnchor < (text.length() - 1)) {
							int[] currentRow = (int[]) rows.elementAt(selectedRow);
							selectionAnchor++;
							if (selectionAnchor >= (currentRow[1] - 1)) {
								// If we are on the trailing space, skip it
								if ((text.charAt(selectionAnchor) == ' ') && (selectionAnchor == currentRow[1] - 1)) {
									selectionAnchor++;
									selectedRow++;
								} else if (selectionAnchor > (currentRow[1])) {
									selectedRow++;
								}
							}
						}
					} else { // Selection already started (extend it)
						if (selectionCursor < text.length()) {
							int[] currentRow = (int[]) rows.elementAt(selectedRow);
							selectionCursor++;
							// Keep the cursor off the anchor
							if (selectionCursor == selectionAnchor) {
								if (selectionAnchor < (text.length() - 1)) {
									selectionCursor = selectionAnchor + 1;
								} else {
									selectionCursor--;
								}
							}

							if (selectionCursor > currentRow[1]) {
								selectedRow++;
							}
						}
					}
				}
				break;

			case 2: // left
				if (selectLeft) {
					// Jump to the previous word.
					if ((selectionAnchor > 1)) {

						// Starts two back so the separator just before the current word is not
						// found again.
						int preceding = selectionAnchor - 2;
						scan_backwards: while (preceding >= 0) {
							// A space or any character from U+00A0 on counts as a word separator.
							if ((text.charAt(preceding) == ' ') || (text.charAt(preceding) >= 160)) { // Space or any character from U+00A0 on
								selectionCursor = preceding;
								selectionAnchor = preceding;
								moveToWordBoundary();
								break scan_backwards;
							} else if (preceding == 0) {
								selectionAnchor = 0;
								selectionCursor = -1;
								moveToWordBoundary();
								break scan_backwards;
							}

							preceding--;
						}
					}
				} else {
					// If we still have a fixed anchor and no mobile yet,
					// move the anchor.
					if (selectionCursor < 0) {
						if ((selectionAnchor > 0)) {
							int[] currentRow = (int[]) rows.elementAt(selectedRow);
							selectionAnchor--;
							if (selectionAnchor < (currentRow[0])) {
								selectedRow--;
							}
						}
					} else { // Selection already started (extend it)
						if (selectionCursor != 0) {
							int[] currentRow = (int[]) rows.elementAt(selectedRow);
							selectionCursor--;
							// Keep the cursor off the anchor
							if (selectionCursor == selectionAnchor) {
								if (selectionAnchor > 0) {
									selectionCursor = selectionAnchor - 1;
								} else {
									selectionCursor++;
								}
							}

							if (selectionCursor < currentRow[0]) {
								selectedRow--;
							}
						}
					}
				}
				break;

			default: // nothing
		}

		if ((rows != null)) {
			// Scroll as needed (assume single scroll row each time).
			int yOffset = 0;
			// Sums the heights of the rows above the selection. If that offset leaves the visible
			// area, the key goes to the superclass as up or down so the list scrolls.
			for (int i = 0, n = selectedRow; i < n; i++) {
				yOffset += getRowHeight(i);
			}

			if ((yOffset > (visibleArea.y + visibleArea.height)) || (yOffset < visibleArea.y)) {
				// Direct scroll to selection
				if (type == 5) {
					type = 6;
				} else if (type == 2) {
					type = 1;
				}

				super.handleKey(type, key, count, visibleArea);
			}
		}

		return true;
	}

	/**
	 * Wraps and appends the next page of text.
	 */
	public void loadMorePage() {
		if (pageEnd < text.length()) {
			// Reuses the last wrap width, forcing a rewrap from pageEnd so the cached rows are not
			// returned. pageStart serves as the row limit of each page.
			Vector page = wrapText(text, cachedWrapKey, true, pageEnd, pageStart, false, true);
			pageEnd = ((int[]) page.lastElement())[smileysEnabled ? 2 : 1];

			int prevRows = rows.size();
			for (int i = 0, n = page.size(); i < n; i++) {
				rows.addElement(page.elementAt(i));
			}

			// The height grows by the rows just appended, so the list can scroll over them.
			int height = getLayout().getInnerHeight();
			for (int i = prevRows, n = rows.size(); i < n; i++) {
				height += getRowHeight(i) + 0;
			}
			getLayout().resolveHeight(height);

			AppHost.getInstance(null).refreshScreen();
		}
	}

	private boolean handlePagingKey(int type, int key, int count, Rect visibleArea) {
		if ((type == 6) && (pageEnd < text.length())) {
			// A down key that the superclass can no longer scroll with loads the next page. The
			// key is consumed either way.
			if (!super.handleKey(type, key, count, visibleArea)) {
				// No further scrolling possible: load the next page.
				loadMorePage();
			}

			return true;
		}

		return super.handleKey(type, key, count, visibleArea);
	}

	/**
	 * With no cursor yet, the first word is selected, up to the first space, minus a trailing
	 * punctuation mark. Example: "Hi, you" gives cursor 2, so "Hi". Otherwise the anchor moves
	 * past the separator and the cursor to the next space or the text end.
	 */
	private void moveToWordBoundary() {
		if (selectionCursor != text.length()) {
			if (selectionCursor < 0) {
				selectionCursor = text.indexOf(' ');
				if (selectionCursor == -1) {
					selectionCursor = text.length();
				} else if ((selectionCursor != 0) && isPunctuation(text.charAt(selectionCursor - 1))) {
					selectionCursor--;
				}
			} else {
				// Skip a punctuation mark together with the following character.
				if (isPunctuation(text.charAt(selectionCursor))) {
					selectionAnchor = selectionCursor + 2;
					selectionCursor = text.indexOf(' ', selectionCursor + 2);
				} else {
					selectionAnchor = selectionCursor + 1;
					selectionCursor = text.indexOf(' ', selectionCursor + 1);
				}

				if (selectionCursor == -1) {
					selectionCursor = text.length();
				} else if ((selectionCursor != 0) && isPunctuation(text.charAt(selectionCursor - 1))) {
					selectionCursor--;
				}
			}
		}

		if (rows != null) {
			// Find the row that holds the cursor
			int ncomp = rows.size();
			for (int i = 0; i < ncomp; i++) {
				int[] tmpRow = (int[]) rows.elementAt(i);
				// <= matches a cursor sitting at a row's exclusive end.
				if ((selectionCursor >= tmpRow[0]) && (selectionCursor <= tmpRow[1])) {
					selectedRow = i;
					break;
				}
			}
		}
	}

	private boolean isPunctuation(char character) {
		switch (character) {
			case '.':
			case ',':
			case ':':
			case ';':
				return true;
			default:
				return false;
		}
	}

	/**
	 * Starts or ends word-by-word selection. Does nothing when the text is
	 * empty.
	 * @param flag
	 *            <code>true</code> to enter selection mode,
	 *            <code>false</code> to end selection.
	 */
	public void startSelection(boolean flag) {
		// Do nothing if there is no text yet
		if (text.length() == 0) return;
		
		scrollSteps = 0;
		moveBy(0);
		
		selecting = flag;

		selectionCursor = -1;
		
		if (flag) {
			selectedRow = 0;
			selectionAnchor = 0;
			selectLeft = true;
			selectDown = false;
			
			moveBy(5);
		} else {
			selectedRow = selectionAnchor = -1;
		}
	}
	
	/**
	 * Starts or ends row-by-row selection. Does nothing when the text is
	 * empty.
	 */
	public void startWordSelection(boolean flag) {
		// Do nothing if there is no text yet
		if (text.length() == 0) return;
				
		scrollSteps = 0;
		moveBy(0);
		
		selecting = flag;
		selectionCursor = -1;
		
		if (flag) {
			selectedRow = 0;
			selectionAnchor = 0;
			selectDown = true;
			selectLeft = false;
		} else {
			selectedRow = selectionAnchor = -1;
		}
	}

	public void extendSelection() {
		if (!selecting) {
			return;
		}
		
		// Starting the cursor one past the anchor keeps the range non-empty.
		selectionCursor = selectionAnchor + 1;
	}
	
	public String getSelectedText() {
		if (!selecting) {
			return null;
		}

		return text.substring(getSelectionStart(), getSelectionEnd());
	}
	
	/**
	 * Provides the left-bound index of the text that is selected.
	 * @return The index is the position the text has in the parent string.
	 */
	public int getSelectionStart() {
		// With no cursor, the selection is the single character at the anchor. Otherwise the two
		// ends are ordered. Example: anchor 5, cursor 2 gives [2, 5).
		if (selectionCursor == -1) {
			return selectionAnchor;
		} else {
			if (selectionAnchor < selectionCursor) {
				return selectionAnchor;
			} else {
				return selectionCursor;
			}
		}
	}

	/**
	 * Provides the right-bound index of the text that is selected.
	 * @return The index is the position the text has in the parent string.
	 */
	public int getSelectionEnd() {
		if (selectionCursor == -1) {
			return selectionAnchor + 1;
		} else {
			if (selectionAnchor < selectionCursor) {
				return selectionCursor;
			} else {
				return selectionAnchor;
			}
		}
	}
	
	public boolean canScroll(boolean forward) {
		// if there is an action associated to this text,
		// or this is a scrolling text
		return ((getCommand() != null) || ((style == 1) && isActive()));
	}

	public boolean onFocusChanged(boolean focus) {
		boolean handled = super.onFocusChanged(focus);

		if (style == 1) {
			// Entering or leaving focus restarts horizontal scrolling from 0, with a 1 s pause
			// first.
			scrollOffset = 0;
			pauseTicks = 1000;

			invalidate();
			handled = true;
		}

		return handled;
	}

	public void showTextBox() {
		textBox = createTextBox();
		showDisplayable(textBox);
	}

	public void toggleEditor() {
		if (editable) {
			showTextBox();
		} else {
			hideTextBox();
		}
	}

	public int getRowHeight(int row) {
		int rowHeight = getFont().getHeight();
		int fontBase = getFont().getBaselinePosition();

		if (rows == null) { // Before text layout
			return rowHeight;
		} else if (smileysEnabled) {
			// If the baseline is lower than the sprite is tall, sprites fit above it and the row
			// needs no extra height. Otherwise the row grows by sprite height minus baseline.
			if (fontBase > renderer.getHeight()) {
				return rowHeight;
			} else {
				// Rows built while smileys were off are int[] pairs; this branch logs and returns
				// the smiley height without inspecting parts.
				if (!(rows.elementAt(row) instanceof Vector)) { // DEBUG/SANITY
					System.out.println("FUBAR in LString!");
					System.out.println("Text: \"" + text + "\"");
					System.out.println("Row object: " + rows.elementAt(row).getClass().getName());

					if (fontBase > renderer.getHeight()) {
						return rowHeight;
					} else {
						return rowHeight + renderer.getHeight() - fontBase;
					}
				}

				Vector parts = (Vector) rows.elementAt(row);

				for (int i = 0, n = parts.size(); i < n; i++) {
					if (((int[]) parts.elementAt(i))[0] >= 0) { // has images
						return rowHeight + renderer.getHeight() - fontBase;
					}
				}

				return rowHeight;
			}
		} else {
			return rowHeight;
		}
	}

	/**
	 * This is the same formula as getRowHeight for a row holding a smiley. Example: height 14,
	 * baseline 11, sprite 16 gives 16 + 14 - 11 = 19. Without a renderer no allowance is added.
	 */
	public static int getLineHeight(Font font, boolean hasSmileys) {
		int lineH = font.getHeight();
		int lineBase = font.getBaselinePosition();
		int smileyAbove = hasSmileys && renderer != null ? renderer.getHeight() : 0;

		if (lineBase > smileyAbove) {
			return lineH;
		} else {
			return smileyAbove + lineH - lineBase;
		}

	}

	public int getRowWidth(int row) {
		if (rows == null) { // Before text layout
			return getFont().stringWidth(text);
		} else if (smileysEnabled) {
			Vector parts = (Vector) rows.elementAt(row);
			int lineW = 0;

			for (int i = 0, n = parts.size(); i < n; i++) {
				lineW += ((int[]) parts.elementAt(i))[3];
			}

			return lineW;
		} else {
			int[] textRow = (int[]) rows.elementAt(row);
			return getFont().stringWidth(text.substring(textRow[0], textRow[1]));
		}
	}

	public void commandAction(Command command, Displayable screen) {
		if (screen instanceof TextBox) {
			textBox = (TextBox) screen;

			if (command.getCommandType() == Command.OK) {
				// Set text and hide the TextBox.
				String newText = textBox.getString();
				// The listener is detached and the field cleared before setText, so setText stores
				// the new text instead of writing it back into the closing TextBox.
				textBox.setCommandListener(null);
				textBox = null;

				setText(newText);
				onEditorClosed();

				hideTextBox();
			} else if (command.getCommandType() == Command.CANCEL) {
				// Just drop the TextBox.
				textBox.setCommandListener(null);
				textBox = null;

				onEditorClosed();
			} else if ((command.getCommandType() == Command.SCREEN) && (command.getLabel().equals(AppHost.getInstance(null).editText))) {
				GridMenu menu = new GridMenu(this, renderer);

				menu.setCommandListener(this);
				menu.addCommand(new Command(AppHost.instance.cancelText, Command.CANCEL, 0));
				menu.addCommand(new Command(AppHost.instance.okText, Command.OK, 0));

				showDisplayable(menu);
			} else {
				setRightCommand(command);
			}
		} else if (screen instanceof GridMenu) {
			GridMenu grid = (GridMenu) screen;

			grid.setCommandListener(null);
			// The TextBox is shown again whether or not a smiley was picked.
			showDisplayable(textBox);

			if (command.getCommandType() == Command.OK) {
				Object item = new Integer(grid.getSelectedIndex());

				// Search for the smiley code that corresponds to this id.
				for (Enumeration e = activeSmileys.keys(); e.hasMoreElements();) {
					String code = (String) e.nextElement();
					if (activeSmileys.get(code).equals(item)) {
						// textBox is still set here, so the code is inserted into the TextBox at
						// its caret, not into the field's text.
						insertText(code, getCaretPosition());
						return;
					}
				}
			}
		}
	}

	protected boolean acceptsInput() {
		return true;
	}

	private Vector wrapText(String text, int maxWidth, boolean truncate, int start, int maxRows, boolean newLinesOnSpaces) {
		return wrapText(text, maxWidth, truncate, start, maxRows, newLinesOnSpaces, false);
	}

	private Vector wrapText(String text, int key, boolean truncate, int start, int maxRows, boolean newLinesOnSpaces, boolean force) {
		// Only the width key and the text hash are compared. truncate, start, maxRows and the
		// smiley flag are not part of this check, and force bypasses it.
		if (!force && (key == cachedWrapKey) && (this.text.hashCode() == textHash)) {
			return rows;
		} else {
			cachedWrapKey = key;
			textHash = this.text.hashCode();
		}

		if (smileysEnabled) {
			if (!truncate) {
				// When not truncating, smiley rows are wrapped with unlimited width so the whole
				// text stays on one row.
				key = Integer.MAX_VALUE;
			}

			return wrapWithSmileys(text, getFont(), key, renderer.getWidth(), activeSmileys, activeDelimiters, start, maxRows, newLinesOnSpaces);
		} else if (!truncate) {
			// Without smileys, a non-truncated layout leaves rows null, and painting falls back to
			// drawing the whole string.
			return null;
		} else {
			return wrapLines(text, getFont(), key, start, maxRows, newLinesOnSpaces);
		}
	}

	//----------------------------------------------------------------------------------------------
	//                                    TEXT WRAPPING CODE
	//----------------------------------------------------------------------------------------------

	protected Vector wrapLines(String text, Font font, int maxWidth, int offset, 
							   int maxRows, boolean newLinesOnSpaces) {
		// Each row is an int[2] {start, end exclusive}. The caller must pass non-empty text.
		Vector lines = new Vector();

		// cumulative character widths
		int[] cachedWidths = new int[text.length()];

		if (text.length() > 0) {
			cachedWidths[0] = font.charWidth(text.charAt(0));
		}

		for (int i = 1; i < cachedWidths.length; i++) {
			cachedWidths[i] = cachedWidths[i - 1] + font.charWidth(text.charAt(i));
		}

		//check if it fits in a single line
		if ((cachedWidths.length < 100)
				&& (cachedWidths[cachedWidths.length - 1] <= maxWidth)
				&& (text.indexOf('\n') == -1)
				&& (text.indexOf('\r') == -1)) {
			//it fits on a single line: No wrapping necessary.
			lines.addElement(new int[]{0, text.length()});

			return lines;
		}

		int lineStart = offset; //remember line start
		int i = offset; //current position
		int end = text.length();
		int wordEnd = text.length(); //End of a word.
		int lineWidth = maxWidth; //remaining line width
		int add = 0; //width of the current word.

		while (i < end) {
			//index of a blank character.
			wordEnd = -1;

			//index of an end of line character
			int newLine = -1;

			//index of a carriage return character
			int carriage = -1;
			wordEnd = text.indexOf(' ', i);
			newLine = text.indexOf('\n', i);
			carriage = text.indexOf('\r', i);

			//the position after the closest break character
			int curEnd = Math.min(wordEnd == -1 ? end : wordEnd,
								  Math.min(carriage == -1 ? end : carriage,
											newLine == -1 ? end : newLine)) + 1;

			if (curEnd >= end) {
				curEnd = end;
			}

			// accumulate word.
			add = measureRange(i, curEnd, cachedWidths);

			//check if it fits in the rest of the line.
			if (add > lineWidth) {
				//remember the rest of the line
				if (lineStart != i) {
					if (newLinesOnSpaces) { //fill up to the available width
						// Fills the line character by character until the width is used up. The
						// following i-- steps back off the character that overflowed.
						while (lineWidth > 0) {
							lineWidth -= font.charWidth(text.charAt(i++));
						}

						i--;
					}

					lines.addElement(new int[]{lineStart, i});

					if (lines.size() == maxRows) {
						return lines;
					}

					lineWidth = maxWidth;
					lineStart = i;
				}

				//check if the word fits on a line of its own.
				if (add > maxWidth) {
					//cut the word to fit in a single line.
					int width = measureRange(lineStart, i, cachedWidths);

					// Cuts a word that is wider than a whole line at the last character that keeps
					// the width below maxWidth.
					for (; (width += font.charWidth(text.charAt(i))) < maxWidth; i++) {
					}

					lines.addElement(new int[]{lineStart, i});
					lineStart = i;
				}
			} else if (((curEnd - 1) != carriage) && ((curEnd - 1) != newLine) && (curEnd != end)) {
				//acumulate the width
				//skipping to next positon.
				lineWidth -= add;
				i = curEnd;
			} else {
				//there is at least an end of line character.
				int lineBreak = (carriage == -1) ? end : carriage;
				lineBreak = Math.min(lineBreak, (newLine == -1) ? end : newLine);
				lines.addElement(new int[]{lineStart, lineBreak});
				lineWidth = maxWidth;

				// One extra character is skipped whenever both \r and \n occur anywhere ahead of
				// i, which covers a \r\n pair.
				if ((carriage != -1) && (newLine != -1)) {
					curEnd++;
				}

				i = curEnd;
				lineStart = curEnd;
			}

			if (lines.size() == maxRows) {
				return lines;
			}
		}

		return lines;
	}

	/**
	 * Each row is a Vector of int[4] parts: {frame, or -1 for plain text; start index; end index,
	 * exclusive; pixel width}. The text must not be empty, because cachedWidths[0] is read
	 * unconditionally.
	 */
	protected Vector wrapWithSmileys(String text, Font font, int maxWidth, 
									 int rendererWidth, Hashtable table, char[] delimiters, 
									 int offset, int maxRows, boolean newLinesOnSpaces) {
		// If the width is narrower than one sprite, an empty row list is returned and nothing is
		// painted.
		if (maxWidth < rendererWidth) {
			// Too narrow to hold a smiley.
			return new Vector();
		}

		// Smiley code starting at each position, 0 where there is none
		int[] imageIDs = new int[text.length()];
		boolean hasImages = false;

		// A first check to see if there is a need to process the overall text
		findDelim:
		for (int i = 0; i < delimiters.length; i++) {
			// This is a cheap pre-check. Codes are only searched when at least one delimiter
			// character occurs, so every code in a custom table must contain a delimiter or it is
			// never matched.
			if (text.indexOf(delimiters[i]) != -1) {
				hasImages = true;
				break findDelim;
			}
		}

		// More refined processing if needed
		if (hasImages) {
			Enumeration keys = table.keys();

			while (keys.hasMoreElements()) {
				String code = (String) keys.nextElement();
				// The value packs the code length above the low byte, and the
				// animation frame in the low byte.
				int image = ((Integer) table.get(code)).intValue();
				// The table value is packed with the code length shifted above the low byte, so a
				// frame must stay below 256. Because every code has a length of at least 1, the
				// packed value is never 0, even for frame 0; 0 therefore means "no code starts
				// here". Example: ":-)" maps to frame 0 and length 3, which packs to 0x300 = 768.
				image |= (code.length() << 8);

				// Search the instances of the current smiley
				for (int i = 0; (i = text.indexOf(code, i)) != -1; i ++) {
					imageIDs[i] = image;
				}
			}
		}

		//
		// Part 2: Wordwrap
		//

		// cumulative character widths
		int[] cachedWidths = new int[text.length()];

		cachedWidths[0] = font.charWidth(text.charAt(0));

		for (int i = 1; i < cachedWidths.length; i++) {
			cachedWidths[i] = cachedWidths[i - 1] + font.charWidth(text.charAt(i));
		}

		// Build row data
		Vector lines = new Vector();

		int end = text.length();
		int i = offset; //current position
		int lineStart = offset; //start of the current part
		int wordEnd = text.length(); //End of a word.
		int lineWidth = maxWidth; //remaining line width

		Vector partData = new Vector();

		while (i < end) {
			// Properties of the part being computed
			int[] data = new int[4];

			//index of a blank character.
			wordEnd = -1;

			//index of line-ending characters
			int newLine = -1;
			int carriage = -1;

			//index of the nearest image start
			int imageStart = -1;

			wordEnd = text.indexOf(' ', i);

			newLine = text.indexOf('\n', i);
			carriage = text.indexOf('\r', i);

			if (hasImages) {
				imageStart = i;

				// Finds the next index where a smiley code starts, so a text part ends right
				// before it.
				while ((imageStart < end) && (imageIDs[imageStart] == 0)) {
					imageStart++;
				}
			}

			//the closest break position
			int curEnd = Math.min(wordEnd == -1 ? end : wordEnd,
								  Math.min(imageStart == -1 ? end : imageStart,
							   Math.min(carriage == -1 ? end : carriage,
										newLine == -1 ? end : newLine)));

			int accWidth;
			int lineAdd;

			// A part that starts on a smiley code is as wide as the sprite, whatever the code's
			// character widths are.
			if (imageIDs[lineStart] != 0) {
				accWidth = rendererWidth;
				lineAdd = rendererWidth;
			} else {
				// width from the part start, and from the current word start
				accWidth = measureRange(lineStart, curEnd, cachedWidths);
				if (lineStart != i) {
					lineAdd = measureRange(i, curEnd, cachedWidths);
				} else {
					lineAdd = accWidth;
				}
			}

			//check if it fits in the rest of the line.
			if (accWidth > lineWidth) {
				if (imageIDs[lineStart] == 0) {
					// If the current word would fit on a fresh line, the row is broken before it.
					// Otherwise, or when filling by character, characters are dropped from the end
					// until the part fits the remaining width.
					if ((lineAdd <= maxWidth) && !newLinesOnSpaces) {
						// Break the line before the current word
						data[0] = -1;
						data[1] = lineStart;
						data[2] = i;
						data[3] = measureRange(lineStart, i, cachedWidths);

						partData.addElement(data);

						lineStart = i;
					} else {
						// Cut the text at the remaining width
						int partWidth = lineAdd;
						while (partWidth > lineWidth) {
							partWidth -= font.charWidth(text.charAt(curEnd - 1));
							curEnd--;
						}

						data[0] = -1;
						data[1] = lineStart;
						data[2] = curEnd;
						data[3] = partWidth;

						partData.addElement(data);

						i = curEnd;
						lineStart = curEnd;
					}
				}

				// A smiley that overflows is not added here. lineStart stays put, so the smiley
				// opens the next row.
				lines.addElement(partData);
				// Create a new part data
				partData = new Vector();
				lineWidth = maxWidth;

				if (lines.size() == maxRows) {
					// Setting i to end stops the loop once maxRows rows exist. A negative maxRows
					// never matches, so there is no limit.
					i = end;
				}
			} else if (imageIDs[lineStart] != 0) { // a smiley code starts here
				// This unpacks the value stored while scanning. Example: 0x300 gives frame 0 and a
				// code 3 characters long.
				int start = (imageIDs[lineStart] & 0xFF);
				int count = ((imageIDs[lineStart] & 0xFF00) >> 8);

				data[0] = start;
				data[1] = lineStart;
				data[2] = lineStart + count;
				data[3] = rendererWidth;
				
				partData.addElement(data);

				lineWidth -= rendererWidth;
				lineStart = i = lineStart + count;
			} else if ((curEnd != carriage)
					&& (curEnd != newLine)
					&& (curEnd != end)
					&& (curEnd != imageStart)) { //word accumulation
				// lineStart is left unchanged, so consecutive words collect into one text part
				// until a break or a smiley.
				i = curEnd + 1;

				if (i == end) {
					// add the final word
					data[0] = -1;
					data[1] = lineStart;
					data[2] = end;
					data[3] = measureRange(lineStart, end, cachedWidths);

					partData.addElement(data);

					lines.addElement(partData);

					// Create a new part data
					partData = new Vector();
				}
			} else {
				// Create partial line
				data[0] = -1;
				data[1] = lineStart;
				data[2] = curEnd;
				data[3] = accWidth;

				partData.addElement(data);

				// If the part ended at a smiley, the row continues. Otherwise it ended at a line
				// break or the text end, and the break character is skipped.
				if ((curEnd != carriage)
					&& (curEnd != newLine)
					&& (curEnd != end)) {
					// a smiley follows on the same line
					lineWidth -= accWidth;
					i = curEnd;
					lineStart = curEnd;
				} else {
					//this is an end of line
					lines.addElement(partData);
					// Create a new part data
					partData = new Vector();

					lineWidth = maxWidth;
					lineStart = i = curEnd + 1;

					if (lines.size() == maxRows) {
						i = end;
					}
				}
			}

			if (lines.size() == maxRows) {
				i = end;
			}
		}

		// Add remaining data if any
		if (!partData.isEmpty()) {
			lines.addElement(partData);
		}

		return lines;
	}
	
	/**
	 * This is the width of the range [start, end) taken from cumulative widths. Example: char
	 * widths 5, 3, 4 give cumulative 5, 8, 12, so measureRange(1, 3) = 12 - 5 = 7.
	 */
	private int measureRange(int start, int end, int [] glyphWidths) {
		if (start == end) {
			return 0;
		} else {
			if (start == 0) {
				return glyphWidths[end - 1];
			} else {
				return glyphWidths[end - 1] - glyphWidths[start - 1];
			}
		}
	}
	
	protected void paintFrame(Graphics g, Rect rect, Rect selectionRect) {
		// When active, a 1 px inset is filled with the background so the border shows around the
		// selection. A -1 background paints white.
		if (style == 4) {
			if (isActive()) {
				g.setColor(getBorderColor(false));
				int dArc = 8;
				g.fillRoundRect(rect.x, rect.y, rect.width, rect.height, dArc, dArc);
				g.setColor(getBorderColor(false));
				g.fillRoundRect(selectionRect.x, selectionRect.y, selectionRect.width, selectionRect.height, dArc, dArc);

				if (getBackground() == -1) {
					g.setColor(0xffffff);
				} else {
					g.setColor(getBackground());
				}

				g.fillRoundRect(selectionRect.x + 1, selectionRect.y + 1, selectionRect.width - 2, selectionRect.height - 2, dArc, dArc);
			} else {
				g.setColor(getBorderColor(false));
				g.fillRoundRect(rect.x, rect.y, rect.width, rect.height, 8, 8);
				
				if (getBackground() == -1) {
					g.setColor(0xffffff);
				} else {
					g.setColor(getBackground());
				}

				g.fillRoundRect(selectionRect.x, selectionRect.y, selectionRect.width, selectionRect.height, 8, 8);
			}
		} else {
			super.paintFrame(g, rect, selectionRect);
		}
	}
}
