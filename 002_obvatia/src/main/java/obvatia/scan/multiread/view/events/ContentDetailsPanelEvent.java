package obvatia.scan.multiread.view.events;

/**
 * What the user asked of the details panel of a multi-read screen, by its code (such as
 * <code>SWITCH_REJECT_MODE</code>).
 */
public class ContentDetailsPanelEvent {

    private final String eventCode;

    public ContentDetailsPanelEvent(String eventCode) {
        this.eventCode = eventCode;
    }

    public String getEventCode() {
        return eventCode;
    }
}
