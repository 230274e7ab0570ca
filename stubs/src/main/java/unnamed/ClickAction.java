// Stand-in for the J2ME Polish gauge view, written from its callers in package unnamed.
package unnamed;

/**
 * Style value (key 39) of a gauge; the ProgressBar draws itself.
 */
public class ClickAction {
}
