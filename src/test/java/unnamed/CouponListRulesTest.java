/*
 * Checks list sorting and look-ups on in-memory records, without the phone. Records are built
 * either by writing their fields with Serializer and reading them back through readFrom, in wire
 * order, or by setting their fields directly. keys and walk flatten a list or an iterator into
 * space-separated keys, so each assertion compares a whole order at once. One test covers
 * ascending and descending sorts by priority or name; the other covers area selection by parent
 * code and link walks by coupon or by shop.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;

/** Sorting of the brand, shop and event lists, and the look-ups of the area tree and the shop-coupon links. */
public class CouponListRulesTest {

    /** Fills a record from its fields in wire order, as the server would send them. */
    static Persistable fill(Persistable record, Object[] fields) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int i = 0; i < fields.length; i++) {
            // Each field gets its own DataOutputStream, but all write into one buffer, so readFrom
            // sees them in sequence.
            Serializer.writeObject(fields[i], new DataOutputStream(b));
        }
        try {
            record.readFrom(new DataInputStream(new ByteArrayInputStream(b.toByteArray())));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        return record;
    }

    static Visit event(String key, int priority) {
        Visit v = new Visit();
        v.key = key;
        v.priority = priority;
        return v;
    }

    static Brand brand(String key, String name, String parent) {
        Brand b = new ClientContext();
        b.key = key;
        b.name = name;
        b.groupKey = parent;
        return b;
    }

    static Reference link(String shop, String coupon) {
        Reference r = new Reference();
        r.name = shop;
        r.value = coupon;
        return r;
    }

    static String keys(ObjectList list) {
        StringBuffer s = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            Object e = list.get(i);
            // Brand entries give Brand.getKey; every other entry must be a BaseRecord.
            s.append(e instanceof Brand ? ((Brand) e).getKey() : ((BaseRecord) e).getKey()).append(' ');
        }
        return s.toString().trim();
    }

    static String walk(ItemIterator it) {
        StringBuffer s = new StringBuffer();
        while (it.hasNext()) {
            Object e = it.next();
            // Links yield their value, the coupon key; every other entry must be a Brand.
            s.append(e instanceof Reference ? ((Reference) e).getValue() : ((Brand) e).getKey()).append(' ');
        }
        return s.toString().trim();
    }

    /** Events by priority, brands and shops by name (none first), either way; look-ups by key follow the new order. */
    @Test
    public void sortByPriorityOrName() {
        ItemList events = new ItemList(new ElementFactory(), new ElementSet());
        int[] priorities = {5, 1, 9, 3, 7, 2};
        for (int i = 0; i < priorities.length; i++) {
            events.add(event("e" + priorities[i], priorities[i]));
        }
        // true sorts ascending by priority, e1 to e9; indexOf then finds e3 at position 2 of the
        // new order.
        events.sort(new ItemComparator(true), new ListSorter());
        assertEquals("e1 e2 e3 e5 e7 e9", keys(events));
        assertEquals(2, events.indexOf("e3"));
        events.sort(new ItemComparator(false), new ListSorter());
        assertEquals("e9 e7 e5 e3 e2 e1", keys(events));

        ItemList brands = new ItemList(new ElementFactory(), new ElementSet());
        brands.add(brand("b", "Mos", null));
        brands.add(brand("c", null, null));
        brands.add(brand("a", "Ikea", null));
        brands.add(brand("d", "Zara", null));
        brands.sort(new ItemComparator(true), new ListSorter());
        // The nameless brand c comes first, then a, b and d by name: Ikea, Mos, Zara.
        assertEquals("c a b d", keys(brands));
        ItemList shops = new ItemList(new ElementFactory(), new ElementSet());
        // Fields in wire order: key, name, four nulls and an Integer 0.
        shops.add(fill(new KeyedRecord(), new Object[] {"s0", "Banqiao", null, null, null, null, new Integer(0)}));
        shops.add(fill(new KeyedRecord(), new Object[] {"s1", "Hsinchu", null, null, null, null, new Integer(0)}));
        // Descending by name puts Hsinchu (s1) before Banqiao (s0).
        shops.sort(new ItemComparator(false), new ListSorter());
        assertEquals("s1 s0", keys(shops));
    }

    /** The areas below a parent code; the links of a coupon; the links of each shop in turn from one walker. */
    @Test
    public void areaTreeAndShopLinks() {
        String root = "886001000000000000000000";
        ObjectList areas = new ObjectList();
        areas.add(brand("north", "北部", root));
        areas.add(brand("taipei", "台北", "north"));
        areas.add(brand("south", "南部", root));
        areas.add(brand("top", "台灣", null));
        // Only entries whose parent equals the code are selected, in insertion order; taipei sits
        // one level lower and top has no parent.
        assertEquals("north south", walk(areas.select(new RegionFilter(), root)));
        assertEquals("taipei", walk(areas.select(new RegionFilter(), "north")));
        assertEquals("south", ((Brand) areas.select(new RegionFilter(), root).elementAt(1)).getKey());

        ObjectList links = new ObjectList();
        links.add(link("s1", "c1"));
        links.add(link("s2", "c1"));
        links.add(link("s2", "c2"));
        links.add(link("s1", "c3"));
        // The links of coupon c1 come back in insertion order: shop s1, then s2.
        ItemIterator ofCoupon = links.query(new ShopQuery(), "c1");
        assertEquals("s1", ((Reference) ofCoupon.next()).getName());
        assertEquals("s2", ((Reference) ofCoupon.next()).getName());
        assertFalse(ofCoupon.hasNext());
        // The walker from search yields nothing until start names a shop; each start then restarts
        // it on that shop's links in insertion order, so s1 gives c1 c3.
        ItemIterator ofShop = links.search(new KeySet(), "");
        assertFalse(ofShop.hasNext());
        ofShop.start("s1");
        assertEquals("c1 c3", walk(ofShop));
        ofShop.start("s2");
        assertEquals("c1 c2", walk(ofShop));
    }
}
