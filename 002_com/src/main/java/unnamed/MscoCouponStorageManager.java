/*
 * Keeps the coupon data of one geo area group in a record store of its own: the current area, the
 * last sync time, the brand, shop and coupon lists, and a list linking shops to coupons. Each
 * getter reads its record on first use and afterwards returns the cached field. Each setter writes
 * the record before updating the field, so later reads see the new value without going back to the
 * store. open selects the store and first drops every cached field, so values from a previously
 * opened group are not served.
 */
package unnamed;

import java.util.Date;

public class MscoCouponStorageManager
   extends ResourceCache
{
   public MscoCouponStorageManager ()
   {
      super ();
   }

   private String storeName = null;

   /**
    * Maps the type numbers passed to readByIndex and writeByIndex in this class to record names;
    * any other number throws IllegalArgumentException.
    */
   protected String keyFor (int type)
   {
      switch (type)
      {
         case 25:
            return "MscoVponSyncLocalTime";
         case 20:
            return "CurrentMscoGeoArea";
         case 21:
            return "MscoBrandList";
         case 22:
            return "MscoShopList";
         case 23:
            return "MscoVponList";
         case 24:
            return "MscoAssoShopVponList";
         default:
            throw new IllegalArgumentException
               ("[MscoVponStorMgr][getRmsString()] type not matched");
      }
   }

   public void open (String mscoGeoAreaGroupKey)
   {
      currentMscoGeoArea = null;
      mscoCouponSyncLocalTime = null;
      mscoShopList = null;
      mscoBrandList = null;
      mscoCouponList = null;
      mscoAssoShopCouponList = null; 
      
      // storeName is set only after openStore returns, so if opening throws, getStoreName still
      // reports the previous group.
      openStore (mscoGeoAreaGroupKey);
      storeName = mscoGeoAreaGroupKey;
   }

   public String getStoreName ()
   { return storeName; }

   private ClientContext currentMscoGeoArea;

   public ClientContext getCurrentMscoGeoArea ()
   {
      if (currentMscoGeoArea == null)
         currentMscoGeoArea = (ClientContext) readByIndex (20);
      return currentMscoGeoArea;
   }

   public void setCurrentMscoGeoArea (ClientContext aCurrentMscoGeoArea)
   {
      writeByIndex (aCurrentMscoGeoArea, 20);
      currentMscoGeoArea = aCurrentMscoGeoArea;
   }

   // Cached MSCO coupon data begins here
   private Date mscoCouponSyncLocalTime;

   public Date getMscoCouponSyncLocalTime ()
   {
      if (mscoCouponSyncLocalTime == null)
         mscoCouponSyncLocalTime = (Date) readByIndex (25);
      return mscoCouponSyncLocalTime;
   }

   public void setMscoCouponSyncLocalTime (Date aMscoCouponSyncLocalTime)
   {
      writeByIndex (aMscoCouponSyncLocalTime, 25);
      mscoCouponSyncLocalTime = aMscoCouponSyncLocalTime;      
   }

   private ItemList mscoBrandList;

   public ItemList getMscoBrandList ()
   {
      if (mscoBrandList == null)
         mscoBrandList = (ItemList) readByIndex (21);
      return mscoBrandList;
   }

   public void setMscoBrandList (ItemList aMscoBrandList)
   {
      writeByIndex (aMscoBrandList, 21);
      mscoBrandList = aMscoBrandList;
   }

   private ItemList mscoShopList;
   public ItemList getMscoShopList ()
   {
      if (mscoShopList == null)
         mscoShopList = (ItemList) readByIndex (22);
      return mscoShopList;
   }

   public void setMscoShopList (ItemList aMscoShopList)
   {
      writeByIndex (aMscoShopList, 22);
      mscoShopList = aMscoShopList;
   }

   private ItemList mscoCouponList;
   public ItemList getMscoCouponList ()
   {
      if (mscoCouponList == null)
         mscoCouponList = (ItemList) readByIndex (23);
      return mscoCouponList;
   }

   public void setMscoCouponList (ItemList aMscoCouponList)
   {
      writeByIndex (aMscoCouponList, 23);
      mscoCouponList = aMscoCouponList;
   }

   private ObjectList mscoAssoShopCouponList;

   public ObjectList getMscoAssoShopCouponList ()
   {
      if (mscoAssoShopCouponList == null)
         mscoAssoShopCouponList = (ObjectList) readByIndex (24);
      return mscoAssoShopCouponList;
   }

   public void setMscoAssoShopCouponList (ObjectList aMscoAssoShopCouponList)
   {
      writeByIndex (aMscoAssoShopCouponList, 24);
      mscoAssoShopCouponList = aMscoAssoShopCouponList;
   }

   /**
    * Returns false for a null coupon, for an inactive one, or when its key is not in the stored
    * list. On a match the whole shortened list is written back.
    */
   public boolean removeCoupon (Coupon coupon)
   {
      if (coupon == null)
         return false;
      if (coupon instanceof ActivatableItem &&
          !((ActivatableItem) coupon).isActive ())
         return false;

      boolean _result = false;
      ItemList couponList;
      int idx;
      if ((couponList = getMscoCouponList ()) != null)
      {
         if ((idx = couponList.indexOf (coupon.getKey ())) >= 0)
         {
            couponList.removeAt (idx);
            setMscoCouponList (couponList);
            _result = true;
         }
      }
      return _result;
   }

   /**
    * Collects the coupons linked to any of the given shops, each at most once. Returns null when
    * the shop list, the link list or the coupon list is missing. Otherwise a given output is
    * cleared and reused as the result.
    */
   public ItemList findCouponsByShops (ObjectList shGroupBheadList, ItemList output)
   {
      if (shGroupBheadList == null || getMscoAssoShopCouponList () == null)
         return null;

      ItemList couponList;
      if ((couponList = getMscoCouponList ()) == null)
         return null;

      if (output == null)
         output = new ItemList (new ElementFactory (), new ElementSet ());
      else
      {
         output.clear ();
         output.init (new ElementFactory (), new ElementSet ());
      }
      // One iterator is restarted with each shop key. Each Reference it yields holds the key of a
      // linked coupon, which is looked up in the coupon list; an unknown key gives null and is
      // skipped.
      ItemIterator iter = getMscoAssoShopCouponList ().
         search (new KeySet (), new String ());
      // collects each coupon only once
      ItemList couponBuffer = output;
      Brand coupon;
      for (int i = 0; i < shGroupBheadList.size (); i++)
      {
         iter.start (((KeyedRecord) shGroupBheadList.get (i)).getKey ());
         while (iter.hasNext ())
         {
            coupon = (Coupon) couponList.getByKey (
               ((Reference) iter.next ()).getValue ());
            // indexOf scans the whole result, so removing duplicates costs one scan per linked
            // coupon.
            if (coupon != null &&
                couponBuffer.indexOf (coupon.getKey ()) == -1)
            {
               couponBuffer.add (coupon);
            }
         }
      }

      return couponBuffer;
   }
}
