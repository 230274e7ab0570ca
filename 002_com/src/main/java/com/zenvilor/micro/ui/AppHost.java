package com.zenvilor.micro.ui;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import com.zenvilor.micro.geom.Rect;

/**
 * The portal canvas ("LiquidDisplay"): shows one ItemListScreen at a time
 * under its title bar, dialogs and the busy notice on top of it, puts the
 * commands of the selected item on the soft keys, routes keys and pointer
 * events, and runs the frame tick (BlinkTask), the slide-in (FrameTask), the
 * busy notice (NotifyTask) and deferred updates (UpdateRunnable).
 */
public class AppHost extends Canvas implements Runnable, CommandListener {

	public static AppHost instance;

	/** Extra width of the compact scrollbar when fully shown. */
	public static int scrollbarGrowth = 0;

	/*
	 * Theme table: colours (-1 = none), sizes and style ids by index.
	 * 0 text, 1/2 title bar background/text, 3 canvas background,
	 * 17-20 focus gradient, 21 focus border, 22 focused text, 23/24 list
	 * background/text, 25-28 scrollbar, 36-38 choice dialog background, text,
	 * border, 39-41 message dialog, 42-44 editor dialog, 51/52 sprite size,
	 * 53 sprite style, 66-68 carousel style, line, highlight.
	 */
	private static final int[] theme = new int[70];
	static {
		for (int i = 0; i < theme.length; i++)
			theme[i] = -1;
		int[] values = { 0, 0x000000, 1, 0x2F5F9F, 2, 0xFFFFFF, 3, 0xFFFFFF, 10, 0,
				17, 0xDCE8FA, 18, 0xB4CCF0, 19, 0x9CBCEA, 20, 0xC4D8F6, 21, 0x5A80BC,
				22, 0x000000, 24, 0x000000, 25, 0xE4E4E4, 26, 0xA8A8A8, 27, 0x6888C4,
				28, 0x47679F, 36, 0xF4F4F4, 37, 0x000000, 38, 0x808080, 39, 0xFFFFE8,
				40, 0x000000, 41, 0x808080, 42, 0xFFFFFF, 43, 0x000000, 44, 0x808080,
				51, 0, 52, 0, 53, 0, 66, 0, 68, 0xB4CCF0 };
		for (int i = 0; i < values.length; i += 2)
			theme[values[i]] = values[i + 1];
	}

	public String okText = "OK", cancelText = "Cancel", editText = "Insert emoticon";
	public String selectLabel = "Select", menuLabel = "Menu";

	/** When set, scrolling jumps and the scrollbar stays. */
	public boolean noAnimation = false;

	private final MIDlet midlet;
	private final Display display;
	private final Object lock = new Object();
	private final Timer timer = new Timer();
	private boolean running = true;
	private boolean shown = false;
	private int pendingPaints = 0;
	private long lastFrame = 0;

	private ItemListScreen current;
	private ItemListScreen nextScreen;
	private final Vector dialogs = new Vector();
	private ChoiceScreen notifyScreen;
	private TimerTask notifyTask;
	private ChoiceScreen menu;
	private ItemListScreen menuOwner;
	private final Vector shownCommands = new Vector();
	private final Rect keyRect = new Rect();
	/** Title bar: theme image behind it and the default image at its left. */
	private Image themeImage, defaultImage;
	/** Network activity sprite at the right of the title bar. */
	private AnimatedSprite statusSprite;
	/** Busy animation shown in the busy notice (setToolbar). */
	private AnimatedSprite busySprite;
	private FrameListener frameListener;
	private int frame = 0;
	/** Debug overlay: free memory and the last log line. */
	private boolean showMemory = false;
	private static String lastLog = "";

	private AppHost(MIDlet midlet) {
		this.midlet = midlet;
		display = Display.getDisplay(midlet);
		instance = this;
		setCommandListener(this);
		timer.schedule(new BlinkTask(this), 50, 50);
	}

	public static AppHost getInstance(MIDlet midlet) {
		if (instance == null && midlet != null)
			new AppHost(midlet);
		return instance;
	}

	/** Stops the frame tick; the host can not be used afterwards. */
	public void dispose() {
		running = false;
		timer.cancel();
		if (instance == this)
			instance = null;
	}

