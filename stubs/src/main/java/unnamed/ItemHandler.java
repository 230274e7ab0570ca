// Stand-in for the J2ME Polish horizontal choice view, written from its callers in package unnamed.
package unnamed;

/**
 * Style value (key 39) that makes a ChoiceField show only its selected choice
 * between two arrows and change it with the left and right keys.
 */
public class ItemHandler {
}
