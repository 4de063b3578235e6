package obvatia.dal.uhf;

import obvatia.bl.uhf.UhfReaderConfiguration;
import obvatia.exceptions.ServerArchipelException;

/**
 * The persistence of UHF reader configurations.
 */
public interface IPDUhfReaderConfiguration {

	/**
	 * Loads the configuration into the object given; getUhfReaderConfigForWorkstation finds it by
	 * workstation, or null.
	 */
	void load(UhfReaderConfiguration po) throws ServerArchipelException;

	/**
	 * The configuration of the UHF reader at the workstation, or <code>null</code> when the workstation has none.
	 */
	UhfReaderConfiguration getUhfReaderConfigForWorkstation(long workstationID) throws ServerArchipelException;
}
