/*
 * Full-screen canvas that arranges a header band (menu and subtitle), a scrollable content area,
 * an optional footer and a scroll bar, framed by a style's background, margins and border. Layout
 * is computed lazily: the first showNotify or paint with a nonzero canvas size runs initLayout,
 * which applies the style and calls layoutContent. layoutContent stores the content band that
 * paint and paintContent later read. Key handlers set inputBusy so that repaint requests made
 * while they run are deferred into one repaint afterwards. Commands reach the canvas through a
 * CommandDispatcher and go to the content or active item before the user's listener. A shared lock
 * serializes paint, renderFrame, keyPressed and keyReleased.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;

/**
 * Base canvas for screens with a themed layout, content, footer, subtitle,
 * scroll bar and commands.
 */
public abstract class BaseScreen extends Canvas implements Screen {

    /**
     * Serves as the content's scroll bar: its width is reserved beside the content only when the
     * content overflows, and paint recomputes its position each time.
     */
    protected final TitleBar titleBar = new TitleBar(UiStyles.scrollBarStyle);
    protected Style style;
    protected Background2 theme;
    protected Border border;

    /**
     * Null when the constructor's content flag is false; then key events are not consumed, and
     * dispatchCommand falls back to getActiveItem.
     */
    protected Content content;

    private CommandDispatcher commandDispatcher;
    private CommandItem menu;
    private Footer footer;

    private TextLabel subtitle;
    private boolean hasSubtitle;

    // Layout and painting
    /**
     * Inner content position
     */
    protected int contentX;
    protected int contentY;
    /**
     * Written only by layoutContent; the width already excludes the scroll bar when the content
     * overflows.
     */
    protected int contentWidth;
    protected int contentHeight;
    /**
     * Copied from the style in setTheme; left and right both take marginSide.
     */
    private int marginLeft, marginRight, marginTop, marginBottom;
    protected int subtitleHeight;
    protected int menuHeight;
    protected int spacing;
    /**
     * True when style property 114 is 0, so the footer is painted above the content instead of
     * below it.
     */
    private boolean footerFirst;
    private boolean fitWidth;
    private boolean fitHeight;
    /**
     * vCenter and vBottom are decoded from the style's layout bits in setTheme and are exclusive,
     * as are hCenter and hRight.
     */
    private boolean vCenter;
    private boolean vBottom;
    private boolean hCenter;
    private boolean hRight;

    protected int width;
    protected int height;
    /**
     * Height from the previous layout, which sizeChanged compares against to detect a resize.
     */
    protected int lastHeight;

    /**
     * When enabled, paint draws previousScreen first and darkens it with the overlay strip.
     */
    private boolean overlayEnabled;
    private Screen previousScreen;
    private Background2 overlay;

    private CommandListener userCommandListener;
    private CommandSet commands;
    CommandItem defaultItem;
    private boolean paused;
    protected ActionListener actionListener;
    /**
     * Limits notifyAction to one call until keyPressed's finally block clears it.
     */
    private boolean actionPending;

    protected ComponentListener changeListener;
    /**
     * Final and shared by painting, frame rendering and key press and release handling.
     */
    private final Object lock;
    protected long lastInputTime;
    /**
     * While true, requestRepaint only records repaintPending and repaintRegion drops the request.
     */
    protected boolean inputBusy;
    protected boolean repaintPending;
    /**
     * Consumed by paint, which reruns layoutContent before drawing.
     */
    protected boolean fullRepaintPending;
    boolean initialized;

    /**
     *
     * @param style Theme. Can be null.
     */
    public BaseScreen(String title, Style style, boolean content) {
	this.titleBar.screen = this;
	if (content) {
	    this.content = new Content(true);
	    this.content.screen = this;
	    this.content.rootContainer = true;
	}
	this.style = style;

	// The dispatcher is installed through super because this class's setCommandListener only
	// stores the user's listener, which then receives commands from dispatchCommand.
	this.commandDispatcher = new CommandDispatcher(this);
	super.setCommandListener(commandDispatcher);
	setTitle(title);
	// Assigned last; sizeChanged treats a null lock as a resize arriving while the constructor is
	// still running.
	this.lock = new Object();
    }

