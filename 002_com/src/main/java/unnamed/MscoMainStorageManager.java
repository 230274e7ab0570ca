/*
 * Holds the application-wide cached data in one record store, opened at construction. This covers
 * the version code, the geo area lookup table and its sync time, the brand and collection lists,
 * per-page ticker lists, partner lookup data, and usage counters that pile up until they are read
 * and cleared. Most getters load their record once and keep it in a field, while setters write
 * through to the store. The version code, the lookup sync times and the collection list are read
 * from the store on every call. The ticker rotation positions and the list of at most CAPACITY
 * messages live only in fields.
 */
package unnamed;

import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class MscoMainStorageManager
   extends ResourceCache
{
   public MscoMainStorageManager ()
   {
      super ();
      openStore ("VponMidlet");

      // start every ticker rotation at a random position
      Random r = new Random (Calendar.getInstance ().getTime ().getTime ());
      
       // r.nextInt() % 100 lies between -99 and 99, and Math.abs folds it into 0 to 99; for
       // example -237 gives -37 and then 37. Seeding from the current time makes the start
       // positions differ between runs.
       mainMenuTickerIndex = Math.abs (r.nextInt () % 100);
       mdmTickerIndex = Math.abs (r.nextInt () % 100);
       brandCategoryTickerIndex = Math.abs (r.nextInt () % 100);
       brandListTickerIndex = Math.abs (r.nextInt () % 100);
       geoAreaListTickerIndex = Math.abs (r.nextInt () % 100);
       collListTickerIndex = Math.abs (r.nextInt () % 100);
   }
 
   /**
    * Three number ranges are mapped: 0 to 2 for the version code and login records, 20 to 40 for
    * cached lists, sync times and usage records, and 200 to 202 for partner lookup data. Any other
    * number throws IllegalArgumentException.
    */
   protected String keyFor (int type)
   {
      switch (type)
      {
         case 0:
            return "MscoVersionCode";
         case 1:
            return "MscoLoginId";
         case 2:
            return "MscoValidationCode";
         case 20:
            return "LutSyncDatetime";
         case 21:
            return "LutMscoGeoAreaList";
         case 22:
            return "MscoGeoArea";
         case 23:
            return "MscoCollSyncLocalTime";
         case 24:
            return "MscoBrandList";
         case 25:
            return "MscoCollList";
         case 26:
            return "MscoBrandConsView";
         case 29:
            return "MscoMdmConsViewList";
         case 27:
            return "MscoVponConsView";
         case 30:
            return "MscoBrandRatingList";
         case 34:
            return "TickerSyncDatetime";
         case 35:
            return "MscoMainMenuPageTickerList";
         case 36:
            return "MscoMdmPageTickerList";
         case 37:
            return "MscoBrandCategoryPageTickerList";
         case 38:
            return "MscoBrandListPageTickerList";
         case 39:
            return "MscoGeoAreaListPageTickerList";
         case 40:
            return "MscoCollListPageTickerList";
         case 28:
            return "MscoVponConsRedeem";
         case 31:
            return "MscoTickerConsViewList";
         case 32:
            return "MscoShopConsDialList";
         case 33:
            return "MscoBrandOrdAdConsViewList";

         case 200:
            return "CitibankLutSyncDatetime";
         case 201:
            return "CitibankLutMscoGeoAreaList";
         case 202:
            return "CitibankMscoGeoArea";

         default:
            throw new IllegalArgumentException
               ("[MscoMainStorMgr][getRmsString()] type not matched");
      }
   }

   /**
    * Passes a full record name directly, instead of a type number mapped by keyFor.
    */
   public String getMscoVersion ()
   { return (String) readValue ("VponMidlet.MscoVersion"); }

   public String getMscoVersionCode ()
   {
      return (String) readByIndex (0);
   }

   public void setMscoVersionCode (String aMscoVersionCode)
   {
      writeByIndex (aMscoVersionCode, 0);
   }

   public Date getLutSyncDatetime ()
   {
      return (Date) readByIndex (20);
   }

   public void setLutSyncDatetime (Date aLutSyncDatetime)
   {
      writeByIndex (aLutSyncDatetime, 20);
   }

   /**
    * Load once, write through: the first get reads the store and later gets return the field. set
    * writes the store before replacing the field. A null stored value leaves the field null, so it
    * is read again on each get.
    */
   protected ObjectList lutMscoGeoAreaList;
   public ObjectList getLutMscoGeoAreaList ()
   {
      if (lutMscoGeoAreaList == null)
         lutMscoGeoAreaList = (ObjectList) readByIndex (21);
      return lutMscoGeoAreaList;
   }

   public void setLutMscoGeoAreaList (ObjectList aLutMscoGeoAreaList)
   {
      writeByIndex (aLutMscoGeoAreaList, 21);
      lutMscoGeoAreaList = aLutMscoGeoAreaList;
   }

   protected ClientContext mscoGeoArea;

   public ClientContext getMscoGeoArea ()
   {
      if (mscoGeoArea == null)
         mscoGeoArea = (ClientContext) readByIndex (22);
      return mscoGeoArea;
   }

   public void setMscoGeoArea (ClientContext aMscoGeoArea)
   {
      writeByIndex (aMscoGeoArea, 22);
      mscoGeoArea = aMscoGeoArea;
   }

   private ItemList mscoBrandList;
   public ItemList getMscoBrandList ()
   {
      if (mscoBrandList == null)
         mscoBrandList = (ItemList) readByIndex (24);
      return mscoBrandList;
   }

   public void setMscoBrandList (ItemList aMscoBrandList)
   {
      writeByIndex (aMscoBrandList, 24);
      mscoBrandList = aMscoBrandList;
   }

   private Date mscoCollSyncLocalTime;

   public Date getMscoCollSyncLocalTime ()
   {
      if (mscoCollSyncLocalTime == null)
         mscoCollSyncLocalTime = (Date) readByIndex (23);
      return mscoCollSyncLocalTime;
   }

   public void setMscoCollSyncLocalTime (Date anMscoCollSyncLocalTime)
   {
      writeByIndex (anMscoCollSyncLocalTime, 23);
      mscoCollSyncLocalTime = anMscoCollSyncLocalTime;      
   }

   /**
    * The collection list has no cached field, so each call goes back to the store. The methods
    * below write it back with setMscoCollList after changing it.
    */
   public ItemList getMscoCollList ()
   { return (ItemList) readByIndex (25); }

   public void setMscoCollList (ItemList mscoCollList)
   { writeByIndex (mscoCollList, 25); }

   /**
    * Merges updated entries into the stored collection list. An entry whose key is already present
    * is removed and the new one appended, so replaced entries move to the end: stored A, B, C with
    * updates B, D gives A, C, B, D. A list is created when none is stored, and the result is
    * written back once and returned. updatedList must not be null.
    */
   public ItemList updateCollList (ObjectList updatedList)
   {
      ItemList collList = getMscoCollList ();
      int idx;
      if (collList == null)
         collList = new ItemList (new ElementFactory (), new ElementSet ());

      for (int i = 0; i < updatedList.size (); i++)
      {
         Brand obj = (CollectionEntry) updatedList.get (i);
         if ((idx = collList.indexOf (obj.getKey ())) != -1)
            collList.removeAt (idx);
         collList.add (obj);
      }
      setMscoCollList (collList);
      return collList;
   }
   /**
    * Returns true only when the coupon's key was found and removed; null and inactive coupons
    * return false. Whenever a stored list exists, the brand check below runs even if the coupon
    * was not in it.
    */
   public boolean removeFromCollList (Coupon coupon)
   {
      if (coupon == null)
         return false;
      if (coupon instanceof ActivatableItem &&
          !((ActivatableItem) coupon).isActive ())
         return false;
      boolean _result = false;
      int idx;
      ItemList collList = getMscoCollList ();
      if (collList != null)
      {
         if ((idx = collList.indexOf (coupon.getKey ())) >= 0)
         {
            collList.removeAt (idx);
            setMscoCollList (collList);
            _result = true;
         }

         // If no remaining entry shares the coupon's group key, the brand with that key is dropped
         // from the brand list. Removing the last collected coupon of a group therefore also
         // removes that group's brand.
         int _size = collList.size ();
         boolean _found = false;
         for (int i = 0; i < _size; i++)
         {
            CollectionEntry entry = (CollectionEntry) collList.get (i);
            if (entry.getGroupKey () != null &&
                entry.getGroupKey ().equals (coupon.getGroupKey ()))
            {
               _found = true;
               break;
            }
         }
         if (!_found)
         {
            ItemList _list = getMscoBrandList ();
            if (_list != null && (idx = _list.indexOf (coupon.getGroupKey ())) != -1)
            {
               _list.removeAt (idx);
               setMscoBrandList (_list);
            }
         }
      }
      return _result;
   }

   /**
    * Gathers each stored usage list into one SlotSet, and an absent record leaves its slot unset.
    * The slot order differs from the index order: coupon views (27) go to the fourth slot and
    * redeems (28) to the third.
    */
   public SlotSet getConsViews ()
   {
      SlotSet ss = new SlotSet ();
      // Brand Cons views
      if (containsIndex (26))
         ss.setFirst ((ObjectList) readByIndex (26));
      // MDM Cons Views
      if (containsIndex (29))
         ss.setSecond ((ObjectList) readByIndex (29));
      // Coupon cons views
      if (containsIndex (27))
         ss.setFourth ((ObjectList) readByIndex (27));
      // Coupon cons redeems
      if (containsIndex (28))
         ss.setThird ((ObjectList) readByIndex (28));
      // Brand Cons rating
      if (containsIndex (30))
         ss.setFifth ((ObjectList) readByIndex (30));
      // Ticker Cons views
      if (containsIndex (31))
         ss.setSixth ((ObjectList) readByIndex (31));
            // Shop cons dial
      if (containsIndex (32))
         ss.setSeventh ((ObjectList) readByIndex (32));
      if (containsIndex (33))
         ss.setEighth ((ObjectList) readByIndex (33));
      return ss;
   }

   /**
    * Removes the same eight usage records that getConsViews reads, so a following getConsViews
    * returns a SlotSet with no slots set until new usage is added.
    */
   public void clearConsViews ()
   {
      // Brand Cons views
      if (containsIndex (26))
         removeByIndex (26);
      // MDM Cons Views
      if (containsIndex (29))
         removeByIndex (29);
      // Coupon cons views
      if (containsIndex (27))
         removeByIndex (27);
      // Coupon cons redeems
      if (containsIndex (28))
         removeByIndex (28);
      // Brand Cons rating
      if (containsIndex (30))
         removeByIndex (30);
      // Ticker Cons views
      if (containsIndex (31))
         removeByIndex (31);
      // Shop cons dial
      if (containsIndex (32))
         removeByIndex (32);
      // Ad List
      if (containsIndex (33))
         removeByIndex (33);
   }

   /**
    * Each add method below reads the whole list from the store, appends one entry and writes the
    * list back, creating an empty list on first use. None of these lists is cached in a field.
    */
   public void addBrandConsView (BrandConsView bv)
   {
      ObjectList ol = (ObjectList) readByIndex (26);
      if (ol == null)
         ol = new ObjectList ();
      else
         ol = (ObjectList) readByIndex (26);
      ol.add (bv);
      writeByIndex (ol, 26);
   }

   public void addCouponConsView (CouponRedemption cr)
   {
      ObjectList ol = (ObjectList) readByIndex (27);
      if (ol == null)
         ol = new ObjectList ();
      ol.add (cr);
      writeByIndex (ol, 27);
   }

   public void addCouponConsRedeem (CouponUsage cu)
   {
      ObjectList ol = (ObjectList) readByIndex (28);
      if (ol == null)
         ol = new ObjectList ();
      else
         ol = (ObjectList) readByIndex (28);
      ol.add (cu);
      writeByIndex (ol, 28);
   }

   public void addMdmConsViewList (MdmConsViewList cv)
   {
      ObjectList ol = (ObjectList) readByIndex (29);
      if (ol == null)
         ol = new ObjectList ();
      ol.add (cv);
      writeByIndex (ol, 29);
   }

   public void addBrandRatingList (BrandRatingList brl)
   {
      ObjectList ol = (ObjectList) readByIndex (30);
      if (ol == null)
         ol = new ObjectList ();
      ol.add (brl);
      writeByIndex (ol, 30);
   }

   /**
    * Ignores a null record. Otherwise it stores only the record's key as the title, stamped with
    * the current time.
    */
   public void addShopConsDial (KeyedRecord sd)
   {
      if (sd == null)
         return;

      ConsDialRecord cd;
      cd = new ConsDialRecord ();
      cd.setTitle (sd.getKey ());
      cd.setDate (Calendar.getInstance ().getTime ());

      ObjectList ol = (ObjectList) readByIndex (32);
      if (ol == null)
         ol = new ObjectList ();

      ol.add (cd);
      writeByIndex (ol, 32);
   }

   /**
    * Keeps one counter per key instead of one entry per view. A probe ConsCount with the key is
    * searched for: an existing counter is incremented in place, otherwise a new one starts at 1.
    * The probe finds an existing entry only if indexOf matches ConsCount objects by key. The list
    * is written back in both cases so the new count is stored.
    */
   public void addBrandOrdAdConsView (BrandOrdAdConsView bcv)
   {
      ObjectList views = (ObjectList) readByIndex (33);
      if (views == null)
         views = new ObjectList ();

      int idx = -1;
      ConsCount cc = new ConsCount ();
      cc.setKey (bcv.getKey ());
      if ((idx = views.indexOf (cc)) != -1)
      {
         ConsCount temp = (ConsCount) views.get (idx);
         temp.setCount (temp.getCount () + 1);
      }
      else
      {
         cc.setCount (1);
         views.add (cc);
      }
      writeByIndex (views, 33);
   }

   private ObjectList tickerSyncList;

   public ObjectList getTickerSyncList ()
   {
      return tickerSyncList;
   }

   private ObjectList collSyncList;

   public ObjectList getCollSyncList ()
   {
      return collSyncList;
   }

   public void setTickerSyncDatetime (Date aTickerSyncDatetime)
   { writeByIndex (aTickerSyncDatetime, 34); }

   private ObjectList mainMenuPageTickerList;

   public ObjectList getMainMenuPageTickerList ()
   {
      if (mainMenuPageTickerList == null)
         mainMenuPageTickerList = (ObjectList) readByIndex (35);
      return mainMenuPageTickerList;
   }

   public void setMainMenuPageTickerList (ObjectList aMainMenuPageTickerList)
   {
      writeByIndex (aMainMenuPageTickerList, 35);
      mainMenuPageTickerList = aMainMenuPageTickerList;
   }

   private ObjectList mdmPageTickerList;
   public ObjectList getMdmPageTickerList ()
   {
      if (mdmPageTickerList == null)
         mdmPageTickerList = (ObjectList) readByIndex (36);
      return mdmPageTickerList;
   }

   public void setMdmPageTickerList (ObjectList mdmPageTickerList)
   {
      writeByIndex (mdmPageTickerList, 36);
      this.mdmPageTickerList = mdmPageTickerList;
   }

   private ObjectList brandCategoryPageTickerList;

   public ObjectList getBrandCategoryPageTickerList ()
   {
      if (brandCategoryPageTickerList == null)
         brandCategoryPageTickerList = (ObjectList) readByIndex (37);
      return brandCategoryPageTickerList;
   }

   public void setBrandCategoryPageTickerList (ObjectList brandCategoryPageTickerList)
   {
      writeByIndex (brandCategoryPageTickerList, 37);
      this.brandCategoryPageTickerList = brandCategoryPageTickerList;
   }

   private ObjectList brandListPageTickerList;

   public ObjectList getBrandListPageTickerList ()
   {
      if (brandListPageTickerList == null)
         brandListPageTickerList = (ObjectList) readByIndex (38);
      return brandListPageTickerList;
   }

   public void setBrandListPageTickerList (ObjectList brandListPageTickerList)
   {
      writeByIndex (brandListPageTickerList, 38);
      this.brandListPageTickerList = brandListPageTickerList;
   }

   private ObjectList geoAreaListPageTickerList;

   public ObjectList getGeoAreaListPageTickerList ()
   {
      if (geoAreaListPageTickerList == null)
         geoAreaListPageTickerList = (ObjectList) readByIndex (39);
      return geoAreaListPageTickerList;
   }

   private ObjectList collListPageTickerList;
   public ObjectList getCollListPageTickerList ()
   {
      if (collListPageTickerList == null)
         collListPageTickerList = (ObjectList) readByIndex (40);
      return collListPageTickerList;
   }

   /**
    * Rotation positions for nextTicker, one per page, kept in memory only.
    */
   public int mainMenuTickerIndex;
   public int mdmTickerIndex;
   public int brandCategoryTickerIndex;
   public int brandListTickerIndex;
   public int geoAreaListTickerIndex;
   public int collListTickerIndex;

   /**
    * Returns the next ticker for a page in round-robin order and records a view of it. The page's
    * index is used modulo the list size and then incremented: with index 37 and 5 tickers the item
    * at position 2 is returned and the index becomes 38. Unknown page ids and missing or empty
    * lists return null without recording anything.
    */
   public TickerItem nextTicker (int pageId)
   {
      ObjectList list = null;
      TickerItem ticker = null;
      switch(pageId)
      {
         case 1: // main menu page
            list = getMainMenuPageTickerList ();
            if (list == null || list.size () == 0)
               return null;
            ticker = (TickerItem) list.get (
               mainMenuTickerIndex++ % list.size ());
            break;
         case 2: // brand category page
            list = getBrandCategoryPageTickerList ();
            if (list == null || list.size () == 0)
               return null;
            ticker = (TickerItem) list.get (
               brandCategoryTickerIndex++ % list.size ());
            break;
         case 3: // brand list page
            list = getBrandListPageTickerList ();
            if (list == null || list.size () == 0)
               return null;
            ticker = (TickerItem) list.get (
               brandListTickerIndex++ % list.size ());
            break;
         case 4: // collection list page
            list = getCollListPageTickerList ();
            if (list == null || list.size () == 0)
               return null;
            ticker = (TickerItem) list.get (
               collListTickerIndex++ % list.size ());
            break;
         case 7: // MDM page
            list = getMdmPageTickerList ();
            if (list == null || list.size () == 0)
               return null;
            ticker = (TickerItem) list.get (
               mdmTickerIndex++ % list.size ());
            break;
         case 9: // geo area list page
            list = getGeoAreaListPageTickerList ();
            if (list == null || list.size () == 0)
               return null;
            ticker = (TickerItem) list.get (
               geoAreaListTickerIndex++ % list.size ());
            break;
         default:
            return null;
      }
      recordTickerView (ticker);
      return ticker;
   }

   /**
    * Uses the same per-key counting as addBrandOrdAdConsView, on the ticker view records (31), and
    * writes the whole list back after each view.
    */
   private void recordTickerView (TickerItem ticker)
   {
      // update the information in storage manager
      ObjectList tickerConsViewList = (ObjectList) readByIndex (31);
      if (tickerConsViewList == null)
         tickerConsViewList = new ObjectList ();
      int idx = -1;
      ConsCount tickerView = new ConsCount ();
      tickerView.setKey (ticker.getKey ());
      if ((idx = tickerConsViewList.indexOf (tickerView)) != -1)
      {
         ConsCount old =(ConsCount)
            tickerConsViewList.get (idx);
         old.setCount (old.getCount () + 1);
      }
      else
      {
         tickerView.setCount (1);
         tickerConsViewList.add (tickerView);
      }
      writeByIndex (tickerConsViewList, 31);
   }

   private Banner listener;

   public Banner getListener ()
   {
      return listener;
   }

   public void setListener (Banner aListener)
   {
      listener = aListener;
   }

   protected static final int CAPACITY = 25;
   // at most CAPACITY collection message records are cached
   private ObjectList collList;

   /**
    * Creates the list lazily. It is held only in memory and never written to the store.
    */
   public ObjectList getCollList ()
   {
      if (collList == null)
         collList = new ObjectList (CAPACITY);
      return collList;
   }

   /**
    * Keeps the newest CAPACITY messages, with the oldest first in the list. Example: 20 stored and
    * 8 new give remain 5, so the 3 oldest are dropped, and adding the 8 brings the size to 25. The
    * getCollList call also creates the list, which the direct uses of collList below depend on. A
    * null argument leaves the list untouched.
    */
   public void addToCollList (ObjectList recentCollList)
   {
      if (recentCollList != null)
      {
         int remain = CAPACITY - getCollList ().size ();
         if (remain < recentCollList.size ())
         {
            int toRemove = recentCollList.size () - remain;
            collList.removeRange (0, toRemove); // remove oldest element
         }
         collList.addAll (recentCollList);
         if (collList.size () > CAPACITY)
            collList.removeRange (0, collList.size () - CAPACITY);
      }
   }
   
   /**
    * Returns the date of the last message, which addToCollList keeps as the newest, or null when
    * none are held. Each element must be a Message3.
    */
   public Date getLastCollDatetime ()
   {
      int size = getCollList ().size ();
      if (size == 0)
         return null;
      else
         return ((Message3) getCollList ().get (size - 1)).getDate ();
   }

   // =========================================
   // Partner LUT cache
   // =========================================

   public Date getPartnerLutSyncDatetime ()
   {
      return (Date) readByIndex (200);
   }

   public void setPartnerLutSyncDatetime (Date aMscoGeoAreaList)
   {
      writeByIndex (aMscoGeoAreaList, 200);
   }

   /**
    * The partner area list and area follow the same load-once, write-through pattern as their main
    * counterparts, but under their own records (201 and 202), so setting one does not change the
    * other.
    */
   private ObjectList partnerLutMscoGeoAreaList;
   public ObjectList getPartnerLutMscoGeoAreaList ()
   {
      if (partnerLutMscoGeoAreaList == null)
         partnerLutMscoGeoAreaList = (ObjectList) readByIndex (201);
      return partnerLutMscoGeoAreaList;
   }

   public void setPartnerLutMscoGeoAreaList (ObjectList aMscoGeoAreaList)
   {
      writeByIndex (aMscoGeoAreaList, 201);
      partnerLutMscoGeoAreaList = aMscoGeoAreaList;
   }

   private ClientContext partnerMscoGeoArea;

   public ClientContext getPartnerMscoGeoArea ()
   {
      if (partnerMscoGeoArea == null)
         partnerMscoGeoArea = (ClientContext) readByIndex (202);
      return partnerMscoGeoArea;
   }

   public void setPartnerMscoGeoArea (ClientContext aMscoGeoArea)
   {
      writeByIndex (aMscoGeoArea, 202);
      partnerMscoGeoArea = aMscoGeoArea;
   }

}
