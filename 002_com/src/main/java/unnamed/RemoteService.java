package unnamed;

import java.util.Date;

public interface RemoteService
{
    public byte[] fetchBytes(String fileName) throws DataListener;

    public Reminder fetchReport(String phone, String plan, String uid,
            String password, Date date, String device, String lang)
            throws NotLoggedInException, DataListener, ProtocolException;

    public TimedPair submitOrder(String phone, String pin, String zone,
            String email, SlotSet profile, String mobile, String userAgent,
            String isInternational, String rawData) throws NotLoggedInException,
            DataListener, ProtocolException;

    public Schedule requestToken(String phone, String code,
            String tid, String password, SlotSet slot, String appVersion, String refresh) throws NotLoggedInException,
            DataListener, ProtocolException;

    public Booking placeBooking(String uid, String password, String token, String sessionKey, SlotSet amount, String hashSecret, String hmac, String sgrf, String device) 
    	throws NotLoggedInException, DataListener, ProtocolException;

    public void sendMessage(String sessionId, String token,
            String previousPassword, String newPassword, String confirmPassword,
            String isHighEnd, String previousPackage, String callBackURL)
            throws NotLoggedInException, DataListener,
            ProtocolException;

    public UserProfile fetchProfile(String phonePrefix, String phone, String language, String phoneType, String osType, String imsi, String regId)
            throws NotLoggedInException, DataListener, ProtocolException;

    public Banner checkStatus(String sessionId, String token, String phone,
            String screenSize, String previousToken, String loginId,
            String resolution) throws NotLoggedInException, DataListener,
            ProtocolException;

    public ItemHolder fetchHistory(String sessionId, String phone, String screenSize, String resolution, Message3 message, Date slotStart, String categoryId,
            String rawData) throws NotLoggedInException, DataListener,
            ProtocolException;

    public Reminder fetchSummary(String phone, String name, String region,
            String newPwd, String note, Date slotStart, String serverName,
            String lang)
            throws NotLoggedInException, DataListener, ProtocolException;

    public Booking modifyBooking(String sessionId, String token, String phone,
            String deviceId, SlotSet pin, String displayed, String screenSize,
            String resolution, String rawData, String sessionId2)
            throws NotLoggedInException, DataListener, ProtocolException;

    public AccountInfo queryAccount(String rawData, String sessionId, String carrier, String model, String deviceId, String brand, String screenSize, String resolution, String userId) 
    	throws NotLoggedInException, DataListener, ProtocolException;

    public void deleteRecord(String nick, String email, String password,
    String deviceId, String shashCode, String chashCode, String clientVer,
    String imei, String sessionId) throws NotLoggedInException,
            DataListener, ProtocolException;
}