	/*
	 * Theme
	 */

	public static int getColor(int id) {
		return (id >= 0 && id < theme.length) ? theme[id] : -1;
	}

	public static void setColor(int id, int value) {
		theme[id] = value;
	}

	public int getFontFace(int face) {
		return face;
	}

	public int getFontStyle(int style) {
		return style;
	}

	public int getFontSize(int size) {
		return size;
	}

	/*
	 * Screens and dialogs
	 */

	public void setDefaultImage(Image image) {
		defaultImage = image;
	}

	public void setTheme(Image image) {
		themeImage = image;
		repaint();
	}

	public void resetTheme() {
		setTheme(null);
	}

	public void setFrameListener(FrameListener listener) {
		frameListener = listener;
	}

	/** The busy notice shows sheet as an animation of frameWidth x frameHeight frames. */
	public void setToolbar(Image sheet, int frameWidth, int frameHeight, int delay) {
		busySprite = new AnimatedSprite(sheet, frameWidth, frameHeight);
		busySprite.setDelayAndRepeat(delay, -1);
		busySprite.setFocusable(false);
	}

	/** Shows image (null: nothing) where the network activity sprite goes. */
	public void setStatusImage(Image image) {
		setStatusSprite(image == null ? null : new AnimatedSprite(image));
	}

	public void setStatusSprite(AnimatedSprite sprite) {
		statusSprite = sprite;
		if (sprite != null)
			sprite.layout(getWidth(), getHeight());
		repaint();
	}

	public static void log(String text) {
		lastLog = text;
	}

	public void toggleMemoryDisplay() {
		showMemory = !showMemory;
		repaint();
	}

	public ItemListScreen getCurrent() {
		return current;
	}

	public void setScreen(ItemListScreen screen) {
		if (screen instanceof ChoiceScreen)
			showScreen((ChoiceScreen) screen); // a dialog (about, translation) goes on top, its keys close it
		else
			setScreen(screen, 0);
	}

	/** Shows screen; a non-zero transition slides it in. */
	public void setScreen(ItemListScreen screen, int transition) {
		if (current != null && current != screen) {
			current.onVisibilityChanged(false);
			current.blurSelected(); // the screen's on-hide hook
		}
		current = screen;
		if (screen != null) {
			screen.getLayout().setPosition(0, 0);
			layoutScreen(screen);
			screen.onVisibilityChanged(true);
			screen.deleteSelected(); // the screen's on-show hook
			screen.handleKey(0, getWidth(), getHeight(), keyRect);
			if (transition != 0 && !noAnimation) {
				nextScreen = screen;
				timer.schedule(new FrameTask(this), 0);
			}
		}
		updateCommands();
		display.setCurrent(this);
		repaint();
	}

	/** Creates a dialog: 0 choice list, 1 and 3 message, 2 text editor. */
	public ChoiceScreen createDialog(int type) {
		ChoiceScreen dialog = new ChoiceScreen(null, type);
		dialog.applyStyle(); // the mode is known only after construction
		return dialog;
	}

	/** Creates a choice dialog around list. */
	public ChoiceScreen buildState(int type, ChoiceList list) {
		ChoiceScreen dialog = new ChoiceScreen(null, list);
		dialog.applyStyle();
		return dialog;
	}

	/** Shows a message dialog with the commands ok and cancel (either may be null). */
	public ChoiceScreen showDialog(String title, String text, Image image, Command ok, Command cancel) {
		ChoiceScreen dialog = createDialog(1);
		if (text != null)
			dialog.setText(text);
		return showDialog(dialog, title, image, ok, cancel);
	}

	/** Shows a message closed by a key labelled okLabel (or cancelLabel). */
	public ChoiceScreen showMessage(String title, String text, Image image, String okLabel, String cancelLabel) {
		return showMessage(title, text, image, okLabel, cancelLabel, false);
	}

	public ChoiceScreen showMessage(String title, String text, Image image, String okLabel, String cancelLabel,
			boolean wrapWords) {
		ChoiceScreen dialog = createDialog(1);
		dialog.setTextAndFlag(text == null ? "" : text, wrapWords);
		return showDialog(dialog, title, image, okLabel == null ? null : new Command(okLabel, Command.OK, 0),
				cancelLabel == null ? null : new Command(cancelLabel, Command.CANCEL, 0));
	}

