package obvatia.scan.multiread.configuration;

/**
 * The settings of the stack check: whether stacks are checked on the request of the Wilgengroep interface, and
 * whether the screen's list shows the items on the stack (so that items removed from the stack leave it) rather than the
 * contents read so far, grouped.
 */
public class StackCheckProperties {

    private final boolean wilgengroepInterface;

    private final boolean refreshUponRemoveItems;

    public StackCheckProperties(boolean wilgengroepInterface, boolean refreshUponRemoveItems) {
        this.wilgengroepInterface = wilgengroepInterface;
        this.refreshUponRemoveItems = refreshUponRemoveItems;
    }

    public boolean isWilgengroepInterface() {
        return wilgengroepInterface;
    }

    public boolean isRefreshUponRemoveItems() {
        return refreshUponRemoveItems;
    }
}
