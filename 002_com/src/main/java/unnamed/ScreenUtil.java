package unnamed;

/**
 * Static helpers for screens and items.
 */
public final class ScreenUtil {

    private ScreenUtil() {
    }

    /**
     * Index -1 clears the selection; the screen must have content.
     */
    public static void selectItem(BaseScreen s, int maybeIndex) {
	s.selectItem(maybeIndex);
    }

    public static void applyStyle(CommandItem item, Style style) {
	item.setStyle(style);
    }
}
