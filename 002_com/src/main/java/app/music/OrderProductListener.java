/*
 * On action, asks the platform through MusicPhoneApp.launcher to open an order page. The page
 * address carries the product's ID, its type and a fixed source type as query parameters. A
 * ConnectionNotFoundException is caught and ignored, so the current screen stays as it is.
 */
package app.music;

import com.music.MusicPhoneApp;
import com.ui.kit.events.ActionHandler;
import com.ui.kit.events.CommandEvent;

import javax.microedition.io.ConnectionNotFoundException;

final class OrderProductListener 
    implements ActionHandler
{

    OrderProductListener(ProductItem item)
    {
        this.product = item;
    }


    public void actionPerformed(CommandEvent event)
    {


        try
        {
            MusicPhoneApp.launcher.platformRequest((new StringBuffer()).append("http://music.emome.net/XHTML/Order_Product_CM.jsp?ProductID=").append(ProductItem.getProductId(product)).append("&ProductType=").append(ProductItem.getProductType(product)).append("&SourceType=00").toString());
        }
        catch(ConnectionNotFoundException exception) { }
    }

    private final ProductItem product;
}
