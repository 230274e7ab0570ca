package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.Date;

import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import emu.Phone;

/** The coupon app's record stores, on MicroEmulator's RMS. */
public class CouponStorageTest {
    /**
     * The category store used by most checks; any other code opens a separate, empty store.
     */
    static final String FOOD = "886002001000000000000000";

    @BeforeClass
    public static void start() {
        Phone.start("emu.Blank");
    }

    // the stores a test opened, closed after it also when it fails
    MscoMainStorageManager store;
    MscoCouponStorageManager shops;

    @Before
    public void empty() {
        // Every test starts with no stores, so values from an earlier test cannot leak in.
        ResourceCache.deleteAllStores();
    }

    @After
    public void close() {
        // Either field may be null or already closed; the exception this throws is ignored.
        ResourceCache[] opened = {store, shops};
        for (int i = 0; i < opened.length; i++) {
            try {
                opened[i].close();
            } catch (Exception e) {
                // not opened, or closed by the test
            }
        }
    }

    static Coupon coupon(String key, String brandKey) {
        Coupon c = new Coupon();
        // Both id and key are set, so the coupon can be matched by either.
        c.id = key;
        c.key = key;
        c.groupKey = brandKey;
        return c;
    }

    static ItemList items(Object[] elements) {
        ItemList list = new ItemList(new ElementFactory(), new ElementSet());
        for (int i = 0; i < elements.length; i++) {
            list.add(elements[i]);
        }
        return list;
    }

    /** Values come back from a new opening through the index record; writing a key again replaces its record; stores are wiped only once closed. */
    @Test
    public void mainStoreKeepsValuesAcrossOpenings() throws Exception {
        store = new MscoMainStorageManager();
        assertNull(store.getMscoVersionCode());
        store.setMscoVersionCode("1.1.0");
        store.setMscoVersionCode("1.2.0");
        ClientContext area = new ClientContext();
        area.code = "886001007000000000000000";
        area.done = true;
        store.setMscoGeoArea(area);
        store.close();

        store = new MscoMainStorageManager();
        assertEquals("1.2.0", store.getMscoVersionCode());
        // A value that was never written reads as null.
        assertNull(store.getMscoVersion());
        assertEquals("886001007000000000000000", store.getMscoGeoArea().getCode());
        assertTrue(store.getMscoGeoArea().isDone());
        try {
            // Deleting must fail while a store is still open.
            ResourceCache.deleteAllStores();
            fail("deleted an open store");
        } catch (Exception e) {
            // the store is still open
        }
        store.close();
        RecordStore rs = RecordStore.openRecordStore("VponMidlet", false);
        // The index record plus the version code and the area: the version code was written twice
        // but takes one record.
        assertEquals(3, rs.getNumRecords()); // index + 2 values
        rs.closeRecordStore();
        ResourceCache.deleteAllStores();
        store = new MscoMainStorageManager();
        assertNull(store.getMscoVersionCode());
    }

    /** The usage statistics queue up in their slots (redeems third, views fourth), ad views are counted per brand, and all go after an upload. */
    @Test
    public void statisticsQueueAndClear() {
        store = new MscoMainStorageManager();
        store.addBrandConsView(new BrandConsView());
        store.addCouponConsView(new CouponRedemption("c1", new Date(1), "a1"));
        store.addCouponConsRedeem(new CouponUsage("c2", new Date(2), "a1", null));
        BrandOrdAdConsView ad = new BrandOrdAdConsView();
        ad.key = "b9";
        store.addBrandOrdAdConsView(ad);
        // The same ad twice gives one entry with a count of 2, not two entries.
        store.addBrandOrdAdConsView(ad);
        SlotSet views = store.getConsViews();
        assertEquals(1, views.first.size());
        assertTrue(views.third.get(0) instanceof CouponUsage);
        assertTrue(views.fourth.get(0) instanceof CouponRedemption);
        assertEquals(1, views.eighth.size());
        assertEquals(2, ((ConsCount) views.eighth.get(0)).getCount());

        store.clearConsViews();
        views = store.getConsViews();
        assertNull(views.first);
        assertNull(views.third);
        assertNull(views.eighth);
    }

    /** Each page's ticker lines come round in turn and every shown line is counted; a page without lines has none. */
    @Test
    public void tickerLinesRotateAndAreCounted() {
        store = new MscoMainStorageManager();
        ObjectList lines = new ObjectList();
        for (int i = 0; i < 2; i++) {
            TickerItem t = new TickerItem();
            t.key = "t" + i;
            t.text = "line " + i;
            lines.add(t);
        }
        store.setMainMenuPageTickerList(lines);
        // Reset so the rotation starts from the first line.
        store.mainMenuTickerIndex = 0;
        assertEquals("line 0", store.nextTicker(1).getText());
        assertEquals("line 1", store.nextTicker(1).getText());
        assertEquals("line 0", store.nextTicker(1).getText());
        // A page with no lines gives null.
        assertNull(store.nextTicker(3));
        ObjectList counts = store.getConsViews().sixth;
        assertEquals(2, counts.size());
        assertEquals(2, ((ConsCount) counts.get(0)).getCount());
        assertEquals(1, ((ConsCount) counts.get(1)).getCount());
    }

