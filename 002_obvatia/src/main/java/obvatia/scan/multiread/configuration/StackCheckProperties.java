package obvatia.scan.multiread.configuration;

/**
 * The settings of the stack check: whether stacks are checked on the request of the Wilgengroep interface.
 */
public class StackCheckProperties {

    private final boolean wilgengroepInterface;

    public StackCheckProperties(boolean wilgengroepInterface) {
        this.wilgengroepInterface = wilgengroepInterface;
    }

    public boolean isWilgengroepInterface() {
        return wilgengroepInterface;
    }
}
