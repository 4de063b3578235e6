package obvatia.dal.uhf;

import obvatia.bl.uhf.UHFReaderStatus;
import obvatia.exceptions.ServerArchipelException;

/**
 * The persistence of the statuses of UHF readers.
 */
public interface IPDUHFReaderStatus {

	/**
	 * Inserts the status; findUHFReaderStatus answers null for a configuration until one is
	 * created.
	 */
	long create(UHFReaderStatus po) throws ServerArchipelException;

	/**
	 * Updates a status already created.
	 */
	void store(UHFReaderStatus po) throws ServerArchipelException;

	/**
	 * The status of the reader with the configuration, or <code>null</code> when none is known yet.
	 */
	UHFReaderStatus findUHFReaderStatus(long uhfReaderConfigurationID) throws ServerArchipelException;
}