    /**
     * Favourites: a synced coupon replaces the one of its key; a used coupon leaves them, and its brand
     * with the last coupon of it; an activatable coupon that is not active stays. Chat keeps the newest 25.
     */
    @Test
    public void favouritesAndChatMessages() {
        store = new MscoMainStorageManager();
        // Coupons stand in as brands here; only their keys b1 and b2 matter.
        store.setMscoBrandList(items(new Object[] {coupon("b1", null), coupon("b2", null)}));
        store.updateCollList(items(new Object[] {coupon("c1", "b1"), coupon("c2", "b1"), coupon("c3", "b2")}));
        Coupon newer = coupon("c1", "b1");
        newer.label = "newer";
        // A coupon with a key already in the list replaces that entry, so there are still 3.
        store.updateCollList(items(new Object[] {newer}));
        ItemList favourites = store.getMscoCollList();
        assertEquals(3, favourites.size());
        assertEquals("newer", ((Coupon) favourites.getByKey("c1")).getLabel());

        ActivatableItem reusable = new ActivatableItem();
        reusable.key = "c3";
        reusable.groupKey = "b2";
        // An activatable coupon that is not active stays, and the call reports false.
        assertFalse(store.removeFromCollList(reusable));
        // c2 still belongs to b1, so the brand list keeps both brands.
        assertTrue(store.removeFromCollList(coupon("c1", "b1")));
        assertEquals(2, store.getMscoBrandList().size());
        // c3 was the last coupon of b2, so b2 leaves the brand list with it.
        assertTrue(store.removeFromCollList(coupon("c3", "b2")));
        assertEquals(1, store.getMscoCollList().size());
        assertEquals(-1, store.getMscoBrandList().indexOf("b2"));

        assertNull(store.getLastCollDatetime());
        ObjectList messages = new ObjectList();
        for (int i = 0; i < 30; i++) {
            Message3 m = new Message3();
            m.name = "m" + i;
            m.date = new Date(i);
            messages.add(m);
            // Batches of 20 and then 10 make 30 messages; only the newest 25 are kept, m5 to m29.
            if (i == 19 || i == 29) {
                store.addToCollList(messages);
                messages = new ObjectList();
            }
        }
        assertEquals(25, store.getCollList().size());
        assertEquals("m5", ((Message3) store.getCollList().get(0)).getName());
        assertEquals(new Date(29), store.getLastCollDatetime());
    }

    /** A category store: the coupons a set of shops takes, each once; a used coupon leaves the store; another category is another store. */
    @Test
    public void couponStoreFindsCouponsOfShops() {
        shops = new MscoCouponStorageManager();
        shops.open(FOOD);
        shops.setMscoCouponList(items(new Object[] {coupon("c1", "b1"), coupon("c2", "b1"), coupon("c3", "b2")}));
        ObjectList links = new ObjectList();
        // The link to "gone" points at no coupon in the store and must be skipped.
        String[][] pairs = {{"s1", "c3"}, {"s1", "c1"}, {"s2", "c1"}, {"s2", "gone"}, {"s3", "c2"}};
        for (int i = 0; i < pairs.length; i++) {
            Reference r = new Reference();
            r.name = pairs[i][0];
            r.value = pairs[i][1];
            links.add(r);
        }
        shops.setMscoAssoShopCouponList(links);
        ObjectList chosen = new ObjectList();
        KeyedRecord s1 = new KeyedRecord();
        s1.key = "s1";
        KeyedRecord s2 = new KeyedRecord();
        s2.key = "s2";
        chosen.add(s1);
        chosen.add(s2);
        // The coupons follow the order of the links, and c1 counts once even though both shops
        // take it.
        ItemList found = shops.findCouponsByShops(chosen, null);
        assertEquals(2, found.size());
        assertEquals("c3", ((Coupon) found.get(0)).getKey());
        assertEquals("c1", ((Coupon) found.get(1)).getKey());

        assertTrue(shops.removeCoupon(coupon("c1", "b1")));
        // Removing a coupon that is no longer there returns false.
        assertFalse(shops.removeCoupon(coupon("c1", "b1")));
        shops.close();
        shops.open(FOOD);
        assertEquals(2, shops.getMscoCouponList().size());
        // After reopening, only c3 of the chosen shops' coupons is left.
        assertEquals(1, shops.findCouponsByShops(chosen, null).size());
        shops.close();
        shops.open("886002002000000000000000");
        // Another category is another store: nothing is stored there, so its lists are null.
        assertNull(shops.getMscoCouponList());
        assertNull(shops.findCouponsByShops(chosen, null));
    }
}
