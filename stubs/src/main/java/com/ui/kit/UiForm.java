/* A stand-in for the LWUIT toolkit, written from its callers: UiForm is the toolkit's Form, a screen:
 * a title label on top, a content pane (where addComponent, setLayout, removeAll... go) and a soft-button
 * bar at the bottom when it has commands. It moves the focus with the arrow keys, runs commands on the
 * soft keys (first command left, second right, a third on FIRE in soft-key mode) and plays its
 * transition when shown. */
package com.ui.kit;

import com.app.transition.AbstractEffect;
import com.app.transition.Effect;
import com.ui.kit.events.ActionHandler;
import com.ui.kit.events.CommandEvent;
import com.ui.kit.layout.AxisLayout;
import com.ui.kit.layout.Layout;
import com.ui.kit.style.Style;
import com.ui.kit.theme.ThemeManager;

import java.util.Hashtable;
import java.util.Vector;

public class UiForm extends AnimatedSprite {
    /**
     * The soft keys are fixed here at -6 and -7, while LWUIT's Form starts from these values but
     * its Display changes them on handsets that report other key codes.
     */
    static final int SOFT_LEFT = -6;
    static final int SOFT_RIGHT = -7;

    final UiLabel title = new UiLabel("", "Title");
    final AnimatedSprite content = new AnimatedSprite("ContentPane", new AxisLayout(2));
    final UiLabel softBar = new SoftBar(this);
    final Vector commands = new Vector();
    private SoftCommand defaultCommand;
    private final Vector commandListeners = new Vector();
    private final Hashtable gameKeyListeners = new Hashtable();
    final Vector animations = new Vector();
    private Widget focusedWidget;
    AbstractEffect transitionIn;
    AbstractEffect transitionOut;

    public UiForm() {
        this("");
    }

    public UiForm(String title) {
        super("Form", null);
        this.title.setText(title);
        this.title.setAlignment(4);
        content.scrollable = true;
        insert(null, this.title);
        insert(null, content);
        insert(null, softBar);
        setBounds(0, 0, AppContext.screenWidth(), AppContext.screenHeight());
    }

    public void addComponent(Widget c) {
        content.addComponent(c);
    }

    public void addComponent(Object constraint, Widget c) {
        content.addComponent(constraint, c);
    }

    public void removeComponent(Widget c) {
        content.removeComponent(c);
    }

    public void removeAll() {
        content.removeAll();
    }

    public boolean contains(Widget c) {
        return content.contains(c);
    }

    public void setLayout(Layout layout) {
        content.setLayout(layout);
    }

