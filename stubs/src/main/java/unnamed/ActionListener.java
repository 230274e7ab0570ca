// Stand-in for the J2ME Polish ScreenStateListener, written from its callers in package unnamed.
package unnamed;

/**
 * Told when a key press changed the state of a screen.
 */
public interface ActionListener {
    void actionPerformed(BaseScreen screen);
}
