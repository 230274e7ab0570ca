package unnamed;

import java.util.Date;

/**
 * The stored events ("活動快報") with the area and time of their last sync.
 */
public class CacheData extends ResourceCache {

    /** The root of the geo area tree, used before any area was synced. */
    private static final String ROOT_AREA = "886001000000000000000000";

    private ItemList events;

    public CacheData() {
        openStore(AppConfig.recordStoreName);
    }

    protected String keyFor(int index) {
        switch (index) {
            case 0:
                return "MdmSyncDatetime";
            case 1:
                return "MdmGeoArea";
            case 2:
                return "MdmList";
            default:
                throw new IllegalArgumentException("[CacheData][keyFor()] type not matched");
        }
    }

    /** The time of the last events sync, or null. */
    public Date getLastUpdate() {
        return (Date) readByIndex(0);
    }

    public void setSyncDate(Date date) {
        writeByIndex(date, 0);
    }

    /** The area of the last events sync, else the root area. */
    public ClientContext getClientContext() {
        ClientContext context = (ClientContext) readByIndex(1);
        if (context == null) {
            context = new ClientContext();
            context.setCode(ROOT_AREA);
        }
        return context;
    }

    public void setContext(ClientContext context) {
        writeByIndex(context, 1);
    }

    /** The events (Visit), or null before the first sync. */
    public ItemList getEvents() {
        if (events == null) {
            events = (ItemList) readByIndex(2);
        }
        return events;
    }

    public void setEvents(ItemList events) {
        writeByIndex(events, 2);
        this.events = events;
    }
}
