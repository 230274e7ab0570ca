/*
 * Runs one network job on behalf of a MscoMidlet. The static factories set a numeric type code and
 * only the fields that job reads, and run switches on that code. Every job first gets a
 * RequestInfo from one shared static RequestHandler and fails with NotLoggedInException if none is
 * available. Before the job itself, up to three setup calls (queryLookup, pushContext/pullContext,
 * clearStore) run only once per midlet, guarded by static flags that reset when a different midlet
 * instance runs a task. Each job calls the handler and then changes the midlet's screen; run turns
 * each exception type into a specific alert.
 */
package unnamed;

import com.evrerio.microedition.MscoMidlet;

import java.io.IOException;
import java.util.Calendar;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Image;

public class NetworkTask implements Runnable {
    /**
     * Created lazily by getHandler; nothing here resets it, so it also survives a change of owner
     * midlet.
     */
    static RequestHandler handler; // one for all tasks, so the session cookie is kept

    /**
     * Set to true at the start of run and back to false in its finally block, even when the job
     * throws.
     */
    public boolean running = false;

    // 以下旗標整個程式只設定一次
    private static boolean started = false;
    /**
     * sent guards the setup queryLookup, dispatched guards the context push and pull, and notified
     * guards the setup clearStore. Each is set only after its calls return, so a setup call that
     * throws is tried again by the next task.
     */
    private static boolean sent = false;
    private static boolean dispatched = false;
    private static boolean notified = false;
    private static MscoMidlet owner; // the run of the app the flags above belong to

    /**
     * Job code chosen by the factory method: 1 sync, 2 sync with records, 3 query, 4 session load,
     * 5 image, 6 list, 7 ping, 8 item, 9 named record, 50 clear, 51 submit, 52 update, 53 account.
     * An unlisted code runs the setup steps but does no job.
     */
    private int type;
    private MscoMidlet midlet;
    private SlotSet session;
    private ClientContext context;
    private MscoMainStorageManager store;
    private MscoCouponStorageManager shopData;
    private CacheData cacheData;
    private String name;
    private String value;
    private boolean skipProgress;
    String imagePath;
    Message3 listPage;
    ObjectList item;
    String account;
    String password;
    String phone;

    RequestInfo requestInfo;

    /**
     * Tasks come from the factories; a task built without one keeps type 0, which run handles with
     * doNothing.
     */
    protected NetworkTask() {
    }

    /**
     * Builds a RemoteServiceProxy on the first call and returns that same instance on every later
     * call from any task.
     */
    public RequestHandler getHandler() {
        if (handler == null)
            handler = new RemoteServiceProxy();
        return handler;
    }

    /**
     * Type 1. The context must not be null, because both the setup push/pull and syncData call
     * context.getCode().
     */
    public static NetworkTask newSyncTask(SlotSet session, ClientContext context,
                                          MscoMainStorageManager store,
                                          CacheData cacheData, MscoMidlet midlet) {
        NetworkTask task = new NetworkTask();
        task.type = 1;
        task.midlet = midlet;
        task.session = session;
        task.context = context;
        task.store = store;
        task.cacheData = cacheData;
        return task;
    }

    /**
     * Type 2: the same as type 1 plus shopData, which receives the geo area and coupon sync time
     * after the records are fetched.
     */
    public static NetworkTask newSyncWithRecordTask(SlotSet session,
                                                    ClientContext context, MscoMainStorageManager store,
                                                    MscoCouponStorageManager shopData, CacheData cacheData,
                                                    MscoMidlet midlet) {
        NetworkTask task = new NetworkTask();
        task.type = 2;
        task.midlet = midlet;
        task.session = session;
        task.context = context;
        task.store = store;
        task.shopData = shopData;
        task.cacheData = cacheData;
        return task;
    }

    /**
     * Type 9: sends the name/value pair and is one of the types that skip the setup queryLookup.
     */
    public static NetworkTask newNamedTask(String name, String value,
                                           MscoMainStorageManager store, MscoMidlet midlet) {
        NetworkTask task = new NetworkTask();
        task.type = 9;
        task.midlet = midlet;
        task.store = store;
        task.name = name;
        task.value = value;
        return task;
    }

    /**
     * Type 3: only the store is needed; queryData does its own lookup each time instead of the
     * one-off setup query.
     */
    public static NetworkTask newFetchTask(MscoMainStorageManager store,
                                           MscoMidlet midlet) {
        NetworkTask task = new NetworkTask();
        task.type = 3;
        task.midlet = midlet;
        task.store = store;
        return task;
    }