    private void initLayout(int width, int height) {
	// A zero size means the canvas is not measured yet; initialized stays false, so the next
	// showNotify or paint tries again.
	if (height == 0 || width == 0) {
	    return;
	}
	this.height = height;
	this.lastHeight = height;
	this.width = width;
	boolean ourAnimator = false;
	// A shared animator is created only if none exists, and it is started only after initialized
	// is set.
	if (UiStyles.appController == null) {
	    UiStyles.appController = new Animator();
	    ourAnimator = true;
	}
	if (style != null) {
	    setTheme(style);
	}
	if (content != null) {
	    content.screen = this;
	}
	// The canvas's current height replaces the passed one, while lastHeight keeps the passed
	// value.
	this.height = getHeight();
	if (subtitle != null) {
	    // setSubtitle cannot measure the subtitle while the width is 0, so its height is taken
	    // here.
	    subtitleHeight = subtitle.getPreferredHeight(this.width, this.width);
	    hasSubtitle = true;
	}
	layoutContent(0, 0, this.width, this.height);
	this.initialized = true;
	if (ourAnimator) {
	    UiStyles.appController.start();
	}
    }

    /**
     * Marks the layout for recalculation on the next paint when the content
     * is fitted to its width or height.
     */
    protected void requestFullRepaint() {
	if (fitWidth || fitHeight) {
	    fullRepaintPending = true;
	}
    }

    protected void requestRepaint() {
	if (inputBusy) {
	    repaintPending = true;
	} else {
	    super.repaint();
	}
    }

    protected void repaintRegion(int x, int y, int width, int height) {
	// Region repaints are dropped while an input event is being handled
	if (inputBusy) {
	    return;
	}
	super.repaint(x, y, width, height);
    }

    protected void layoutContent(int x, int y, int width, int height) {
	// A non-positive size keeps the previous layout.
	if (width < 1 || height < 1) {
	    return;
	}
	int maxContentWidth = this.width;
	maxContentWidth -= marginLeft + marginRight;
	if (border != null) {
	    // The border is subtracted once per side; for example width 240, margins 4 and 4 and a
	    // border of 2 leave 228.
	    maxContentWidth -= border.width << 1;
	}
	if (menu != null) {
	    menu.x = marginLeft;
	    menu.y = spacing;
	    menuHeight = menu.getPreferredHeight(maxContentWidth, maxContentWidth);
	}
	x += marginLeft;
	width -= marginLeft + marginRight;
	y += marginTop;
	height -= marginTop + marginBottom;
	if (border != null) {
	    int bw = border.width;
	    width -= bw << 1;
	    height -= bw << 1;
	    x += bw;
	    y += bw;
	}
	// For example spacing 2, a menu of 20 and a subtitle of 16 place the content 38 pixels below
	// the inner top edge.
	int headerHeight = spacing + menuHeight + subtitleHeight;
	y += headerHeight;
	int hFooter = 0;
	if (footer != null) {
	    hFooter = footer.getPreferredHeight(width, width);
	}
	// Continuing that example with height 320, margins 4 and 4, and border 2 gives 308, minus 38
	// and a footer of 24, leaving 246.
	height -= headerHeight + hFooter;

	if (content != null) {
	    // The bar needs the available height before its preferred width can be measured.
	    titleBar.availableHeight = height;
	    int wBar = titleBar.getPreferredWidth(width, width);
	    if (titleBar.hidden) {
		wBar = 0;
	    }
	    // Make room for the scroll bar only when the content does not fit
	    if (content.getPreferredHeight(width - wBar, width - wBar) > height) {
		width -= wBar;
	    } else if (wBar != 0) {
		// Invalidate the cached layout
		content.invalidate();
	    }
	}
	// The bar sits flush against the right edge of the content band.
	titleBar.x = x + width;

	contentX = x;
	// The band height already excludes the footer, so footerFirst only shifts the content down.
	if (footerFirst) {
	    y += hFooter;
	}
	contentY = y;
	contentWidth = width;
	contentHeight = height;

	if (content != null) {
	    content.x = x;
	    content.y = y;
	    content.setViewportHeight(contentHeight);
	}
    }

