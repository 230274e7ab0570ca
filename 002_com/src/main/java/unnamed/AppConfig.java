package unnamed;

/**
 * Fixed settings of the coupon app.
 */
public class AppConfig {

    /** The record store of the events (CacheData). */
    public static final String recordStoreName = "VponMidletMdm";
}