	private ChoiceScreen showDialog(ChoiceScreen dialog, String title, Image image, Command ok, Command cancel) {
		dialog.setTitle(title);
		dialog.setImage(image);
		if (ok != null)
			dialog.addCommand(ok);
		if (cancel != null)
			dialog.addCommand(cancel);
		showScreen(dialog);
		return dialog;
	}

	/** Shows a dialog on top of the current screen. */
	public void showScreen(ChoiceScreen dialog) {
		synchronized (lock) {
			if (dialogs.contains(dialog) || (dialog == notifyScreen && notifyTask == null))
				return;
			dialog.dismissed = false;
			dialog.cancelled = false;
			dialogs.addElement(dialog);
		}
		layoutDialog(dialog);
		dialog.handleKey(0, getWidth(), getHeight(), keyRect);
		dialog.onVisibilityChanged(true);
		updateCommands();
		repaint();
	}

	private void closeDialog(ChoiceScreen dialog) {
		synchronized (lock) {
			dialogs.removeElement(dialog);
		}
		dialog.onVisibilityChanged(false);
		if (dialog == menu) {
			menu = null;
			int index = ((ChoiceList) dialog.getChoice()).getSelectedIndex();
			if (!dialog.cancelled && index != -1)
				menuOwner.fireSelection(index);
			menuOwner = null;
		} else if (!dialog.cancelled)
			dialog.notifyChanged();
		updateCommands();
		repaint();
	}

	/** Closes the dismissed dialogs. */
	private void checkDialogs() {
		Object[] list = dialogList();
		for (int i = list.length - 1; i >= 0; i--) {
			ChoiceScreen d = (ChoiceScreen) list[i];
			if (d.updateKineticScroll())
				closeDialog(d);
		}
	}

	private Object[] dialogList() {
		synchronized (lock) {
			Object[] list = new Object[dialogs.size()];
			dialogs.copyInto(list);
			return list;
		}
	}

	/** The dialog on top, or the current screen. */
	private ItemListScreen top() {
		synchronized (lock) {
			if (!dialogs.isEmpty())
				return (ItemListScreen) dialogs.lastElement();
		}
		return current;
	}

	private void openMenu(ItemListScreen owner) {
		ChoiceScreen m = createDialog(0);
		m.setTitle(menuLabel);
		ChoiceList list = (ChoiceList) m.getChoice();
		Vector cmds = owner.getCommandList();
		for (int i = 0; i < cmds.size(); i++) {
			Command c = (Command) cmds.elementAt(i);
			list.append(c.getLabel(), (Image) owner.getImageMap().get(c));
		}
		m.addCommand(new Command(cancelText, Command.BACK, 1));
		menu = m;
		menuOwner = owner;
		showScreen(m);
	}

	/** Shows text as a busy notice after a short delay, until hideBusy. */
	public void showBusy(String text) {
		hideBusy();
		if (notifyScreen == null) {
			notifyScreen = createDialog(1);
			if (busySprite != null)
				notifyScreen.appendItem(busySprite);
		}
		notifyTask = new NotifyTask(this, text);
		timer.schedule(notifyTask, 300);
	}

	public void hideBusy() {
		synchronized (lock) { // a notice already under way (NotifyTask) is then not shown
			if (notifyTask != null)
				notifyTask.cancel();
			notifyTask = null;
		}
		if (notifyScreen != null && dialogs.contains(notifyScreen))
			closeDialog(notifyScreen);
	}

	private int titleHeight(ItemListScreen screen) {
		String title = screen.getTitle();
		return (title == null || title.length() == 0) ? 0 : Font.getDefaultFont().getHeight() + 4;
	}

	private void layoutScreen(ItemListScreen screen) {
		screen.layout(getWidth(), getHeight() - titleHeight(screen));
	}

	private void layoutDialog(ChoiceScreen dialog) {
		int w = getWidth(), h = getHeight();
		dialog.setAnchor(Graphics.HCENTER | Graphics.VCENTER);
		dialog.layout(w - w / 8, h - h / 8);
		dialog.getLayout().setPosition(w / 2, h / 2);
	}