    /*===============================================================================**
    ** Event handling **
    **===============================================================================*/
    public void showNotify() {
	try {
	    if (!this.initialized) {
		// The first show lays out the screen if the canvas already has a size.
		initLayout(getCanvasWidth(), getCanvasHeight());
	    }
	    if (this.overlayEnabled) {
		this.overlay = new SolidStrip(0xAA000000);
		// Chooses the screen to paint as a backdrop; if this screen is already current, the last
		// registered appScreen is used instead.
		Displayable prev = UiStyles.display.getCurrent();
		if (prev == this) {
		    prev = UiStyles.appScreen;
		}
		if (prev != this && (prev instanceof Screen)) {
		    BaseScreen scr = (prev instanceof BaseScreen) ? (BaseScreen) prev : null;
		    // If this screen is found in the chain of previous screens, continue from its own previous screen
		    for (BaseScreen p = scr; p != null; p = (p.previousScreen instanceof BaseScreen) ? (BaseScreen) p.previousScreen : null) {
			if (p == this) {
			    prev = (Displayable) p.previousScreen;
			    scr = (prev instanceof BaseScreen) ? (BaseScreen) prev : null;
			    break;
			}
		    }
		    // Three cases: with no backdrop yet, or one that is not a BaseScreen, take it; if the
		    // backdrop does not point back here, take it; otherwise clear the backdrop's link so
		    // the two screens do not each paint the other.
		    if (this.previousScreen == null || scr == null) {
			this.previousScreen = (Screen) prev;
		    } else if (scr.previousScreen != this) {
			this.previousScreen = scr;
		    } else {
			scr.previousScreen = null;
		    }
		}
	    }
	    CommandItem[] items = getItems();
	    for (int i = 0; i < items.length; i++) {
		CommandItem item = items[i];
		// Each item gets its screen before onShow runs.
		item.screen = this;
		item.onShow();
	    }
	    if (content != null) {
		content.onShow();
	    }
	    if (footer != null) {
		footer.onShow();
	    }
	    if (initialized) {
		// Children laid out while hidden are laid out now, with margins subtracted but not the
		// border, before the band is recomputed.
		int maxContentWidth = width - (marginLeft + marginRight);
		if (content != null && !content.laidOut) {
		    content.layout(maxContentWidth, maxContentWidth);
		}
		if (footer != null && !footer.laidOut) {
		    footer.layout(maxContentWidth, maxContentWidth);
		}
		layoutContent(0, 0, width, height);
	    }
	} catch (Exception e) {
	}
	// Later overlay screens fall back to this registration when looking for a backdrop.
	UiStyles.appScreen = this;
	if (theme != null) {
	    theme.onShow();
	}
	if (border != null) {
	    border.onShow();
	}
	lastInputTime = System.currentTimeMillis();
	paused = false;
    }

    public void hideNotify() {
	// showNotify builds a new overlay the next time the screen is shown.
	overlay = null;
	CommandItem[] items = getItems();
	for (int i = 0; i < items.length; i++) {
	    CommandItem item = items[i];
	    item.onHide();
	}
	if (content != null) {
	    content.onHide();
	}
	if (footer != null) {
	    footer.onHide();
	}
	if (theme != null) {
	    theme.onHide();
	}
	if (border != null) {
	    border.onHide();
	}
    }

