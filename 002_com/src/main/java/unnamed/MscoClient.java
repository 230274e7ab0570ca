/*
 * Typed client over RmiRequestQueue: each public method packs its parameters into an Object array,
 * calls the inherited invoke with a fixed operation name and zero flags, and casts the returned
 * Object to the expected reply type. A DataListener thrown by invoke is caught and its cause
 * examined; when the cause is one of the checked types the method declares, the cause itself is
 * rethrown, so callers catch NotLoggedInException, ProtocolException or
 * ConnectionNotFoundException rather than the wrapper. Argument order in each array is positional
 * and must match what the named operation expects.
 */
package unnamed;

import java.util.Date;

import javax.microedition.io.ConnectionNotFoundException;

public class MscoClient extends RmiRequestQueue implements RemoteService {

    /**
     * Fetches raw bytes for the given id. Only ConnectionNotFoundException is unwrapped here,
     * since it is the only specific checked type this method declares; any other cause lets the
     * DataListener propagate.
     */
    public byte[] getImage(String id) throws ConnectionNotFoundException, DataListener {
        Object result;
        String method = "getMscoImage";
        Object[] args = new Object[]{id};
        long flags = 0L;
        try {
            // A reply that is not a byte array fails with ClassCastException, which the
            // DataListener handler does not catch.
            result = (byte[]) this.invoke(method, flags, args);
            return (byte[]) result;
        } catch (DataListener e) {
            // getCause may be null, in which case no instanceof test matches and the original
            // exception is rethrown unchanged.
            Throwable cause = e.getCause();
            if (cause instanceof ConnectionNotFoundException) {
                throw (ConnectionNotFoundException) cause;
            } else {
                throw e;
            }
        }
    }

    /**
     * Sends seven arguments in the order user id, domain, device info, key, request date, slot oid
     * and last update, and casts the reply to Reminder.
     */
    public Reminder getLutRequest(String userId, String domain, String deviceInfo, String key, Date requestDate,
                                     String slotOid, String lastUpdate) throws NotLoggedInException, ConnectionNotFoundException, DataListener, ProtocolException {
        String method = "mcool2MscoLutRequest";
        Object[] args = new Object[]{userId, domain, deviceInfo, key, requestDate, slotOid, lastUpdate};
        long flags = 0L;
        try {
            Reminder response = (Reminder) this.invoke(method, flags, args);
            return response;
        } catch (DataListener e) {
            // Causes are tested in a fixed order, NotLoggedInException, then ProtocolException,
            // then ConnectionNotFoundException; anything else, including a null cause, rethrows
            // the DataListener itself. The same pattern repeats in every method below.
            Throwable cause = e.getCause();
            if (cause instanceof NotLoggedInException) {
                throw (NotLoggedInException) cause;
            } else if (cause instanceof ProtocolException) {
                throw (ProtocolException) cause;
            } else if (cause instanceof ConnectionNotFoundException) {
                throw (ConnectionNotFoundException) cause;
            } else {
                throw e;
            }
        }

    }

    /**
     * The SlotSet travels as a single argument in fifth position, followed by locale, currency,
     * language and client version; the reply is cast to TimedPair.
     */
    public TimedPair getMdmRequest(String userId, String domain, String deviceInfo, String key,
                                   SlotSet fields, String locale, String currency, String language,
                                   String clientVersion) throws NotLoggedInException, ConnectionNotFoundException, DataListener, ProtocolException {
        Object result;
        String method = "mcool2MscoMdmRequest";
        Object[] args = new Object[]{userId, domain, deviceInfo, key, fields, locale, currency,
                language, clientVersion};
        long flags = 0L;
        try {
            // A reply of another type raises ClassCastException, which escapes the catch because
            // it is not a DataListener.
            result = (TimedPair) this.invoke(method, flags, args);
            return (TimedPair) result;
        } catch (DataListener e) {
            Throwable cause = e.getCause();
            if (cause instanceof NotLoggedInException) {
                throw (NotLoggedInException) cause;
            } else if (cause instanceof ProtocolException) {
                throw (ProtocolException) cause;
            } else if (cause instanceof ConnectionNotFoundException) {
                throw (ConnectionNotFoundException) cause;
            } else {
                throw e;
            }
        }
    }

    /**
     * Passes a SlotSet plus timestamp and publish date strings after the four identity values and
     * casts the reply to Schedule.
     */
    public Schedule getCollRequest(String userId, String domain, String deviceInfo, String key,
                                             SlotSet slots, String timestamp, String publishDate) throws NotLoggedInException,
            ConnectionNotFoundException, DataListener, ProtocolException {
        Object result;
        String method = "mcool2MscoCollRequest";
        Object[] args = new Object[]{userId, domain, deviceInfo, key, slots, timestamp, publishDate};
        long flags = 0L;
        try {
            result = (Schedule) this.invoke(method, flags, args);
            return (Schedule) result;
        } catch (DataListener e) {
            Throwable cause = e.getCause();
            if (cause instanceof NotLoggedInException) {
                throw (NotLoggedInException) cause;
            } else if (cause instanceof ProtocolException) {
                throw (ProtocolException) cause;
            } else if (cause instanceof ConnectionNotFoundException) {
                throw (ConnectionNotFoundException) cause;
            } else {
                throw e;
            }
        }
    }

