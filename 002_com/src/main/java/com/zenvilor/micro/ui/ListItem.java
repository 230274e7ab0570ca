package com.zenvilor.micro.ui;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

import com.zenvilor.micro.geom.Rect;

/**
 * Base of every item drawn inside the AppHost canvas: size and insets
 * (BoundsLayout), colours, font, focus, commands, listeners, and the paint,
 * layout, key and timing hooks the widgets override.
 * Coordinates passed to paintContent, handleKey and handlePointer are
 * relative to the content area (inside padding, margin and border).
 */
public class ListItem {

	protected BoundsLayout layout;

	/** Optional text label; painted above the content when hasLabel is set. */
	protected SmileyTextBox label;
	private final boolean hasLabel;

	/** Height of the label row above the frame (read by BoundsLayout). */
	int headerHeight;

	protected boolean focused;
	private boolean active;
	private boolean selected;
	private boolean enabled = true;
	private boolean focusable = true;
	private boolean visible = true;
	protected boolean smileysEnabled;

	protected int lineSpacing;
	protected int spacing;
	/** Number of key steps a tall item is scrolled down by (default handleKey). */
	protected int scrollSteps;

	private Font font;
	private int foreground, background = -1;
	private int focusForeground = -1, focusBackground = -1;
	private int borderColor = -1, focusBorderColor = -1;
	private int style;
	private int anchor;
	private String title;

	protected Command command, leftCommand, rightCommand;
	protected CommandHandler commandHandler;
	protected ItemListener itemListener;
	/** The container (screen or list) this item belongs to. */
	protected TransferListener navigationListener;
	/** An extra observer told about size changes and detaching. */
	protected TransferListener listener;
	protected ChoiceBase owner;
	protected Transition transition;
	protected Object options;
	private Object context;

	private int lastWidth, lastHeight;
	boolean dirty = true;
	private final Rect frameRect = new Rect(), innerRect = new Rect(), contentRect = new Rect();
	private final Rect paintArea = new Rect();
	private final int[] clipState = new int[4];

	public ListItem(boolean hasLabel, boolean padded) {
		this.hasLabel = hasLabel;
		layout = new BoundsLayout(this, false, false);
		if (padded)
			layout.setPadding(2, 0);
		initialize();
	}

	/** Applies the theme; called once from the constructor. */
	public void initialize() {
		applyStyle();
		initCommands();
	}

	/** Sets font and colours from the theme (fields only, no callbacks). */
	public void applyStyle() {
		font = Font.getDefaultFont();
		foreground = getResourceValue(0);
	}

	public void applyStyle(int styleId) {
		style = styleId;
		applyStyle();
	}

	public void setStyle(int styleId) {
		style = styleId;
	}

	public void initCommands() {
		leftCommand = rightCommand = null;
	}

	/** Re-applies the style and lays the item out again. */
	public void refreshItems() {
		applyStyle(style);
		invalidate();
	}

	public void reset() {
		scrollSteps = 0;
	}

	public void destroy() {
		release();
		transition = null;
		commandHandler = null;
		itemListener = null;
		navigationListener = null;
	}

	/** Tells the observer that this item goes away. */
	public void release() {
		if (listener != null)
			listener.onDetach(this);
		listener = null;
	}

	/*
	 * Theme look-ups
	 */

	/** Value number id of the theme table (colours, sizes, style ids). */
	public int getResourceValue(int id) {
		return AppHost.getColor(id);
	}

	/** Soft-key command number id of the theme; the theme defines none. */
	public Command getCommand(int id) {
		return null;
	}

	/*
	 * Size and layout
	 */

	public BoundsLayout getLayout() {
		return layout;
	}

	public int getWidth() {
		return layout.getHeightLimit();
	}

	public int getHeight() {
		return layout.getWidthLimit();
	}

	public int getContentWidth() {
		return layout.getInnerWidth();
	}

	public int getContentHeight() {
		return layout.getInnerHeight();
	}