    /**
     * Applies the style, releasing the previously applied one.
     */
    public void setTheme(Style theme) {
	// The old style is released only when it is replaced, so applying the same style again keeps
	// it. The argument is dereferenced and must not be null.
	if (theme != this.style) {
	    if (this.style != null) {
		this.style.release();
	    }
	}
	this.style = theme;
	this.theme = theme.behavior;
	this.border = theme.decor;
	this.marginTop = theme.marginTop;
	this.marginBottom = theme.marginBottom;
	this.marginLeft = theme.marginSide;
	this.marginRight = theme.marginSide;

	if (content != null) {
	    content.setStyle(theme, true);
	}

	// For example layout bits 0x30 give vCenter, 0x20 alone gives vBottom, and 0x10 alone gives
	// neither; bits 3 and 2 work the same way for hCenter and hRight.
	this.vCenter = (theme.layout & 0x30) == 0x30;
	this.vBottom = !this.vCenter && (theme.layout & 0x20) == 0x20;
	this.hCenter = (theme.layout & 3) == 3;
	this.hRight = !this.hCenter && (theme.layout & 2) == 2;
	this.fitWidth = (theme.layout & 0x400) == 0x400;
	this.fitHeight = (theme.layout & 0x1000) == 0x1000;

	// Property 114: a value of 0 places the footer above the content
	Integer i = theme.getInteger(114);
	// Falls back to the footer's style when the screen style does not define property 114; if
	// neither defines it, footerFirst keeps its value.
	if (i == null && this.footer != null && this.footer.style != null) {
	    i = this.footer.style.getInteger(114);
	}
	if (i != null) {
	    this.footerFirst = i.intValue() == 0;
	}

	// Property 116: paint the previous screen under an overlay
	Boolean b = theme.getBoolean(116);
	// A missing property leaves overlayEnabled unchanged.
	if (b != null) {
	    this.overlayEnabled = b.booleanValue();
	}
    }

    /*===============================================================================**
    ** Rendering **
    **===============================================================================*/
    public void renderFrame(long fTime, BoundingBox repaintClip) {
	if (!this.initialized) {
	    // A call to repaint() happened before the screen was first painted
	    return;
	}
	synchronized (lock) {
	    try {
		int lastViewport = 0;
		if (content != null) {
		    // The offset is saved so that scrolling during this frame can be detected afterwards.
		    lastViewport = content.scrollOffset;
		}
		if (isOpaque()) {
		    repaintClip.includeRect(0, 0, width, height);
		}
		if (theme != null) {
		    theme.animate(this, null, fTime, repaintClip);
		}

		if (border != null) {
		    border.renderTo(this, null, fTime, repaintClip);
		}

		if (content != null) {
		    content.animate(fTime, repaintClip);
		}
		titleBar.animate(fTime, repaintClip);
		// If the content scrolled, the bar's rectangle joins the clip so the bar is redrawn at its
		// new position.
		if (content != null && content.scrollOffset != lastViewport) {
		    repaintClip.includeRect(titleBar.x, titleBar.y,
			    titleBar.width, titleBar.height);
		}
	    } catch (Exception e) {
	    }
	}
    }

    /**
     * Whether each frame repaints the whole screen.
     *
     * @return false
     */
    public boolean isOpaque() {
	return false;
    }

