package unnamed;

/**
 * Selects the geo areas (ClientContext) directly below the area of a code.
 */
public class RegionFilter extends ShopQuery {

    public boolean accepts(Object element, String parentCode) {
        // A null code matches nothing. Every element has to be a Brand, or the cast throws.
        return parentCode != null && parentCode.equals(((Brand) element).getGroupKey());
    }
}
