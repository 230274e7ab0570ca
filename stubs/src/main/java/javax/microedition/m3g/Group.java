/* A stand-in for JSR-184 (M3G), written from its one caller (PageFlip3D): Group holds child nodes. */
package javax.microedition.m3g;

import java.util.Vector;

public class Group extends Node {
    final Vector children = new Vector();

    public void addChild(Node child) {
        children.addElement(child);
    }

    public int animate(int time) {
        super.animate(time);
        for (int i = 0; i < children.size(); i++) {
            ((Node) children.elementAt(i)).animate(time);
        }
        return 0;
    }
}