    /**
     * Paints the overlay, background, menu, footer, content, scroll bar,
     * subtitle and border.
     *
     * @see #layoutContent(int, int, int, int)
     */
    public void paint(Graphics window) {
	if (paused) return;
	if (!this.initialized) {
	    // Layout is lazy; if this pass still finds a zero size, painting continues with the zeroed
	    // fields.
	    initLayout(getCanvasWidth(), getCanvasHeight());
	} else if (fullRepaintPending) {
	    layoutContent(0, 0, width, height);
	    fullRepaintPending = false;
	}
	synchronized (lock) {
	    if (overlayEnabled) {
		if (this.previousScreen != null) {
		    previousScreen.paint(window);
		    if (this.overlay != null) {
			int h = height;
			// The darkening strip covers the whole screen on top of the backdrop.
			overlay.paint(0, 0, width, h, window);
		    }
		}
	    }
	    int bw = 0;
	    if (border != null) {
		bw = border.width;
	    }
	    int cx, cy, cw, ch;
	    // For example width 240, margins 4 and border 2 give cx 6, cw 228 and rightX 234.
	    cx = marginLeft + bw;
	    int rightX = cx + width - marginLeft - marginRight - (bw << 1);
	    cw = this.width - marginLeft - marginRight - (bw << 1);
	    cy = marginTop + bw;
	    ch = this.height - marginTop - marginBottom - (bw << 1);
	    if (fitWidth) {
		int width;
		width = this.contentWidth;
		if (content != null) {
		    width = content.getPreferredWidth(cw, cw);
		}
		cw = width;
		if (hRight) {
		    cx = rightX - cw;
		} else if (hCenter) {
		    // The shift binds after the subtraction, so the leftover is split in half; a preferred
		    // width of 200 within 228 moves cx right by 14 and rightX left by 14.
		    int w = rightX - cx - cw >> 1;
		    cx += w;
		    rightX -= w;
		} else {
		    rightX = cx + cw;
		}
	    }
	    // Uses the smaller of the band height and the content's preferred height, plus spacing.
	    if (fitHeight) {
		int fittedHeight = this.contentHeight;
		if (content != null) {
		    int intrCont = content.getPreferredHeight(cw, cw);
		    if (intrCont < fittedHeight) {
			fittedHeight = intrCont;
		    }
		}
		ch = fittedHeight + spacing;
		if (this.vBottom) {
		    cy = this.height - (this.marginBottom + ch + 1);
		} else if (vCenter) {
		    // For example height 320, margins 4 and 4 and ch 100 give cy = (320 - 108) >> 1 = 106.
		    cy = this.height - (this.marginBottom + this.marginTop + ch) >> 1;
		}
	    }
	    window.getClipY();
	    int bgY = cy + bw;
	    if (theme != null) {
		theme.paint(cx, bgY, cw, ch, window);
	    } else {
		// Without a theme, a plain white fill is used.
		window.setColor(0xffffff);
		window.fillRect(cx, bgY, cw, ch);
	    }
	    int y = cy;
	    if (menu != null) {
		menu.paint(cx, y, cx, rightX, window);
		// Records where the menu was actually painted, which can differ from layoutContent's
		// value.
		menu.y = y;
		y += menuHeight;
	    }
	    if (footerFirst && footer != null) {
		footer.y = y;
		footer.x = cx;
		footer.paint(cx, y, cx, rightX, window);
		y += footer.height;
	    }
	    // The subtitle is drawn after the content, at the y reached after the menu and any leading
	    // footer.
	    int subtitleY = y;
	    paintContent(window);
	    if (this.content != null && this.content.height > this.contentHeight) {
		// The bar is drawn only when the content is taller than the band; layoutBar returns the
		// bar's width, and the bar is placed flush with rightX.
		int barX = rightX - this.titleBar.layoutBar(
			cw, this.contentHeight, this.content.height, this.content.scrollOffset,
			this.content.rangeStart, this.content.rangeEnd,
			this.content.scrollStep, this.content.getScrollState());
		this.titleBar.x = barX;
		this.titleBar.y = this.content.y;
		this.titleBar.paint(
			barX, this.titleBar.y + bw, barX, rightX, window);
	    }
	    if (hasSubtitle) {
		subtitle.paint(marginLeft, subtitleY, marginLeft, rightX, window);
	    }
	    // A trailing footer starts directly below the content band.
	    y = this.contentY + this.contentHeight;
	    if (!footerFirst && footer != null) {
		footer.x = marginLeft;
		footer.y = y;
		footer.paint(marginLeft, y, marginLeft, rightX, window);
		y += footer.height;
	    }
	    if (border != null) {
		// The border is drawn last, around the possibly fitted rectangle, widened by the border
		// width on each side.
		border.paintRegion(cx - bw, cy - bw, cw + (bw << 1), ch + (bw << 1), window);
	    }
	}
    }

    /**
     * Paints the content clipped to its band, aligned by the theme's layout flags.
     */
    protected void paintContent(Graphics graphics) {
	if (content == null) {
	    return;
	}
	// The caller's clip is saved so it can be restored once the content is painted.
	int clipX = graphics.getClipX();
	int clipY = graphics.getClipY();
	int clipWidth = graphics.getClipWidth();
	int clipHeight = graphics.getClipHeight();
	int y = this.contentY;
	int x = this.contentX;
	int bandHeight = this.contentHeight;
	int bandWidth = this.contentWidth;
	int prefHeight = content.getPreferredHeight(bandWidth, bandWidth);
	graphics.clipRect(x, y, bandWidth, bandHeight);
	// Nothing is painted when the band lies outside the current clip.
	if (graphics.getClipHeight() > 0) {
	    // Vertical alignment applies only when the content fits its viewport; overflowing content
	    // starts at the top.
	    if (prefHeight <= content.viewportHeight) {
		if (vCenter) {
		    y += bandHeight - prefHeight >> 1;
		} else if (vBottom) {
		    y += bandHeight - prefHeight;
		}
	    }
	    int contentW = content.width;
	    if (hCenter) {
		// For example a band of 228 and content of 200 move x right by 14 and narrow the band to
		// 200.
		x += bandWidth - contentW >> 1;
		bandWidth -= bandWidth - contentW;
	    } else if (hRight) {
		int offset = bandWidth - contentW;
		x += offset;
		bandWidth -= offset;
	    }
	    // The content keeps the position it was actually painted at.
	    content.x = x;
	    content.y = y;
	    content.paint(x, y, x, x + bandWidth, graphics);
	}
	// The clip is restored so the scroll bar, subtitle and footer painted afterwards are not cut
	// to the content band.
	graphics.setClip(clipX, clipY, clipWidth, clipHeight);
    }