	/** Lays the item out in the given outer width and height. */
	public void layout(int width, int height) {
		lastWidth = width;
		lastHeight = height;
		headerHeight = 0;
		if (hasLabel && label != null) {
			label.layout(width, height);
			headerHeight = label.getHeight();
		}
		layout.clampWidth(width);
		layout.clampHeight(height);
		layout.setWidth(layout.getInnerWidth());
		layoutContent(layout.getInnerWidth(), layout.getInnerHeight());
		dirty = false;
	}

	/** Lays the item out again at its last size if it changed since. */
	public void prepare() {
		if (dirty)
			layout(lastWidth, lastHeight);
	}

	/** Hook: measures the content and resolves the height (and width). */
	protected void layoutContent(int width, int height) {
	}

	/** The size of the item may have changed: tell the container. */
	public void invalidate() {
		dirty = true;
		if (navigationListener != null)
			navigationListener.onAttach(this);
		else if (listener != null)
			listener.onAttach(this);
		else
			redraw();
	}

	public void refresh() {
		invalidate();
	}

	public void redraw() {
		if (AppHost.instance != null)
			AppHost.instance.requestRepaint();
	}

	public int getPlacement() {
		return anchor;
	}

	/** Placement in a screen: 2 right, 3 centred, 4096, 8192, 12288, 16384, 20480. */
	public void setAnchor(int anchor) {
		this.anchor = anchor;
	}

	public void setLineSpacing(int spacing) {
		lineSpacing = spacing;
	}

	/*
	 * Painting
	 */

	/** Paints the whole item at its layout position. */
	public void paint(Graphics g) {
		layout.writeContentBounds(paintArea);
		paintArea.x = paintArea.y = 0;
		paintClipped(g, paintArea);
	}

	/** Paints the item; area is the visible part in content coordinates. */
	public void paintClipped(Graphics g, Rect area) {
		if (!visible)
			return;
		if (hasLabel && label != null) {
			g.translate(layout.getX(), layout.getY());
			label.paint(g);
			g.translate(-layout.getX(), -layout.getY());
		}
		layout.writeBounds(frameRect);
		layout.writeOuterBounds(innerRect);
		paintFrame(g, frameRect, innerRect);
		layout.writeContentBounds(contentRect);
		int x = contentRect.x, y = contentRect.y;
		g.translate(x, y);
		AppHost.saveClip(g, clipState);
		g.clipRect(0, 0, contentRect.width, contentRect.height);
		contentRect.x = contentRect.y = 0;
		paintFocus(g, contentRect);
		g.setFont(getFont());
		paintContent(g, area);
		AppHost.restoreClip(g, clipState);
		g.translate(-x, -y);
	}

	/** Hook: paints the content. */
	protected void paintContent(Graphics g, Rect area) {
	}

	/** Hook: paints the focus mark under the content. */
	protected void paintFocus(Graphics g, Rect area) {
	}

	protected void paintFrame(Graphics g, Rect rect, Rect inner) {
		paintBackground(g, rect);
		paintBorder(g, rect, inner);
	}

	protected void paintBackground(Graphics g, Rect rect) {
		int c = (focused && focusBackground != -1) ? focusBackground : background;
		if (c != -1) {
			g.setColor(c);
			g.fillRect(rect.x, rect.y, rect.width, rect.height);
		}
	}

	protected void paintBorder(Graphics g, Rect rect, Rect inner) {
		int c = getBorderColor(focused);
		if (c != -1) {
			g.setColor(c);
			g.drawRect(rect.x, rect.y, rect.width - 1, rect.height - 1);
		}
	}

	/** Paints the theme's focus background (gradient) in the given area. */
	protected void paintFocusBackground(Graphics g, int x, int y, int width, int height) {
		ChoiceBase.paintBackground(g, x, y, width, height);
	}

	/*
	 * Timing
	 */

	/** Hook: one animation frame; last is the time of the previous frame. */
	public boolean animate(long last) {
		return false;
	}

	/** Advances the transition of the item; true if it moved. */
	public boolean updateTiming(long now) {
		return transition != null && transition.advance(now);
	}

	/** True when the host shows animations (else scrolling jumps). */
	public boolean isAnimated(boolean recurse) {
		return AppHost.instance == null || !AppHost.instance.noAnimation;
	}