    /**
     * Nine arguments: the four identity values, a SlotSet, then sub-location, location, phone and
     * age, all as strings.
     */
    public VponResponse getVponRequest(String userId, String domain, String deviceInfo, String key,
                                       SlotSet fields, String subLocation, String location,
                                       String phone, String age) throws NotLoggedInException, ConnectionNotFoundException, DataListener,
            ProtocolException {
        Object result;
        String method = "mcool2MscoVponRequest";
        Object[] args = new Object[]{userId, domain, deviceInfo, key, fields, subLocation,
                location, phone, age};
        long flags = 0L;
        try {
            result = (VponResponse) this.invoke(method, flags, args);
            return (VponResponse) result;
        } catch (DataListener e) {
            Throwable cause = e.getCause();
            if (cause instanceof NotLoggedInException) {
                throw (NotLoggedInException) cause;
            } else if (cause instanceof ProtocolException) {
                throw (ProtocolException) cause;
            } else if (cause instanceof ConnectionNotFoundException) {
                throw (ConnectionNotFoundException) cause;
            } else {
                throw e;
            }
        }
    }

    /**
     * Returns nothing; whatever invoke returns is discarded, so failure is signalled only by an
     * exception.
     */
    public void issueReport(String userId, String domain, String deviceInfo, String key, String reason,
                            String description, String postcode, String issueType) throws NotLoggedInException,
            ConnectionNotFoundException, DataListener, ProtocolException {
        String method = "mcool2MscoIssueReportRequest";
        Object[] args = new Object[]{userId, domain, deviceInfo, key, reason, description, postcode,
                issueType};
        long flags = 0L;
        try {
            this.invoke(method, flags, args);
        } catch (DataListener e) {
            Throwable cause = e.getCause();
            if (cause instanceof NotLoggedInException) {
                throw (NotLoggedInException) cause;
            } else if (cause instanceof ProtocolException) {
                throw (ProtocolException) cause;
            } else if (cause instanceof ConnectionNotFoundException) {
                throw (ConnectionNotFoundException) cause;
            } else {
                throw e;
            }
        }
    }

    /**
     * Passes last update, timestamp and publish date as strings after the identity values and
     * casts the reply to TickerResponse.
     */
    public TickerResponse getTicker(String userId, String domain, String deviceInfo, String key, String lastUpdate, String timestamp,
                                    String publishDate) throws NotLoggedInException, ConnectionNotFoundException, DataListener, ProtocolException {
        String method = "mcool2MscoTickerRequest";
        Object[] args = new Object[]{userId, domain, deviceInfo, key, lastUpdate, timestamp,
                publishDate};
        long flags = 0L;
        try {
            TickerResponse response = (TickerResponse) this.invoke(method, flags, args);
            return response;
        } catch (DataListener e) {
            Throwable cause = e.getCause();
            if (cause instanceof NotLoggedInException) {
                throw (NotLoggedInException) cause;
            } else if (cause instanceof ProtocolException) {
                throw (ProtocolException) cause;
            } else if (cause instanceof ConnectionNotFoundException) {
                throw (ConnectionNotFoundException) cause;
            } else {
                throw e;
            }
        }

    }

    /**
     * Type, subtype and country follow the identity values; the reply is cast to Banner.
     */
    public Banner getMad(String userId, String domain, String deviceInfo, String key, String type,
                              String subtype, String country) throws NotLoggedInException, ConnectionNotFoundException, DataListener,
            ProtocolException {
        String method = "mcool2MscoMadRequest";
        Object[] args = new Object[]{userId, domain, deviceInfo, key, type, subtype, country};
        long flags = 0L;
        try {
            Banner response = (Banner) this.invoke(method, flags, args);
            return response;
        } catch (DataListener e) {
            Throwable cause = e.getCause();
            if (cause instanceof NotLoggedInException) {
                throw (NotLoggedInException) cause;
            } else if (cause instanceof ProtocolException) {
                throw (ProtocolException) cause;
            } else if (cause instanceof ConnectionNotFoundException) {
                throw (ConnectionNotFoundException) cause;
            } else {
                throw e;
            }
        }

    }

    /**
     * Besides strings, this sends a Message3 object and a Date in the argument array, so invoke
     * must be able to carry both types; the reply is cast to ItemHolder.
     */
    public ItemHolder getChatMsg(String userId, String domain, String deviceInfo, String key, Message3 user,
                                  Date lastUpdate, String messageId, String message) throws NotLoggedInException,
            ConnectionNotFoundException, DataListener, ProtocolException {
        String method = "mcool2MscoChatMsgRequest";
        Object[] args = new Object[]{userId, domain, deviceInfo, key, user, lastUpdate, messageId,
                message};
        long flags = 0L;
        try {
            ItemHolder chatMessage = (ItemHolder) this.invoke(method, flags, args);
            return chatMessage;
        } catch (DataListener e) {
            Throwable cause = e.getCause();
            if (cause instanceof NotLoggedInException) {
                throw (NotLoggedInException) cause;
            } else if (cause instanceof ProtocolException) {
                throw (ProtocolException) cause;
            } else if (cause instanceof ConnectionNotFoundException) {
                throw (ConnectionNotFoundException) cause;
            } else {
                throw e;
            }
        }

    }

