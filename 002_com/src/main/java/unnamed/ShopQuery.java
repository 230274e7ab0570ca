package unnamed;

/**
 * Selects the shop-coupon associations (Reference: shop id, coupon id) of
 * one coupon; the base of the other list queries.
 */
public class ShopQuery {

    public boolean accepts(Object element, String couponId) {
        return couponId != null && couponId.equals(((Reference) element).getValue());
    }
}