	public boolean hasMoreContent(boolean selectable) {
		return isAnimated(false) || (selectable && hasSelectableItem());
	}

	public boolean canScroll(boolean backwards) {
		return isAnimated(false);
	}

	public void setTransition(Transition transition) {
		this.transition = transition;
		if (transition != null)
			transition.attach(this);
	}

	public void transitionFinished(Transition t) {
		if (transition == t)
			transition = null;
	}

	/*
	 * Input
	 */

	/**
	 * Hook for a key (game action, 0 = keep in view). area is the visible part
	 * on entry and the part to keep visible on return. By default an item
	 * taller than the view scrolls by one text line.
	 */
	protected boolean handleKey(int action, int viewWidth, int viewHeight, Rect area) {
		int height = getContentHeight();
		if (height <= viewHeight)
			return false;
		int step = getFont().getHeight();
		if (action == Canvas.DOWN) {
			if (scrollSteps * step + viewHeight >= height)
				return false;
			scrollSteps++;
		} else if (action == Canvas.UP) {
			if (scrollSteps == 0)
				return false;
			scrollSteps--;
		} else if (action != 0)
			return false;
		area.x = 0;
		area.y = Math.min(scrollSteps * step, height - viewHeight);
		area.width = getContentWidth();
		area.height = viewHeight;
		return true;
	}

	/** Moves by the given key through the container, which keeps the item in view. */
	public void moveBy(int action) {
		if (navigationListener != null)
			navigationListener.onAction(this, action);
	}

	/** Moves the focus inside the item by a direction key (game action); false if it can not move. */
	public boolean moveFocusBy(int action) {
		return handleKey(action, getWidth(), getHeight(), new Rect());
	}

	/** Pointer press: ev[0] type, ev[1] key, ev[3] x, ev[4] y (item relative). */
	boolean handlePointer(int[] ev) {
		return false;
	}

	/** Pointer drag or release going to the item that took the press. */
	public boolean forwardPointer(int[] ev) {
		return false;
	}

	/*
	 * Focus and selection
	 */

	public boolean setFocused(boolean focused) {
		if (this.focused == focused)
			return false;
		this.focused = focused;
		onFocusChanged(focused);
		fireEvent(focused ? 0 : 1);
		redraw();
		return true;
	}

	public boolean isFocused() {
		return focused;
	}