    /**
     * Sets the title; the style is not used.
     */
    public void setTitleWithStyle(String text, Style style) {
	setTitle(text);
    }

    public void setSubtitle(String text) {
	if (subtitle == null) {
	    // Created on first use with the default style.
	    subtitle = new TextLabel(null, text, UiStyles.defaultStyle);
	    subtitle.screen = this;
	} else {
	    subtitle.setText(text);
	}
	int lastHeight = subtitleHeight;
	// If screen has width, we can calculate its height already
	if (text == null) {
	    subtitleHeight = 0;
	    hasSubtitle = false;
	} else if (width != 0) {
	    subtitleHeight = subtitle.getPreferredHeight(width, width);
	    hasSubtitle = true;
	}
	// fullRepaintPending is set directly, not through requestFullRepaint, so the layout is
	// recomputed even when no fit flag is set.
	if (subtitleHeight != lastHeight) {
	    fullRepaintPending = true;
	    requestRepaint();
	}
    }

    public void setFooter(Footer f, Style style) {
	if (footer != null) {
	    // The outgoing footer is hidden before it is replaced.
	    footer.onHide();
	}
	footer = f;
	if (f != null) {
	    if (style != null) {
		f.setStyle(style);
	    }
	    footer.screen = this;
	}
	// While hidden, the layout and the footer's onShow are left to showNotify.
	if (super.isShown()) {
	    layoutContent(0, 0, width, height);
	    if (footer != null) {
		footer.onShow();
	    }
	    requestRepaint();
	}
    }

    // Input handling
    /**
     * Called by the layer when a key is pressed. Calls onKey() and repaints
     * if the event was consumed.
     */
    public void keyPressed(int keyCode) {
	lastInputTime = System.currentTimeMillis();
	synchronized (lock) {
	    try {
		inputBusy = true;
		// getGameAction() may throw for some key codes
		int game = -1;  // invalid key
		try {
		    game = getGameAction(keyCode);
		} catch (Exception bug) {
		}
		// Repaints when the handler consumed the key or asked for a repaint while inputBusy
		// deferred it.
		if (onKey(keyCode, game) || repaintPending) {
		    repaintPending = false;
		    if (game == Canvas.UP || game == Canvas.DOWN) {
			titleBar.reset();
		    }
		    // Listeners are notified before the single repaint for this key.
		    notifyAction();
		    repaint();
		}
	    } catch (Exception bug) {
		bug.printStackTrace();
	    } finally {
		inputBusy = false;
		actionPending = false; // Allow notifying again
	    }
	}
    }

    /**
     * Called by the layer when a key is repeated. Calls onKeyRepeat() and
     * repaints if the event was consumed.
     */
    public void keyRepeated(int keyCode) {
	try {
	    inputBusy = true;
	    lastInputTime = System.currentTimeMillis();
	    int game = 0;
	    try {
		game = getGameAction(keyCode);
	    } catch (Exception bug) {
	    }
	    if (onKeyRepeat(keyCode, game) || repaintPending) {
		repaintPending = false;
		repaint();
	    }
	} finally {
	    inputBusy = false;
	}
    }

