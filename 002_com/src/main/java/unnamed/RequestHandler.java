package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.util.Date;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * The sync steps of the coupon app: each calls the server and stores what
 * comes back. The remote calls themselves are made by the subclass.
 */
public abstract class RequestHandler {

    /** The record store where the mCool portal keeps its user session. */
    private static final String MCOOL_USER_STORE = "user";

    /**
     * The mCool session the server calls are made with, or null when the
     * user has not signed in to mCool.
     */
    public RequestInfo getRequestInfo() {
        RecordStore rs = null;
        try {
            String[] names = RecordStore.listRecordStores();
            boolean found = false;
            for (int i = 0; names != null && i < names.length; i++) {
                found |= MCOOL_USER_STORE.equals(names[i]);
            }
            if (!found) {
                return null;
            }
            rs = RecordStore.openRecordStore(MCOOL_USER_STORE, false);
            byte[] data = rs.getNumRecords() == 0 ? null : rs.getRecord(1);
            if (data == null || data.length == 0) {
                return null;
            }
            // the portal's Storable record: type 127, class name, then
            // session, token, device id, service url, account, password
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
            if (in.readByte() != 127) {
                return null;
            }
            in.readUTF();
            String session = readString(in);
            String token = readString(in);
            String deviceId = readString(in);
            readString(in);
            String account = readString(in);
            // signed in = registered: the portal sets the password then (it never sets the session)
            if (account == null || account.length() == 0 || readString(in) == null) {
                return null;
            }
            RequestInfo info = new RequestInfo(this);
            info.url = account;
            info.appId = deviceId;
            info.accessKey = token;
            info.sessionId = session;
            return info;
        } catch (Exception e) {
            return null;
        } finally {
            if (rs != null) {
                try {
                    rs.closeRecordStore();
                } catch (Exception e) {
                }
            }
        }
    }

    /** A String of the portal's record format: byte 1 for null, byte 2 and UTF. */
    private static String readString(DataInputStream in) throws java.io.IOException {
        return in.readByte() == 2 ? in.readUTF() : null;
    }

