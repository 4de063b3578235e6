package obvatia.bl;

import obvatia.bl.scan.ScanService;
import obvatia.bl.uhf.UhfService;

/**
 * What the server's managers share: the services they hand work to, and their own bean of the server's context.
 */
public abstract class GenericManager {

    protected transient ScanService scanService;

    protected transient UhfService uhfService;

    /**
     * The manager's bean of the server's context: a call through it (unlike a call on <code>this</code>) runs in the
     * transaction its method's annotation asks for.
     */
    @SuppressWarnings("unchecked")
    protected <T extends GenericManager> T self(T manager) {
        return (T) Main.getBean(manager.getClass());
    }
}