    /**
     * Called by the layer when a key is released. Calls onKeyRelease() and
     * repaints if the event was consumed.
     */
    public void keyReleased(int keyCode) {
	try {
	    synchronized (lock) {
		inputBusy = true;
		lastInputTime = System.currentTimeMillis();
		int game = 0;
		try {
		    game = getGameAction(keyCode);
		} catch (Exception bug) {
		}
		if (onKeyRelease(keyCode, game) || repaintPending) {
		    repaintPending = false;
		    repaint();
		}
	    }
	} finally {
	    inputBusy = false;
	}
    }

    /**
     * Can be overridden to supply the items that are shown and hidden with the screen.
     *
     * @return array containing the items, empty by default.
     */
    protected CommandItem[] getItems() {
	// The default empty array makes the show and hide loops do nothing.
	return new CommandItem[0];
    }

    /**
     * Called when a key is pressed; hands the event to the content.
     *
     * @return true to consume the event, false to ignore
     */
    protected boolean onKey(int keyCode, int action) {
	if (content == null) {
	    return false;
	}
	return content.onKeyPressed(keyCode, action);
    }

    protected boolean onKeyRepeat(int keyCode, int action) {
	if (content == null) {
	    return false;
	}
	return content.onKeyRepeated(keyCode, action);
    }

    protected boolean onKeyRelease(int keyCode, int action) {
	if (content == null) {
	    return false;
	}
	return content.onKeyReleased(keyCode, action);
    }

    public void notifyAction() {
	// Once fired, further calls are ignored until keyPressed's finally block clears actionPending.
	if (actionListener != null && !actionPending) {
	    actionPending = true;
	    actionListener.actionPerformed(this);
	}
    }

    public void setCommandListener(CommandListener listener) {
	// Does not replace the dispatcher; this listener is tried in dispatchCommand only after the
	// item declines the command.
	this.userCommandListener = listener;
    }

    /**
     * Supply multiple commands and the default one.
     */
    protected void setCommands(CommandSet commands, CommandItem defaultItem) {
	// The default item is replaced even when commands is null.
	this.defaultItem = defaultItem;
	if (commands != null) {
	    Object[] setArray = commands.toArray();

	    if (this.commands == null) {
		this.commands = new CommandSet(setArray.length);
	    } else {
		// The previous commands are removed from the canvas before the tracking set is emptied.
		if (this.commands.size() > 0) {
		    clearCommands(null);
		}
		this.commands.clear();
	    }

	    for (int i = 0; i < setArray.length; i++) {
		Command c = (Command) setArray[i];
		// Copying stops at the first null entry.
		if (c == null) {
		    break;
		}
		boolean add = true;
		if (add) {
		    // Each command is tracked as well as added so that clearCommands can remove it later.
		    addCommand(c);
		    this.commands.add(c);
		}
	    }
	} else if (this.commands != null) {
	    this.commands.clear();
	}
    }

    /**
     * Removes the commands added by setCommands() and clears the default item
     * if it is the given one.
     */
    protected void clearCommands(CommandItem resetListener) {
	// Removes the commands from the canvas but leaves the set itself to the caller; setCommands
	// clears it right after.
	if (commands != null) {
	    Object[] setArray = commands.toArray();

	    for (int i = 0; i < setArray.length; i++) {
		Command c = (Command) setArray[i];
		if (c == null) {
		    break;
		}
		removeCommand(c);
	    }
	}
	// setCommands passes null, so the default item it has just assigned is kept.
	if (this.defaultItem == resetListener) {
	    this.defaultItem = null;
	}
    }
    /*===============================================================================**
    ** Other handlers **
    **===============================================================================*/

    protected void handleCommand(Command c) {
	if (commandDispatcher != null) {
	    try {
		// Goes through the same dispatcher as commands delivered by the canvas.
		commandDispatcher.commandAction(c, this);
	    } catch (Exception e) {
	    }
	}
    }

    protected boolean dispatchCommand(Command c) {
	try {
	    // The content, which is a CommandItem, gets the first chance; the active item is tried
	    // only when there is no content.
	    CommandItem item = content;
	    if (item == null) {
		item = getActiveItem();
	    }
	    if (item != null && item.onCommand(c)) {
		return true;
	    }
	    if (userCommandListener != null) {
		userCommandListener.commandAction(c, this);
		return true;
	    }
	    return false;
	} finally {
	    // Runs whether or not the command was handled, and also when a listener throws.
	    requestFullRepaint();
	}
    }