    /** Fetches the geo area tree when it changed since the last sync. */
    public void queryLookup(String url, String appId, String accessKey, String sessionId,
                            MscoMainStorageManager store) {
        try {
            Reminder lut = fetchByDate(url, appId, accessKey, sessionId, store.getLutSyncDatetime());
            if (lut != null && lut.getItem() != null) {
                store.setLutMscoGeoAreaList(lut.getItem());
                store.setLutSyncDatetime(lut.getDate());
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /** Fetches the banner shown on the loading page. */
    public void pushContext(String url, String appId, String accessKey, String sessionId,
                            String areaCode, MscoMainStorageManager store) {
        try {
            store.setListener(fetchSummaryExt(url, appId, accessKey, sessionId, areaCode));
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /** Fetches the ticker lines of the list pages. */
    public void pullContext(String url, String appId, String accessKey, String sessionId,
                            String areaCode, MscoMainStorageManager store) {
        try {
            TickerResponse tickers = fetchSummary(url, appId, accessKey, sessionId, areaCode);
            if (tickers == null) {
                return;
            }
            store.setMainMenuPageTickerList(tickers.mainMenu);
            store.setMdmPageTickerList(tickers.mdm);
            store.setBrandCategoryPageTickerList(tickers.brandCategory);
            store.setBrandListPageTickerList(tickers.brandList);
            store.writeByIndex(tickers.geoAreaList, 39);
            store.writeByIndex(tickers.collList, 40);
            store.setTickerSyncDatetime(tickers.date);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /** Fetches the partner bank's geo area tree when it changed since the last sync. */
    public void clearStore(String url, String appId, String accessKey, String sessionId,
                           MscoMainStorageManager store) {
        try {
            Reminder lut = fetchPartnerByDate(url, appId, accessKey, sessionId,
                    store.getPartnerLutSyncDatetime());
            if (lut != null && lut.getItem() != null) {
                store.setPartnerLutMscoGeoAreaList(lut.getItem());
                store.setPartnerLutSyncDatetime(lut.getDate());
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /** Uploads the statistics (if any) and fetches the events of an area. */
    public void syncData(String url, String appId, String accessKey, String sessionId,
                         SlotSet consViews, String areaCode, MscoMainStorageManager store,
                         CacheData cache) {
        try {
            TimedPair events = fetchRecordRange(url, appId, accessKey, sessionId, consViews,
                    areaCode, null);
            if (consViews != null) {
                store.clearConsViews();
            }
            ItemList list = new ItemList(new ElementFactory(), new ElementSet());
            if (events != null && events.getFirst() != null) {
                list.addAll(events.getFirst());
            }
            if (events != null && events.getSecond() != null) {
                list.addAll(events.getSecond());
            }
            cache.setEvents(list.size() == 0 ? null : list);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /** Uploads the statistics and fetches the coupons of the store's category in an area. */
    public void fetchRecords(String url, String appId, String accessKey, String sessionId,
                             SlotSet consViews, String areaCode, MscoMainStorageManager store,
                             MscoCouponStorageManager shopData) {
        try {
            storeCoupons(fetchRecordSummary(url, appId, accessKey, sessionId, consViews,
                    areaCode, shopData.getStoreName()), shopData);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /** Same for the partner bank's categories. */
    public void submitRecord(String url, String appId, String accessKey, String sessionId,
                             SlotSet consViews, String areaCode, MscoMainStorageManager store,
                             MscoCouponStorageManager shopData) {
        try {
            storeCoupons(fetchPartnerRecordRange(url, appId, accessKey, sessionId, consViews,
                    areaCode, shopData.getStoreName()), shopData);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private static void storeCoupons(VponResponse response, MscoCouponStorageManager shopData) {
        if (response == null) {
            return;
        }
        shopData.setMscoBrandList(toItemList(response.getBrands()));
        shopData.setMscoShopList(toItemList(response.getShops()));
        shopData.setMscoCouponList(toItemList(response.getCoupons()));
        shopData.setMscoAssoShopCouponList(response.getAssociations());
    }

    private static ItemList toItemList(ObjectList list) {
        if (list == null || list.size() == 0) {
            return null;
        }
        ItemList items = new ItemList(new ElementFactory(), new ElementSet());
        items.addAll(list);
        return items;
    }

    /** Uploads the statistics and fetches the favourite coupons with their brands. */
    public void fetchSession(String url, String appId, String accessKey, String sessionId,
                             SlotSet consViews, MscoMainStorageManager store) {
        try {
            Schedule favourites = fetchByRecord(url, appId, accessKey, sessionId, consViews);
            if (favourites == null) {
                return;
            }
            if (favourites.getPrimary() != null) {
                store.updateCollList(favourites.getPrimary());
            }
            if (favourites.getSecondary() != null) {
                store.setMscoBrandList(toItemList(favourites.getSecondary()));
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /** Downloads a coupon picture; null when it could not be had. */
    public Image fetchImage(String url) {
        byte[] data = fetchBytes(url);
        return data == null ? null : Image.createImage(data, 0, data.length);
    }

    /** Posts a chat message (or only polls with null) and keeps the new messages. */
    public void fetchFilter(String url, String appId, String accessKey, String sessionId,
                            Message3 message, Date lastMessageTime, MscoMainStorageManager store) {
        try {
            ItemHolder messages = fetchWithFilter(url, appId, accessKey, sessionId, message,
                    lastMessageTime);
            if (messages != null) {
                store.addToCollList(messages.getItem());
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /** The member-card settings have no server call (their page is never shown). */
    public void ping(String url, String appId, String accessKey, String sessionId) {
    }

    /** The member-card selection has no server call (its page is never shown). */
    public void sendItem(String url, String appId, String accessKey, String sessionId,
                         ObjectList cards) {
    }

    /** Reports a problem with a coupon. */
    public void sendNamedRecord(String url, String appId, String accessKey, String sessionId,
                                String couponId, String reason) {
        try {
            sendRecord(url, appId, accessKey, sessionId, couponId, reason);
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /** Fetches the partner bank's branches in an area. */
    public void updateRecord(String url, String appId, String accessKey, String sessionId,
                             String areaCode, MscoCouponStorageManager shopData) {
        try {
            ShopResponse branches = fetchPartnerSummary(url, appId, accessKey, sessionId, areaCode);
            shopData.setMscoShopList(branches == null ? null : toItemList(branches.getShops()));
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    protected abstract Reminder fetchByDate(String uid, String dev, String lang, String appVersion,
            Date lastModified) throws ConnectionNotFoundException, NotLoggedInException, ProtocolException;

    protected abstract Schedule fetchByRecord(String uid, String dev, String lang, String appVersion,
            SlotSet recordSet) throws ConnectionNotFoundException, NotLoggedInException, ProtocolException;

    protected abstract TimedPair fetchRecordRange(String userId, String identifier, String language,
            String appVersion, SlotSet fields, String type, String time)
            throws ConnectionNotFoundException, NotLoggedInException, ProtocolException;

    protected abstract VponResponse fetchRecordSummary(String userId, String identifier, String language,
            String type, SlotSet fields, String date, String code)
            throws ConnectionNotFoundException, NotLoggedInException, ProtocolException;

    protected abstract void sendRecord(String userId, String identifier, String language, String type,
            String date, String code) throws ConnectionNotFoundException, NotLoggedInException, ProtocolException;

    protected abstract Reminder fetchPartnerByDate(String uid, String dev, String lang, String appVersion,
            Date lastModified) throws ConnectionNotFoundException, NotLoggedInException, ProtocolException;

    protected abstract VponResponse fetchPartnerRecordRange(String userId, String identifier,
            String language, String appVersion, SlotSet fields, String type, String time)
            throws ConnectionNotFoundException, NotLoggedInException, ProtocolException;

    protected abstract TickerResponse fetchSummary(String userId, String identifier, String language,
            String appVersion, String key) throws ConnectionNotFoundException, NotLoggedInException, ProtocolException;

    protected abstract Banner fetchSummaryExt(String userId, String identifier, String language,
            String appVersion, String key) throws ConnectionNotFoundException, NotLoggedInException, ProtocolException;

    protected abstract ItemHolder fetchWithFilter(String userId, String identifier, String language,
            String appVersion, Message3 filter, Date lastModified)
            throws ConnectionNotFoundException, NotLoggedInException, ProtocolException;

    protected abstract byte[] fetchBytes(String name);

    protected abstract ShopResponse fetchPartnerSummary(String userId, String identifier, String language,
            String appVersion, String key) throws ConnectionNotFoundException, NotLoggedInException, ProtocolException;

    /** Sends the card-points rebate request (auth code, amount, mobile number). */
    protected abstract void sendRecordWithExtras(String userId, String identifier, String language,
            String type, String date, String code, String extra)
            throws ConnectionNotFoundException, NotLoggedInException, ProtocolException;

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
