package obvatia.scan.multiread.configuration;

import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.uhf.UhfReaderConfiguration;

/**
 * Where the multi-read framework finds its settings: the workstation's, its RFID reader's and the stack check's.
 */
public interface ConfigurationManager {

    Workstation getWorkstationSettings();

    /** The configuration of the workstation's RFID reader, or <code>null</code> when it has none. */
    UhfReaderConfiguration getUhfReaderConfiguration();

    StackCheckProperties getStackCheckProperties();
}