	/** Lays out the screen and the dialogs again and repaints. */
	public void runUpdate() {
		if (current != null)
			layoutScreen(current);
		Object[] list = dialogList();
		for (int i = 0; i < list.length; i++)
			layoutDialog((ChoiceScreen) list[i]);
		repaint();
	}

	public void refreshScreen() {
		display.callSerially(new UpdateRunnable(this));
	}

	public void requestRepaint() {
		repaint();
	}

	public Display getDisplay() {
		return display;
	}

	public Object getContext() {
		return midlet;
	}

	/** Shows another displayable (a TextBox editor), or this canvas for null. */
	public void showDisplayable(Displayable d) {
		display.setCurrent(d == null ? this : d);
	}

	/*
	 * Commands
	 */

	/** The selected item of screen changed its command. */
	public void setActiveCommand(Command cmd, ItemListScreen screen) {
		if (screen == top())
			updateCommands();
	}

	/** Puts the top screen's commands on the soft keys, on the event thread as MIDP UI changes are made. */
	private void updateCommands() {
		display.callSerially(new Runnable() {
			public void run() {
				showCommands();
			}
		});
	}

	private void showCommands() {
		for (int i = 0; i < shownCommands.size(); i++)
			removeCommand((Command) shownCommands.elementAt(i));
		shownCommands.removeAllElements();
		ItemListScreen s = top();
		if (s == null)
			return;
		Command[] cmds;
		synchronized (s) { // not while another thread changes the screen's items (clearAll, removeItemAt)
			cmds = new Command[] { s.getMainCommand(), s.getSelectedCommand(), s.getCommand() };
		}
		for (int i = 0; i < cmds.length; i++) {
			if (cmds[i] != null && !shownCommands.contains(cmds[i])) {
				shownCommands.addElement(cmds[i]);
				addCommand(cmds[i]);
			}
		}
	}

	public void commandAction(Command c, Displayable d) {
		ItemListScreen s = top();
		if (s == null)
			return;
		ChoiceScreen dialog = (s instanceof ChoiceScreen) ? (ChoiceScreen) s : null;
		if (c == s.getMainCommand()) {
			if (dialog != null) {
				dialog.cancelled = true;
				dialog.clampScroll();
			}
			s.fireMainCommand();
		} else if (c == s.getSelectedCommand()) {
			fireActive(s);
		} else if (c == s.getCommand()) {
			if (s.getCommandList() != null && !s.getCommandList().isEmpty() && c.getCommandType() == Command.OK)
				openMenu(s); // the menu's own command (addItem); another one set over it is fired
			else if (dialog != null)
				dialog.clampScroll();
			else
				s.notifyChanged();
		}
		checkDialogs();
		updateCommands();
		repaint();
	}

	/** Runs the command of the selected item (FIRE or its soft key). */
	private void fireActive(ItemListScreen s) {
		ListItem item = s.getSelectedItem();
		Command c = s.getSelectedCommand();
		if (c == null)
			return;
		if (item != null && c == item.getCommand()) {
			if (c == ChoiceBase.selectCommand && item instanceof ChoiceList)
				((ChoiceList) item).selectFocused();
			else if (c == ChoiceBase.selectCommand && item instanceof ItemList)
				((ItemList) item).selectCurrent();
			else if (item instanceof SmileyTextBox && ((SmileyTextBox) item).isEditable())
				((SmileyTextBox) item).showTextBox();
			else
				item.notifyChanged();
		} else
			s.fireDefaultCommand();
	}

	/*
	 * Input
	 */

	protected void keyPressed(int keyCode) {
		handleKeyCode(keyCode, false);
	}

	protected void keyRepeated(int keyCode) {
		handleKeyCode(keyCode, true);
	}

	private void handleKeyCode(int keyCode, boolean repeated) {
		int action;
		try {
			action = getGameAction(keyCode);
		} catch (IllegalArgumentException e) {
			return;
		}
		ItemListScreen s = top();
		if (s == null)
			return;
		if (action == FIRE) {
			if (!repeated)
				fireActive(s);
			checkDialogs();
		} else if (action == UP || action == DOWN || action == LEFT || action == RIGHT) {
			s.handleKey(action, getWidth(), getHeight(), keyRect);
		}
		updateCommands();
		repaint();
	}