	/** Hook: focus (or the row focus in a list) changed. */
	public boolean onFocusChanged(boolean focus) {
		boolean changed = active != focus;
		active = focus;
		return changed;
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	/** Hook: the screen of the item is shown or hidden. */
	public void onVisibilityChanged(boolean visible) {
		if (!visible)
			active = false;
	}

	public void blur() {
	}

	public void hideSelected() {
	}

	public void setSelected(boolean selected) {
		if (this.selected != selected) {
			this.selected = selected;
			redraw();
		}
	}

	public boolean isSelected() {
		return selected;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
		focusable = enabled; // a disabled item does not take the selection (carousels, search results)
		redraw();
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setFocusable(boolean focusable) {
		this.focusable = focusable;
	}

	public boolean isVisible() {
		return visible;
	}

	/** True if the item can take the selection in a screen. */
	public boolean hasSelectableItem() {
		return focusable && visible
				&& (command != null || isInteractive() || isTraversable() || acceptsInput());
	}

	protected boolean isInteractive() {
		return false;
	}

	protected boolean isTraversable() {
		return false;
	}

	protected boolean acceptsInput() {
		return false;
	}

	/*
	 * Text and style
	 */

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
		redraw();
	}

	/** Text of the item; by default its label. */
	public String getText() {
		return getLabel();
	}

	public String getLabel() {
		return label == null ? null : label.getText();
	}

	public void setLabel(String text) {
		if (text == null)
			label = null;
		else if (label == null)
			label = new SmileyTextBox(text);
		else
			label.setText(text);
		invalidate();
	}

	public Font getFont() {
		return font;
	}

	public void setFont(Font font) {
		this.font = font;
		invalidate();
	}

	public void setSmileysEnabled(boolean enabled) {
		smileysEnabled = enabled;
		invalidate();
	}

	public int getForeground() {
		return foreground;
	}

	public void setForeground(int color) {
		foreground = color;
		redraw();
	}

	public int getBackground() {
		return background;
	}

	public void setBackground(int color) {
		background = color;
		redraw();
	}

	public void setFocusForeground(int color) {
		focusForeground = color;
	}

	public void setFocusBackground(int color) {
		focusBackground = color;
	}

	/** Sets the text colour and the focused text colour (callers set the background before: setBackground). */
	public void setColors(int foreground, int focusForeground) {
		this.foreground = foreground;
		this.focusForeground = focusForeground;
		redraw();
	}

	/** Sets the border colours, unfocused and focused (-1 = none). */
	public void setMargins(int color, int focusColor) {
		borderColor = color;
		focusBorderColor = focusColor;
	}

	public int getBorderColor(boolean focus) {
		return focus && focused ? focusBorderColor : borderColor;
	}

	/** Colour of the text: the focus colour while the item is active. */
	public int getTextColor() {
		return (active || focused) && focusForeground != -1 ? focusForeground : foreground;
	}

	/*
	 * Commands and listeners
	 */

	/** Sets the item command (null clears it). */
	public void addCommand(Command cmd) {
		command = cmd;
		if (navigationListener != null)
			navigationListener.onUpdate(this);
		else if (this instanceof ItemListScreen && AppHost.instance != null)
			AppHost.instance.setActiveCommand(cmd, (ItemListScreen) this); // a screen's own command: the soft keys show it
	}

	public Command getCommand() {
		return command;
	}

	public void setCommands(Command left, Command right) {
		leftCommand = left;
		rightCommand = right;
	}

	public void setLeftCommand(Command cmd) {
		leftCommand = cmd;
	}

	public void setRightCommand(Command cmd) {
		rightCommand = cmd;
	}

	public void setCommandHandler(CommandHandler handler) {
		commandHandler = handler;
	}

	public void setItemListener(ItemListener listener) {
		itemListener = listener;
	}

	public void setNavigationListener(TransferListener listener) {
		navigationListener = listener;
	}

	public void setListener(TransferListener listener) {
		this.listener = listener;
	}

	public TransferListener getListener() {
		return listener;
	}

	void setOwner(ChoiceBase owner) {
		this.owner = owner;
		navigationListener = owner;
	}

	/** Delivers the item command to the command handler. */
	public void notifyChanged() {
		if (commandHandler != null && command != null)
			commandHandler.onCommand(command, this);
	}

	/** A child (event 7: its text) changed. */
	public void notifyChanged(int event, ListItem source) {
		fireEvent(event);
		invalidate();
	}

	/** Tells the item listener (0 focus, 1 blur, 4/5 before/after selection). */
	public void fireEvent(int event) {
		if (itemListener == null)
			return;
		Runnable r = new CallbackRunner(this, itemListener, event);
		if (AppHost.instance != null)
			AppHost.instance.getDisplay().callSerially(r);
		else
			r.run();
	}

	public void showDisplayable(Displayable d) {
		if (navigationListener != null)
			navigationListener.onDisplayChanged(d);
		else if (AppHost.instance != null)
			AppHost.instance.showDisplayable(d);
	}

	public void hideTextBox() {
		showDisplayable(null);
	}

	/** Hook: the text editor was closed. */
	public void onEditorClosed() {
		hideTextBox();
		invalidate();
	}

	/** Builds the one-line state (status) text of a screen. */
	protected SmileyTextBox buildState() {
		return new SmileyTextBox();
	}

	public void setOptions(Object options) {
		this.options = options;
	}

	public void setContext(Object context) {
		this.context = context;
	}

	public Object getContext() {
		return context;
	}

	/*
	 * TransferListener defaults for the containers (ChoiceBase, ItemListScreen)
	 */

	public void onDisplayChanged(Displayable d) {
		showDisplayable(d);
	}

	public void onClose() {
	}
}
