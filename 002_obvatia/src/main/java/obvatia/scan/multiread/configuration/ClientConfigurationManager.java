/*
 * Supplies the client's multi-read settings. The workstation is read from the local settings on
 * every call. The reader configuration and the stack-check flags are asked of the application
 * server on first use and then kept. Both lazy getters are synchronized, so concurrent callers
 * share one request.
 */
package obvatia.scan.multiread.configuration;

import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.uhf.UhfReaderConfiguration;
import obvatia.proxy.ProxyAppServer;
import obvatia.swing.ABSSettings;
import obvatia.util.ExceptionHandler;

/**
 * The settings of the multi-read framework in the client: the workstation the client runs on, its reader's
 * configuration and the settings of the stack check (<code>STACKCHECKWILGENGROEP</code>,
 * <code>STACKCHECKREFRESHUPONREMOVEITEMS</code>), asked of the server once.
 */
public class ClientConfigurationManager implements ConfigurationManager {

    private UhfReaderConfiguration uhfReaderConfiguration;

    /**
     * Set only after the server answered, so a failed request is tried again on the next call; a
     * null answer (no reader) is kept and not asked again.
     */
    private boolean readerAsked;

    private StackCheckProperties stackCheckProperties;

    @Override
    public Workstation getWorkstationSettings() {
        return ABSSettings.getWorkstationSettings();
    }

    @Override
    public synchronized UhfReaderConfiguration getUhfReaderConfiguration() {
        if (!readerAsked) {
            try {
                uhfReaderConfiguration = ProxyAppServer.getInstance().getUhfMgr().getUhfReaderConfigForWorkstation(getWorkstationSettings().getID());
                readerAsked = true;
            } catch (Exception e) {
                ExceptionHandler.handle(e);
            }
        }
        return uhfReaderConfiguration;
    }

    @Override
    public synchronized StackCheckProperties getStackCheckProperties() {
        // setting never throws, so the properties are built and kept on the first call even when
        // the server cannot be reached.
        if (stackCheckProperties == null) {
            stackCheckProperties = new StackCheckProperties(setting("STACKCHECKWILGENGROEP", "stacks are checked without the Wilgengroep interface"),
                    setting("STACKCHECKREFRESHUPONREMOVEITEMS", "the stack's contents read so far are shown grouped"));
        }
        return stackCheckProperties;
    }

    private static boolean setting(String name, String otherwise) {
        try {
            return ProxyAppServer.getInstance().getBooleanSettingValue(name);
        } catch (Exception e) {
            ExceptionHandler.handleWithLogOnly(e, "No setting " + name + ": " + otherwise);
            // A setting that cannot be read counts as off, and the reason is only logged.
            return false;
        }
    }
}