    public void setScrollable(boolean scrollable) {
        content.setScrollable(scrollable);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    /** The title label. */
    public UiLabel getHeader() {
        return title;
    }

    public Style getTitleStyle() {
        return title.getStyle();
    }

    public void setTitleStyle(Style s) {
        title.setStyle(s);
    }

    public void addCommand(SoftCommand c) {
        if (!commands.contains(c)) {
            commands.addElement(c);
        }
        repaint();
    }

    public void removeAllCommands() {
        commands.removeAllElements();
        repaint();
    }

    /** The command FIRE runs when the focused component does nothing with it. */
    public void setDefaultCommand(SoftCommand c) {
        defaultCommand = c;
    }

    public void addCommandListener(ActionHandler l) {
        commandListeners.addElement(l);
    }

    /** l hears every press of the game action (UP 1, LEFT 2, RIGHT 5, DOWN 6, FIRE 8) on this form. */
    public void addGameKeyListener(int gameAction, ActionHandler l) {
        Integer key = new Integer(gameAction);
        Vector v = (Vector) gameKeyListeners.get(key);
        if (v == null) {
            v = new Vector();
            gameKeyListeners.put(key, v);
        }
        v.addElement(l);
    }

    public void registerAnimated(Effect e) {
        if (!animations.contains(e)) {
            animations.addElement(e);
        }
    }

    public void deregisterAnimated(Effect e) {
        animations.removeElement(e);
    }

    /** The transition played when this form is shown. */
    public void setTransition(AbstractEffect t) {
        transitionIn = t;
    }

    /** The transition played when another form replaces this one (if that one has none). */
    public void setEffect(AbstractEffect t) {
        transitionOut = t;
    }

    public void setFocused(Widget c) {
        if (focusedWidget != null) {
            focusedWidget.focused = false;
        }
        focusedWidget = c;
        if (c != null) {
            c.focused = true;
        }
        repaint();
    }

    void forget(Widget c) {
        for (Widget w = focusedWidget; w != null; w = w.parent) {
            if (w == c) {
                setFocused(null);
                return;
            }
        }
    }

    public void show() {
        AppContext ctx = AppContext.getInstance();
        if (ctx != null) {
            ctx.showForm(this);
        }
    }

    /** Called when the screen size changes while the form is shown. */
    protected void sizeChanged(int w, int h) {
    }

    void prepare() {
        Vector all = new Vector();
        walk(all);
        initComponent();
        for (int i = 0; i < all.size(); i++) {
            ((Widget) all.elementAt(i)).initComponent();
        }
    }

    /** Gives the focus to the first focusable component when nothing in view has it. */
    private Vector focusables() {
        Vector all = new Vector();
        content.walk(all);
        Vector out = new Vector();
        for (int i = 0; i < all.size(); i++) {
            Widget w = (Widget) all.elementAt(i);
            if (w.isFocusable() && visibleTo(w)) {
                out.addElement(w);
            }
        }
        return out;
    }

    private boolean visibleTo(Widget w) {
        for (; w != null && w != this; w = w.parent) {
            if (!w.visible) {
                return false;
            }
        }
        return w == this;
    }

    void layoutNow() {
        int th = title.getText() != null && title.getText().length() > 0 ? title.getPreferredH() : 0;
        int sh = commands.isEmpty() ? 0 : softBar.getPreferredH();
        title.setBounds(0, 0, width, th);
        softBar.setBounds(0, height - sh, width, sh);
        content.setBounds(0, th, width, height - th - sh);
        content.layoutNow();
        Vector f = focusables();
        if (focusedWidget == null || !f.contains(focusedWidget)) {
            setFocused(f.isEmpty() ? null : (Widget) f.elementAt(0));
        }
        if (focusedWidget != null) {
            int ry = focusedWidget.y;
            for (AnimatedSprite p = focusedWidget.parent; p != null && p != this; p = p.parent) {
                if (p.scrollable) {
                    p.reveal(ry, focusedWidget.height);
                }
                ry += p.y - p.scrollY;
            }
        }
    }

    private static boolean isArrow(int ga) {
        return ga == 1 || ga == 2 || ga == 5 || ga == 6;
    }

    public void keyPressed(int keyCode) {
        if (keyCode == SOFT_LEFT || keyCode == SOFT_RIGHT) {
            return;
        }
        int ga = AppContext.gameAction(keyCode);
        Vector v = (Vector) gameKeyListeners.get(new Integer(ga));
        for (int i = 0; v != null && i < v.size(); i++) {
            ((ActionHandler) v.elementAt(i)).actionPerformed(new CommandEvent(this, ga));
        }
        if (isArrow(ga) && (focusedWidget == null || !focusedWidget.navigate(ga))) {
            Vector f = focusables();
            int i = f.indexOf(focusedWidget) + (ga == 1 || ga == 2 ? -1 : 1);
            if (focusedWidget != null && i >= 0 && i < f.size()) {
                setFocused((Widget) f.elementAt(i));
            } else if (ga == 1 || ga == 6) {
                content.scrollBy(ga == 1 ? -20 : 20);
            }
        }
        repaint();
    }

    public void keyReleased(int keyCode) {
        SoftCommand c = null;
        if (keyCode == SOFT_LEFT) {
            c = slot(0);
        } else if (keyCode == SOFT_RIGHT) {
            c = slot(1);
        } else if (AppContext.gameAction(keyCode) == 8 && (focusedWidget == null || !focusedWidget.fire())) {
            c = defaultCommand != null ? defaultCommand : slot(2);
        }
        if (c != null) {
            fireCommand(c);
        }
        repaint();
    }

    /** The command on a soft button: 0 left, 1 right, 2 centre (FIRE). */
    SoftCommand slot(int which) {
        int i = which;
        if (which < 2 && ThemeManager.getInstance().getLookAndFeel().isSoftkeysSwapped()) {
            i = 1 - which;
        }
        if (which == 2 && (AppContext.getInstance() == null || !AppContext.getInstance().softkeyMode)) {
            return null;
        }
        return i < commands.size() ? (SoftCommand) commands.elementAt(i) : null;
    }

    void fireCommand(SoftCommand c) {
        CommandEvent e = new CommandEvent(c, c);
        c.actionPerformed(e);
        for (int i = 0; i < commandListeners.size(); i++) {
            ((ActionHandler) commandListeners.elementAt(i)).actionPerformed(e);
        }
    }

    /** The soft-button bar: the commands' names at the left, right and middle. */
    static final class SoftBar extends UiLabel {
        private final UiForm form;

        SoftBar(UiForm form) {
            super("", "SoftButton");
            this.form = form;
        }

        int[] measure() {
            return new int[] {0, getStyle().getFont().getHeight()};
        }

        public void paint(Canvas2 g) {
            Style s = paintStyle();
            UiFont f = s.getFont();
            g.setFont(f);
            g.setColor(s.getFgColor());
            int ty = y + inset(0);
            for (int i = 0; i < 3; i++) {
                SoftCommand c = form.slot(i);
                String name = c == null ? null : c.getCommandName();
                if (name != null) {
                    int w = f.stringWidth(name);
                    int tx = i == 0 ? x + inset(2) : i == 1 ? x + width - inset(3) - w : x + (width - w) / 2;
                    g.drawString(name, tx, ty);
                }
            }
        }
    }
}