	protected void pointerPressed(int x, int y) {
		int[] ev = pointerEvent(8, x, y);
		ItemListScreen s = top();
		if (s != null && s.handlePointer(ev) && ev[0] == 1)
			s.handleKey(ev[1], getWidth(), getHeight(), keyRect);
		checkDialogs();
		updateCommands();
		repaint();
	}

	protected void pointerReleased(int x, int y) {
		ItemListScreen s = top();
		if (s != null && s.forwardPointer(pointerEvent(32, x, y)))
			repaint();
	}

	/** Pointer event for the top screen; dialogs take canvas coordinates. */
	private int[] pointerEvent(int type, int x, int y) {
		ItemListScreen s = top();
		if (s != null && s == current) {
			x -= s.getLayout().getX();
			y -= s.getLayout().getY() + titleHeight(s);
		}
		return new int[] { type, 0, 0, x, y };
	}

	/*
	 * Painting and frame tick
	 */

	protected void paint(Graphics g) {
		int w = getWidth(), h = getHeight();
		g.setColor(getColor(3));
		g.fillRect(0, 0, w, h);
		ItemListScreen s = current;
		if (s != null) {
			if (s.dirty)
				layoutScreen(s);
			int th = titleHeight(s);
			if (th > 0) {
				g.setColor(getColor(1));
				g.fillRect(0, 0, w, th);
				if (themeImage != null)
					g.drawImage(themeImage, 0, 0, Graphics.TOP | Graphics.LEFT);
				if (defaultImage != null)
					g.drawImage(defaultImage, 2, th / 2, Graphics.VCENTER | Graphics.LEFT);
				g.setColor(getColor(2));
				g.setFont(Font.getDefaultFont());
				g.drawString(s.getTitle(), w / 2, 2, Graphics.TOP | Graphics.HCENTER);
			}
			g.translate(0, th);
			g.clipRect(0, 0, w, h - th);
			s.paint(g);
			g.translate(0, -th);
			g.setClip(0, 0, w, h);
		}
		Object[] list = dialogList();
		for (int i = 0; i < list.length; i++) {
			ChoiceScreen d = (ChoiceScreen) list[i];
			if (d.dirty)
				layoutDialog(d);
			int dx = -d.getWidth() / 2, dy = -d.getHeight() / 2;
			g.translate(dx, dy);
			d.paint(g);
			g.translate(-dx, -dy);
		}
		if (statusSprite != null) {
			int dx = w - statusSprite.getWidth() - 2;
			g.translate(dx, 2);
			statusSprite.paint(g);
			g.translate(-dx, -2);
		}
		if (showMemory) {
			Runtime rt = Runtime.getRuntime();
			g.setColor(0xFF0000);
			g.setFont(Font.getDefaultFont());
			g.drawString(rt.freeMemory() / 1024 + "/" + rt.totalMemory() / 1024 + "K " + lastLog, 0, h,
					Graphics.BOTTOM | Graphics.LEFT);
		}
	}

	/** One frame: advances transitions and animations, repaints on change. */
	public void run() {
		synchronized (lock) {
			pendingPaints--;
		}
		long now = System.currentTimeMillis();
		boolean changed = false;
		if (frameListener != null)
			frameListener.onFrameStart(frame);
		ItemListScreen s = current;
		if (s != null) {
			changed = s.updateTiming(now) | s.animate(lastFrame);
		}
		if (statusSprite != null)
			changed = statusSprite.animate(lastFrame) | changed;
		Object[] list = dialogList();
		for (int i = 0; i < list.length; i++) {
			ChoiceScreen d = (ChoiceScreen) list[i];
			changed = d.updateTiming(now) | d.animate(lastFrame) | changed;
		}
		checkDialogs();
		lastFrame = now;
		if (frameListener != null)
			frameListener.onFrameEnd(frame++);
		if (changed)
			repaint();
	}

	protected void showNotify() {
		shown = true;
	}

	protected void hideNotify() {
		// the emulator hides the old screen after it shows the new one, also when both are this canvas
		shown = display.getCurrent() == this;
	}

