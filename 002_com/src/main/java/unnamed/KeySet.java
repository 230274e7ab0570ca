package unnamed;

/**
 * Selects the shop-coupon associations (Reference) of one shop.
 */
public class KeySet extends ShopQuery {

    public boolean accepts(Object element, String shopKey) {
        return shopKey != null && shopKey.equals(((Reference) element).getName());
    }
}