    /**
     * Type 4: when skipProgress is true the data is still loaded and stored, but no list screen is
     * shown.
     */
    public static NetworkTask newProgressTask(SlotSet session,
                                              MscoMainStorageManager store, boolean skipProgress,
                                              MscoMidlet midlet) {
        NetworkTask task = new NetworkTask();
        task.type = 4;
        task.midlet = midlet;
        task.session = session;
        task.store = store;
        task.skipProgress = skipProgress;
        return task;
    }

    /**
     * Type 5: only the image path is used, yet a login is still required, because prepareRequest
     * runs for every type.
     */
    public static NetworkTask newImageTask(String imagePath,
                                           MscoMidlet midlet) {
        NetworkTask task = new NetworkTask();
        task.type = 5;
        task.midlet = midlet;
        task.imagePath = imagePath;
        return task;
    }

    /**
     * Type 6: listPage may be null; loadList then leaves the message field alone. The list
     * screen's refresh timer is handled in run's finally block.
     */
    public static NetworkTask newListTask(Message3 listPage,
                                          MscoMainStorageManager store, MscoMidlet midlet) {
        NetworkTask task = new NetworkTask();
        task.type = 6;
        task.midlet = midlet;
        task.listPage = listPage;
        task.store = store;
        return task;
    }

    /**
     * Type 51: context must not be null, because submitAndRespond calls context.getCode(). This
     * type also triggers the one-off setup clearStore.
     */
    public static NetworkTask newSubmitTask(SlotSet session,
                                            ClientContext context, MscoMainStorageManager store,
                                            MscoCouponStorageManager shopData, MscoMidlet midlet) {
        NetworkTask task = new NetworkTask();
        task.type = 51;
        task.midlet = midlet;
        task.session = session;
        task.context = context;
        task.store = store;
        task.shopData = shopData;
        return task;
    }

    /**
     * Type 50: clears the store on the server on every run, not just once like the setup
     * clearStore.
     */
    public static NetworkTask newDeleteTask(MscoMainStorageManager store, MscoMidlet midlet) {
        NetworkTask task = new NetworkTask();
        task.type = 50;
        task.midlet = midlet;
        task.store = store;
        return task;
    }

    /**
     * Type 52: the context may be null; updateRecord then sends a null code.
     */
    public static NetworkTask newUpdateTask(ClientContext context,
                                            MscoMainStorageManager store, MscoCouponStorageManager shopData,
                                            MscoMidlet midlet) {
        NetworkTask task = new NetworkTask();
        task.type = 52;
        task.midlet = midlet;
        task.context = context;
        task.store = store;
        task.shopData = shopData;
        return task;
    }

    public static NetworkTask newClearTask(MscoMainStorageManager store,
                                           MscoMidlet midlet) {
        NetworkTask task = new NetworkTask();
        task.type = 7;
        task.midlet = midlet;
        task.store = store;
        return task;
    }

    /**
     * Type 8: the bundle is sent as-is by sendItem.
     */
    public static NetworkTask newItemTask(ObjectList bundle,
                                          MscoMainStorageManager store, MscoMidlet midlet) {
        NetworkTask task = new NetworkTask();
        task.type = 8;
        task.midlet = midlet;
        task.store = store;
        task.item = bundle;
        return task;
    }

    /**
     * Type 53: the credentials and phone are sent together by registerAccount.
     */
    public static NetworkTask newAccountTask(String account, String password,
                                             String phone, MscoMainStorageManager store, MscoMidlet midlet) {
        NetworkTask task = new NetworkTask();
        task.type = 53;
        task.account = account;
        task.password = password;
        task.phone = phone;
        task.store = store;
        task.midlet = midlet;
        return task;
    }

    protected boolean prepareRequest() throws NotLoggedInException {
        // The fetched requestInfo is read by every job method below, so this must run before the
        // switch.
        requestInfo = getHandler().getRequestInfo();
        if (requestInfo == null) {// 沒有Login,立即停止
            throw new NotLoggedInException();
        }
        // This version returns true whenever it returns; the check in run lets an override return
        // false to stop quietly.
        return true;
    }