	/** Portrait only: a landscape size shows the warning canvas. */
	public void sizeChanged(int w, int h) {
		LandscapeWarningCanvas warning = LandscapeWarningCanvas.getInstance();
		if (w > h) {
			display.setCurrent(warning);
		} else {
			if (display.getCurrent() == warning)
				display.setCurrent(this);
			LandscapeWarningCanvas.resetInstance();
			runUpdate();
		}
	}

	/*
	 * Accessors for the helper tasks
	 */

	static boolean isRunning(AppHost host) {
		return host.running;
	}

	static Object getLock(AppHost host) {
		return host.lock;
	}

	static boolean isActive(AppHost host) {
		return host.shown;
	}

	static int getPendingPaints(AppHost host) {
		return host.pendingPaints;
	}

	static void addPendingPaint(AppHost host) {
		host.pendingPaints++;
	}

	static Display getDisplay(AppHost host) {
		return host.display;
	}

	static ItemListScreen getNextScreen(AppHost host) {
		return host.nextScreen;
	}

	static void setNextScreen(AppHost host, ItemListScreen screen) {
		host.nextScreen = screen;
	}

	static ChoiceScreen getNotifyScreen(AppHost host) {
		return host.notifyScreen;
	}

	/*
	 * Drawing helpers
	 */

	/** Scales img to width x height (nearest pixel, alpha kept). */
	public static Image scaleImage(Image img, int width, int height) {
		int sw = img.getWidth(), sh = img.getHeight();
		if (width < 1)
			width = 1;
		if (height < 1)
			height = 1;
		int[] src = new int[sw * sh];
		img.getRGB(src, 0, sw, 0, 0, sw, sh);
		int[] dst = new int[width * height];
		for (int y = 0; y < height; y++) {
			int row = (y * sh / height) * sw;
			for (int x = 0; x < width; x++)
				dst[y * width + x] = src[row + x * sw / width];
		}
		return Image.createRGBImage(dst, width, height, true);
	}

	/** True if all colours are the same. */
	public static boolean isSolid(int[] colors) {
		for (int i = 1; i < colors.length; i++)
			if (colors[i] != colors[0])
				return false;
		return true;
	}

	/** Fills a rect: upper half c0 to c1, lower half c2 to c3, top to bottom. */
	public static void paintFill(Graphics g, int x, int y, int width, int height,
			int c0, int c1, int c2, int c3) {
		int half = height / 2;
		for (int i = 0; i < height; i++) {
			int color = i < half ? blend(c0, c1, i, half) : blend(c2, c3, i - half, height - half);
			g.setColor(color);
			g.drawLine(x, y + i, x + width - 1, y + i);
		}
	}

	private static int blend(int from, int to, int step, int steps) {
		if (steps <= 1)
			return from;
		int color = 0;
		for (int shift = 0; shift <= 16; shift += 8) {
			int a = (from >> shift) & 0xFF, b = (to >> shift) & 0xFF;
			color |= (a + (b - a) * step / (steps - 1)) << shift;
		}
		return color;
	}

	/** Radio button in the current colour, filled when selected. */
	public static void paintBox(Graphics g, int x, int y, int width, int height, boolean selected) {
		int d = Math.min(width, height) - 2;
		g.drawArc(x + 1, y + 1, d, d, 0, 360);
		if (selected)
			g.fillArc(x + 4, y + 4, d - 6, d - 6, 0, 360);
	}

	/** Check box in the current colour (grey when disabled), ticked when checked. */
	public static void paintBox(Graphics g, int x, int y, int width, int height,
			boolean checked, boolean enabled) {
		int color = g.getColor();
		if (!enabled)
			g.setColor(0x999999);
		int d = Math.min(width, height) - 2;
		g.drawRect(x + 1, y + 1, d - 1, d - 1);
		if (checked) {
			g.drawLine(x + 3, y + d / 2, x + d / 2, y + d - 2);
			g.drawLine(x + d / 2, y + d - 2, x + d - 1, y + 3);
		}
		g.setColor(color);
	}

	public static void saveClip(Graphics g, int[] clip) {
		clip[0] = g.getClipX();
		clip[1] = g.getClipY();
		clip[2] = g.getClipWidth();
		clip[3] = g.getClipHeight();
	}

	public static void restoreClip(Graphics g, int[] clip) {
		g.setClip(clip[0], clip[1], clip[2], clip[3]);
	}
}
