/*
 * Stores the product id and type it is given and passes itself to an OrderProductListener, so a
 * caller only has to build the button and add it. The static accessors give the id and type to
 * other code in the package.
 */
package app.music;

import com.ui.kit.ListButton;

/**
 * A button that orders a product on the operator's WAP page.
 */
public class ProductItem extends ListButton
{
    private String productId;
    private String productType;

    public ProductItem(String label, String productId, String productType)
    {
        super(label);
        this.productId = productId;
        this.productType = productType;
        addActionListener(new OrderProductListener(this));
    }

    static String getProductId(ProductItem item)
    {
        return item.productId;
    }

    static String getProductType(ProductItem item)
    {
        return item.productType;
    }
}