    public void setFullScreenMode(boolean fullScreenMode) {
	super.setFullScreenMode(fullScreenMode);
	requestRepaint();
    }

    public void sizeChanged(int newWidth, int newHeight) {
	// The screen can be resized before the lock is created
	if (this.lock == null) {
	    return;
	}
	// Compared against lastHeight, since initLayout may have replaced height with the canvas
	// height.
	boolean sizeChange = (newWidth != width || newHeight != lastHeight);
	if (sizeChange) {
	    lastHeight = height;
	    width = newWidth;
	    height = newHeight;
	}
	if (sizeChange) {
	    if (content != null) {
		// The cached content layout is dropped before initLayout reapplies the style and lays out
		// again.
		content.invalidate();
	    }
	    initLayout(newWidth, newHeight);
	}
    }

    public int getScreenHeight() {
	return height;
    }

    public void selectItem(int i) {
	selectItemAt(i, false);
    }

    public void selectItemAt(int index, boolean force) {
	CommandItem item = null;
	// Any index other than -1 is looked up in the content, which must exist.
	if (index != -1) {
	    item = content.getItem(index);
	}
	applyItem(index, item, force);
    }

    /**
     * Selects the item at the given index in the content, or clears the
     * selection for index -1.
     */
    public void applyItem(int maybeIndex, CommandItem item, boolean force) {
	// Items with focusMode 0 are skipped unless force is set; such an item at an index other than
	// -1 leaves the selection unchanged.
	if (maybeIndex != -1 && item != null && (item.focusMode != 0 || force)) {
	    content.select(maybeIndex, item, 0);
	    // Selecting the first item also scrolls to the top.
	    if (maybeIndex == 0) {
		content.scrollTo(0, false);
	    }
	} else if (maybeIndex == -1) {
	    content.setSelectedIndex(-1);
	}
    }

    /**
     * Search for activated component within the content.
     */
    public CommandItem getActiveItem() {
	if (content != null) {
	    // With scanItems set, the first child at or after firstScanIndex whose focusMode is
	    // nonzero wins; otherwise the content's activeItem is returned, and defaultItem is
	    // returned only when there is no content.
	    if (content.scanItems) {
		CommandItem[] components = content.getChildren();
		for (int i = 0; i < components.length; i++) {
		    if (i >= content.firstScanIndex) {
			if (components[i].focusMode != 0) {
			    return components[i];
			}
		    }
		}
	    }
	    return content.activeItem;
	}
	return defaultItem;
    }

    protected void notifyItem(CommandItem item) {
	if (changeListener != null) {
	    try {
		changeListener.onEvent(item);
	    } catch (Exception e) {
	    }
	}
    }

    protected int getBarHeight() {
	return titleBar.width;
    }

    public int getCanvasHeight() {
	return getHeight();
    }

    public int getCanvasWidth() {
	return getWidth();
    }

    public boolean isBackKey(int keyCode, int action) {
	// FIRE counts as back except on key code 53.
	return action == Canvas.FIRE && keyCode != 53;
    }

    public final boolean isLeftSoftKey(int keyCode, int action) {
	// Keys that map to a direction are never treated as soft keys.
	if (action == UP || action == DOWN || action == LEFT || action == RIGHT) {
	    return false;
	}
	return keyCode == -6;
    }

    public final boolean isRightSoftKey(int keyCode, int action) {
	if (action == UP || action == DOWN || action == LEFT || action == RIGHT) {
	    return false;
	}
	return keyCode == -7;
    }

    public final boolean isUnusedKey(int keyCode, int action) {
	if (action == UP || action == DOWN || action == LEFT || action == RIGHT) {
	    return false;
	}
	return false;
    }

    public boolean isSoftKey(int keyCode, int action) {
	// True for the left or right soft key codes.
	return isLeftSoftKey(keyCode, action) || isRightSoftKey(keyCode, action)
		|| isUnusedKey(keyCode, action);
    }
}