    /**
     * Argument order differs from the other requests: member number, country and store id lead,
     * then domain, device info, a last-update Date, key and timestamp, so the usual identity
     * prefix does not apply here.
     */
    public Reminder getMemLutRequest(String memberNumber, String country, String storeId, String domain,
                                        String deviceInfo, Date lastUpdate, String key,
                                        String timestamp) throws NotLoggedInException, ConnectionNotFoundException, DataListener, ProtocolException {
        Object result;
        String method = "mcool2MscoMemLutRequest";
        Object[] args = new Object[]{memberNumber, country, storeId, domain, deviceInfo, lastUpdate, key,
                timestamp};
        long flags = 0L;
        try {
            result = (Reminder) this.invoke(method, flags, args);
            return (Reminder) result;
        } catch (DataListener e) {
            Throwable cause = e.getCause();
            if (cause instanceof NotLoggedInException) {
                throw (NotLoggedInException) cause;
            } else if (cause instanceof ProtocolException) {
                throw (ProtocolException) cause;
            } else if (cause instanceof ConnectionNotFoundException) {
                throw (ConnectionNotFoundException) cause;
            } else {
                throw e;
            }
        }
    }

    /**
     * Same layout as the non-member request but with the member number inserted right after the
     * SlotSet, giving ten arguments.
     */
    public VponResponse getMemVponRequest(String userId, String domain, String deviceInfo, String key,
                                          SlotSet fields, String memberNumber, String subLocation, String location,
                                          String phone, String age) throws NotLoggedInException, ConnectionNotFoundException, DataListener,
            ProtocolException {
        Object result;
        String method = "mcool2MscoMemVponRequest";
        Object[] args = new Object[]{userId, domain, deviceInfo, key, fields, memberNumber, subLocation,
                location, phone, age};
        long flags = 0L;
        try {
            result = (VponResponse) this.invoke(method, flags, args);
            return (VponResponse) result;
        } catch (DataListener e) {
            Throwable cause = e.getCause();
            if (cause instanceof NotLoggedInException) {
                throw (NotLoggedInException) cause;
            } else if (cause instanceof ProtocolException) {
                throw (ProtocolException) cause;
            } else if (cause instanceof ConnectionNotFoundException) {
                throw (ConnectionNotFoundException) cause;
            } else {
                throw e;
            }
        }
    }

    /**
     * Nine string arguments, with page sent as text rather than a number; the reply is cast to
     * ShopResponse.
     */
    public ShopResponse getShopRequestByBrand(String userId, String domain, String deviceInfo, String key, String dataType, String shoptype, String brandName, String storeID, String page) throws NotLoggedInException, ConnectionNotFoundException, DataListener, ProtocolException {
        Object result;
        String method = "mcool2MscoShopRequestByBrand";
        Object[] args = new Object[]{userId, domain, deviceInfo, key, dataType, shoptype, brandName, storeID, page};
        long flags = 0L;
        try {
            result = (ShopResponse) this.invoke(method, flags, args);
            return (ShopResponse) result;
        } catch (DataListener e) {
            Throwable cause = e.getCause();
            if (cause instanceof NotLoggedInException) {
                throw (NotLoggedInException) cause;
            } else if (cause instanceof ProtocolException) {
                throw (ProtocolException) cause;
            } else if (cause instanceof ConnectionNotFoundException) {
                throw (ConnectionNotFoundException) cause;
            } else {
                throw e;
            }
        }
    }

    /**
     * Sends account, transaction and message details as strings, including redeemed points and
     * balance as text; like issueReport, it discards the reply and reports failure only by
     * exception.
     */
    public void citibankRedemption(String userId, String accountNumber, String userName, String transactionNumber, String specialRef, String redeemedPoints, String balance, String description, String messageBody) throws NotLoggedInException, ConnectionNotFoundException, DataListener, ProtocolException {
        String method = "mcool2MscoCitibankRedemptionRequest";
        Object[] args = new Object[]{userId, accountNumber, userName, transactionNumber, specialRef, redeemedPoints, balance, description, messageBody};
        long flags = 0L;
        try {
            this.invoke(method, flags, args);
        } catch (DataListener e) {
            Throwable cause = e.getCause();
            if (cause instanceof NotLoggedInException) {
                throw (NotLoggedInException) cause;
            } else if (cause instanceof ProtocolException) {
                throw (ProtocolException) cause;
            } else if (cause instanceof ConnectionNotFoundException) {
                throw (ConnectionNotFoundException) cause;
            } else {
                throw e;
            }
        }
    }

    public MscoClient(String url) {
        super(url);
    }
}