    public void run() {
        try {
            // keeps the checked exceptions caught below declared for this block
            if (false) {
                throw (ProtocolException) null;
            }
            if (false) {
                throw (RetryException) null;
            }
            if (false) {
                throw (ResponseException) null;
            }
            if (false) {
                throw (IOException) null;
            }
            if (false) {
                throw (EmptyItem) null;
            }
            if (false) {
                throw (AuthException) null;
            }
            if (false) {
                throw (ValidationException) null;
            }
            // running is set before any network call, so it stays true for the whole time the job
            // is in progress.
            running = true;
            if (!started) {
                started = true;
            }
            // Owner is compared by reference: a new midlet instance clears the three flags so its
            // setup calls happen again.
            if (owner != midlet) {
                owner = midlet;
                sent = dispatched = notified = false;
            }
            if (!prepareRequest()) {
                return;
            }
            if (!sent) {
                switch (type) {// 這幾個task(case) 不需要 query
                    case 0:
                    case 3:
                    case 5:
                    case 6:
                    case 9:
                        break;
                    default:
                    // Runs before the job for every type not listed above, but only until one call
                    // succeeds for this owner.
                    getHandler().queryLookup(requestInfo.url,
                            requestInfo.appId, requestInfo.accessKey,
                            requestInfo.sessionId, store);
                    sent = true;
                    break;
                }
            }

            if ((type == 1 || type == 2) && !dispatched) {
                // Push the context, update the rating form between the push and the pull, then
                // pull. dispatched is set only after both calls return.
                getHandler().pushContext(requestInfo.url, requestInfo.appId,
                        requestInfo.accessKey, requestInfo.sessionId,
                        context.getCode(), store);
                midlet.updateRatingForm(6, true);
                getHandler().pullContext(requestInfo.url, requestInfo.appId,
                        requestInfo.accessKey, requestInfo.sessionId,
                        context.getCode(), store);
                dispatched = true;
            }

            if ((type == 51 || type == 52) && !notified) {
                // Types 51 and 52 clear the store on the server once per owner before their own
                // request.
                getHandler().clearStore(requestInfo.url, requestInfo.appId,
                        requestInfo.accessKey, requestInfo.sessionId, store);
                notified = true;
            }
            switch (type) {
                case 0:
                    doNothing();
                    break;
                case 1:
                    syncData();
                    break;
                case 2:
                    syncWithRecords();
                    break;
                case 3:
                    queryData();
                    break;
                case 4:
                    showProgressAndLoad();
                    break;
                case 5:
                    loadImage();
                    break;
                case 6:
                    loadList();
                    break;
                case 7:
                    cancelRequest();
                    break;
                case 8:
                    sendItem();
                    break;
                case 9:
                    sendNamed();
                    break;
                case 50:
                    deleteItem();
                    break;
                case 51:
                    submitAndRespond();
                    break;
                case 52:
                    updateRecord();
                    break;
                case 53:
                    registerAccount();
                    break;
            }
            // Reached only when nothing was thrown; every catch branch leaves active unchanged.
            midlet.active = false;// NETWORK IDLE
        } catch (SecurityException e) {
            // A SecurityException, such as a refused connection permission, is shown as a
            // missing-network alert.
            midlet.showAlertOrPrevious(midlet.createNetworkMissingAlert(),
                    false);
        } catch (ProtocolException e) {
            midlet.showAlertOrPrevious(midlet.createServiceErrorAlert(e
                    .getCode(), e.getDetail()), true);
        } catch (ConnectionNotFoundException e) {
            // ConnectionNotFoundException extends IOException, so this clause must stay before the
            // IOException clause; note that it passes true where that clause passes false.
            midlet.showAlertOrPrevious(midlet.createServerUnreachableAlert(),
                    true);
        } catch (NotLoggedInException e) {
            // With no login, a sign-up prompt is shown with the main menu list form as both of its
            // target screens; a failure while building it is only printed.
            try {
                midlet
                        .showAlertOn(
                                midlet
                                        .showMessage(
                                                "申裝mCool服務",
                                                "申裝mCool49,即可免費使用「折扣隨行」,再送10萬封包行動數據傳輸！請問您是否要連線至申裝頁面?",
                                                7, midlet.updateListForm(
                                                MscoListForm.STATE_MAIN_MENU, false), midlet
                                                .updateListForm(
                                                        MscoListForm.STATE_MAIN_MENU, false)),
                                null);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } catch (RetryException e) {
            // A RetryException is dropped without any alert; the finally block still runs.
            ;
        } catch (ResponseException e) {
            midlet.showAlertOrPrevious(midlet.createRmsFullAlert(e
                    .getMessage()), false);
        } catch (ValidationException e) {
            midlet.showAlertOrPrevious(midlet.createRmsErrorAlert(e
                    .getMessage()), false);
        } catch (IOException e) {
            midlet.showAlertOrPrevious(midlet.createServerUnreachableAlert(),
                    false);
        } catch (EmptyItem e) {
            midlet.showAlertOrPrevious(midlet.createDataErrorAlert(e
                    .getMessage()), false);
        } catch (AuthException e) {
            midlet
                    .showAlertOrPrevious(midlet.createNoServiceSmsAlert(),
                            false);
        } catch (Exception e) {
            // The last clause also catches runtime exceptions from the job methods, such as a null
            // context or shopData.
            midlet.showAlertOrPrevious(midlet.createUnknownErrorAlert(e
                    .getMessage()), false);
        } finally {
            // List tasks stop the refresh timer when they finish, unless the rating form is in
            // mode 11.
            if (type == 6 && midlet.getRatingForm().mode != 11) {
                midlet.stopRefreshTimer();
            }
            running = false;
        }
    }

    protected void doNothing() {
    }

    protected void syncData() {
        // Sends the session and the context code, then stores the context and the current time in
        // cacheData and shows the events list.
        getHandler().syncData(requestInfo.url, requestInfo.appId,
                requestInfo.accessKey, requestInfo.sessionId, session,
                context.getCode(), store, cacheData);
        cacheData.setContext(context);
        Calendar instance = Calendar.getInstance();
        cacheData.setSyncDate(instance.getTime());
        midlet.showAlertOn(null, midlet.updateListForm(MscoListForm.STATE_EVENTS, true));
    }

    protected void syncWithRecords() {
    // Fetches records into store and shopData, resets the store's cached views, and records the
    // geo area and a sync time.
    getHandler().fetchRecords(
    requestInfo.url, requestInfo.appId, requestInfo.accessKey,
    requestInfo.sessionId, session, context.getCode(),
    store,
    shopData
    );
    store.clearConsViews();
    store.setMscoGeoArea(context);
    shopData.setCurrentMscoGeoArea(context);
    Calendar instance = Calendar.getInstance();
    shopData.setMscoCouponSyncLocalTime(instance.getTime());

    // 同一個task再同步一次資料
    getHandler().syncData(
    requestInfo.url, requestInfo.appId, requestInfo.accessKey,
    requestInfo.sessionId, null, context.getCode(), store, cacheData);
    cacheData.setContext(context);
    cacheData.setSyncDate(instance.getTime());
    midlet.showAlertOrPrevious(null, true);
    }

    protected void queryData() {
        // Runs the lookup on every call; type 3 is excluded from the setup query, so it is not
        // repeated twice.
        getHandler().queryLookup(requestInfo.url, requestInfo.appId,
                requestInfo.accessKey, requestInfo.sessionId, store);
        midlet.showAlertOrPrevious(null, true);
    }

    protected void showProgressAndLoad() {
        // Loads the session into the store, clears its cached views and stamps the local sync time
        // before any screen change.
        getHandler().fetchSession(requestInfo.url, requestInfo.appId,
                requestInfo.accessKey, requestInfo.sessionId, session, store);
        store.clearConsViews();
        Calendar instance = Calendar.getInstance();
        store.setMscoCollSyncLocalTime(instance.getTime());
        if (!skipProgress) {
            midlet.showAlertOn(null, midlet.updateListForm(MscoListForm.STATE_MY_FAVORITES, true));
        }
    }

    protected void loadImage() {
        // The image fetch takes only the path, not the request credentials.
        Image image = getHandler().fetchImage(imagePath);
        // Appends to the existing menu form, so each run adds another rating item and image to it.
        midlet.getMenuForm().append(midlet.updateRatingForm(7, false));
        midlet.getMenuForm().append(image);
        midlet.showAlertOn(null, midlet.getMenuForm());
    }

    protected void loadList() {
        // Filters from the store's last collection time; the rating form then appends the
        // resulting messages.
        getHandler().fetchFilter(requestInfo.url, requestInfo.appId,
                requestInfo.accessKey, requestInfo.sessionId, listPage,
                store.getLastCollDatetime(), store);
        midlet.getRatingForm().appendMessageList();
        if (listPage != null) {
            midlet.getRatingForm().messageField.setText("");
        }
    }

    protected void cancelRequest() {
        getHandler().ping(requestInfo.url, requestInfo.appId,
                requestInfo.accessKey, requestInfo.sessionId);
        midlet.showAlertOrPrevious(null, true);
    }

    protected void sendItem() {
        getHandler().sendItem(requestInfo.url, requestInfo.appId,
                requestInfo.accessKey, requestInfo.sessionId, item);
        midlet.showAlertOrPrevious(null, true);
    }

    protected void sendNamed() {
        getHandler().sendNamedRecord(requestInfo.url, requestInfo.appId,
                requestInfo.accessKey, requestInfo.sessionId, name, value);
        midlet.showAlertOrPrevious(null, true);
    }

    /**
     * Clears the store on the server and then returns to the previous screen.
     */
    protected void deleteItem() {
        getHandler().clearStore(requestInfo.url, requestInfo.appId,
                requestInfo.accessKey, requestInfo.sessionId, store);
        midlet.showAlertOrPrevious(null, true);
    }

    protected void submitAndRespond() {
        // After submitting, the store's views are reset and the partner geo area and coupon sync
        // time are recorded before the screen is chosen.
        getHandler().submitRecord(requestInfo.url, requestInfo.appId,
                requestInfo.accessKey, requestInfo.sessionId, session,
                context.getCode(), store, shopData);
        store.clearConsViews();
        store.setPartnerMscoGeoArea(context);
        shopData.setCurrentMscoGeoArea(context);
        Calendar instance = Calendar.getInstance();
        shopData.setMscoCouponSyncLocalTime(instance.getTime());

        // 特定商店且只有一個品牌時直接進入該品牌
        if ("886003006000000000000000".equals(shopData.getStoreName())
                && shopData.getMscoBrandList() != null
                && shopData.getMscoBrandList().size() == 1) {
        	midlet.setSelectedCategory((BrandOrdAdConsView) shopData
        			.getMscoBrandList().get(0));

        	if (shopData.getMscoCouponList() != null
        			&& shopData.getMscoCouponList().size() == 1) {
        		midlet.setSelectedCoupon((Coupon) shopData.getMscoCouponList()
        				.get(0));
        		// Marks the list form, tagged with 51, as the screen to go back to from here.
        		midlet.setPreviousDisplayable(midlet.getListForm(),
        				new Integer(51));

                Brand brand = midlet.getStore().getPartnerMscoGeoArea();
                // Uses the selected coupon's id and the current time; when the store has no
                // partner geo area, the brand id is passed as null.
                CouponRedemption redemption = new CouponRedemption(
                		midlet.getSelectedCoupon().getId(),
                        Calendar.getInstance().getTime(), brand != null ? brand
                        .getId() : null);
                midlet.getStore().addCouponConsView(redemption);
                midlet.showAlertOn(null, midlet.updateRatingForm(
                        52, true));
            } else {
            	midlet.setPreviousDisplayable(midlet.getListForm(),
            			new Integer(51));
            	midlet.showAlertOn(null, midlet.updateListForm(
            			MscoListForm.STATE_PARTNER_BANK_COUPON, true));
            }
        } else {
            midlet.showAlertOrPrevious(null, true);
        }
    }

    protected void updateRecord() {
        // With a null context the code sent is null, but the same context is still stored locally
        // below.
        getHandler().updateRecord(requestInfo.url, requestInfo.appId,
                requestInfo.accessKey, requestInfo.sessionId,
                context != null ? context.getCode() : null, shopData);

        store.setPartnerMscoGeoArea(context);
        shopData.setCurrentMscoGeoArea(context);
        midlet.showAlertOrPrevious(null, true);
    }

    protected void registerAccount() throws ConnectionNotFoundException, NotLoggedInException, ProtocolException {
        // The account, password and phone are sent together; the form fields are cleared only
        // after the call returns without throwing.
        getHandler().sendRecordWithExtras(requestInfo.url, requestInfo.appId,
                requestInfo.accessKey, requestInfo.sessionId, account,
                password, phone);
        midlet.getRatingForm().authCodeField.setText("");
        midlet.getRatingForm().amountField.setText("");
        // Resets the mobile field to the prefix "09" rather than to an empty string.
        midlet.getRatingForm().mobileField.setText("09");
        midlet.showAlertOrPrevious(null, true);
    }
}
