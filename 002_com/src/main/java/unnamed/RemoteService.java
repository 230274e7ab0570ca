/*
 * Declares the remote requests the program can make, each taking its arguments as strings, dates
 * or SlotSet values and returning a typed response object or nothing. Every request but getImage
 * may throw NotLoggedInException and ProtocolException; all of them may throw
 * ConnectionNotFoundException and DataListener, which is therefore used as an exception type. No
 * state or call order is declared here; that rests with implementations.
 */
package unnamed;

import java.util.Date;

import javax.microedition.io.ConnectionNotFoundException;

public interface RemoteService
{
    /**
     * Returns the raw bytes for a file name; unlike the other requests it declares no login or
     * protocol failure, only connection and DataListener failures.
     */
    public byte[] getImage(String fileName) throws ConnectionNotFoundException, DataListener;

    /**
     * Takes a Date alongside its strings and returns a Reminder, the same result type as
     * getMemLutRequest.
     */
    public Reminder getLutRequest(String phone, String plan, String uid,
            String password, Date date, String device, String lang)
            throws NotLoggedInException, ConnectionNotFoundException, DataListener, ProtocolException;

    public TimedPair getMdmRequest(String phone, String pin, String zone,
            String email, SlotSet profile, String mobile, String userAgent,
            String isInternational, String rawData) throws NotLoggedInException,
            ConnectionNotFoundException, DataListener, ProtocolException;

    public Schedule getCollRequest(String phone, String code,
            String tid, String password, SlotSet slot, String appVersion, String refresh) throws NotLoggedInException,
            ConnectionNotFoundException, DataListener, ProtocolException;

    /**
     * Returns the VponResponse type also produced by getMemVponRequest; the amount is passed as a
     * SlotSet rather than a string.
     */
    public VponResponse getVponRequest(String uid, String password, String token, String sessionKey, SlotSet amount, String hashSecret, String hmac, String sgrf, String device) 
    	throws NotLoggedInException, ConnectionNotFoundException, DataListener, ProtocolException;

    /**
     * Returns nothing, so success is known only by the absence of an exception.
     */
    public void issueReport(String sessionId, String token,
            String previousPassword, String newPassword, String confirmPassword,
            String isHighEnd, String previousPackage, String callBackURL)
            throws NotLoggedInException, ConnectionNotFoundException, DataListener,
            ProtocolException;

    public TickerResponse getTicker(String phonePrefix, String phone, String language, String phoneType, String osType, String imsi, String regId)
            throws NotLoggedInException, ConnectionNotFoundException, DataListener, ProtocolException;

    public Banner getMad(String sessionId, String token, String phone,
            String screenSize, String previousToken, String loginId,
            String resolution) throws NotLoggedInException, ConnectionNotFoundException, DataListener,
            ProtocolException;

    /**
     * The only request here that takes a Message3; it also takes a Date and returns an ItemHolder.
     */
    public ItemHolder getChatMsg(String sessionId, String phone, String screenSize, String resolution, Message3 message, Date slotStart, String categoryId,
            String rawData) throws NotLoggedInException, ConnectionNotFoundException, DataListener,
            ProtocolException;

    public Reminder getMemLutRequest(String phone, String name, String region,
            String newPwd, String note, Date slotStart, String serverName,
            String lang)
            throws NotLoggedInException, ConnectionNotFoundException, DataListener, ProtocolException;

    public VponResponse getMemVponRequest(String sessionId, String token, String phone,
            String deviceId, SlotSet pin, String displayed, String screenSize,
            String resolution, String rawData, String sessionId2)
            throws NotLoggedInException, ConnectionNotFoundException, DataListener, ProtocolException;

    public ShopResponse getShopRequestByBrand(String rawData, String sessionId, String carrier, String model, String deviceId, String brand, String screenSize, String resolution, String userId) 
    	throws NotLoggedInException, ConnectionNotFoundException, DataListener, ProtocolException;

    /**
     * Like issueReport it returns void, so callers learn of failure only through the declared
     * exceptions.
     */
    public void citibankRedemption(String nick, String email, String password,
    String deviceId, String shashCode, String chashCode, String clientVer,
    String imei, String sessionId) throws NotLoggedInException,
            ConnectionNotFoundException, DataListener, ProtocolException;
}
