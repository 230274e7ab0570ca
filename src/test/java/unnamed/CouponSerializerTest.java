package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Date;

import org.junit.Test;

/** The coupon app's records through the serializer the server and the record stores use. */
public class CouponSerializerTest {

    /** Fills a record from its fields in wire order, as the server would send them. */
    static Persistable fill(Persistable record, Object[] fields) {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        for (int i = 0; i < fields.length; i++) {
            Serializer.writeObject(fields[i], new DataOutputStream(b));
        }
        try {
            record.readFrom(new DataInputStream(new ByteArrayInputStream(b.toByteArray())));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        return record;
    }

    /** Every model class comes back as itself with its fields, subclasses keep their own fields, and a stored list finds by key and id again. */
    @Test
    public void modelRoundTrip() {
        Coupon plain = new Coupon();
        plain.id = "id1";
        plain.key = "k1";
        plain.name = "Coffee";
        plain.groupKey = "b1";
        plain.badge = 3;
        plain.label = "Latte 20% off";
        plain.validPeriod = new Date(1262304000000L);
        plain.discountCode = "LAT20";
        plain.attachments = new ObjectList();
        plain.attachments.add(fill(new Attachment(), new Object[] {"menu.png", "http://img/1", new Integer(2048)}));
        ActivatableItem reusable = new ActivatableItem();
        reusable.key = "k2";
        reusable.id = "id2";
        reusable.activated = true;
        DetailedStore detailed = new DetailedStore();
        detailed.key = "k3";
        detailed.extraCode = "X-9";
        ItemList coupons = new ItemList(new ElementFactory(), new ElementSet());
        coupons.add(plain);
        coupons.add(reusable);
        coupons.add(detailed);
        KeyedRecord shop = (KeyedRecord) fill(new KeyedRecord(), new Object[] {"s1", "Shop", "0223456789", "Road 1", null, "b1", new Integer(4)});
        TickerItem ticker = (TickerItem) fill(new TickerItem(), new Object[] {"t1", "新品上市"});
        SlotSet stats = new SlotSet();
        stats.third = new ObjectList();
        stats.third.add(new CouponUsage("k1", new Date(7), "a1", null));

        ByteArrayOutputStream b = new ByteArrayOutputStream();
        Serializer.writeObject(new Object[] {coupons, shop, ticker, stats}, new DataOutputStream(b));
        Object[] back = (Object[]) Serializer.readObject(new DataInputStream(new ByteArrayInputStream(b.toByteArray())));

        ItemList list = (ItemList) back[0];
        Coupon c = (Coupon) list.getByKey("k1");
        assertEquals("Coffee", c.getName());
        assertEquals("Latte 20% off", c.getLabel());
        assertEquals(3, c.getBadge());
        assertNull(c.getAdvertisement());
        assertEquals(new Date(1262304000000L), c.getValidPeriod());
        assertEquals("LAT20", c.getDiscountCode());
        assertEquals(2048, ((Attachment) c.getAttachments().get(0)).getLevel());
        assertSame(list.get(1), list.findById("id2"));
        assertTrue(((ActivatableItem) list.get(1)).isActivated());
        assertFalse(((ActivatableItem) list.get(1)).isActive());
        assertEquals("X-9", ((DetailedStore) list.getByKey("k3")).getExtraCode());
        shop = (KeyedRecord) back[1];
        assertEquals("s1", shop.getKey());
        assertEquals("b1", shop.getKeyFour());
        assertEquals(4, shop.getCount());
        assertEquals("新品上市", ((TickerItem) back[2]).getText());
        stats = (SlotSet) back[3];
        assertNull(stats.first);
        assertEquals("k1", ((CouponUsage) stats.third.get(0)).couponId);
    }
}
