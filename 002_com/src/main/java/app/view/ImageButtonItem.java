package app.view;

import com.a.a.ah;
import com.a.a.c.c_2;
import com.a.a.j;
import com.a.a.m;
import com.a.a.n;
import com.music.MusicPhoneApp;

public class ImageButtonItem extends n implements com.a.a.d.d_2 {
    private n imageItem;
    private n buttonItem;
    private ah image;

    public ImageButtonItem() {
        imageItem = new n();
        buttonItem = new n();
        imageItem.a_11().e(0);
        buttonItem.a_11().e(0);
        buttonItem.a_11().a(c_2.b());
    }

    public j a(m listener, Object item, int index, boolean focus) {
        image = ((n)item).a_7();
        imageItem.a(image);
        if (focus) {
            String imageName = "bigbtn_0"+(index+1)+".png";
            ah imageFocus = MusicPhoneApp.resourceStore.a_3(imageName);
            imageItem.a(imageFocus);
        }
        else
            imageItem.a(image);
        return imageItem;
    }

    public j a(m listener) {
        return buttonItem;
    }
}
