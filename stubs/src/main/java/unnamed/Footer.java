// Stand-in for the J2ME Polish Ticker, written from its callers in package unnamed.
package unnamed;

/**
 * A line of text at the bottom (or top, style key 114 = 0) of a screen that
 * runs to the left by the step of style key 35 when it is wider than the screen.
 */
public class Footer extends TextLabel {

    public Footer(String text) {
        super(null, text);
    }

    public void applyStyle(Style s) {
        super.applyStyle(s);
        wrap = true;
        scrollMode = 1;
        Integer step = s.getInteger(35);
        if (step != null) {
            scrollSpeed = step.intValue();
        }
    }

    public void onShow() {
        super.onShow();
        Animator.add(this);
    }

    public void onHide() {
        super.onHide();
        Animator.remove(this);
    }
}
