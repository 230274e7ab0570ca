package app.music;

import com.music.MusicPhoneApp;

import javax.microedition.io.ConnectionNotFoundException;

final class OrderProductListener 
    implements com.a.a.b.c_2
{

    OrderProductListener(ProductItem item)
    {
        this.product = item;
    }


    public void a(com.a.a.b.b_2 event)
    {


        try
        {
            MusicPhoneApp.launcher.platformRequest((new StringBuffer()).append("http://music.emome.net/XHTML/Order_Product_CM.jsp?ProductID=").append(ProductItem.getProductId(product)).append("&ProductType=").append(ProductItem.getProductType(product)).append("&SourceType=00").toString());
        }
        catch(ConnectionNotFoundException exception) { }
    }

    private final ProductItem product;
}
