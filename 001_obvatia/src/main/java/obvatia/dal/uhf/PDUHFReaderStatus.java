/*
 * Maps UHFReaderStatus objects to the table UHFREADERSTATUS and finds the status of a reader
 * configuration.
 */
package obvatia.dal.uhf;

import obvatia.bl.uhf.UHFReaderStatus;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>UHFReaderStatus</code> persistent object class.
 */
@Repository
public final class PDUHFReaderStatus extends TablePersistenceDelegate<UHFReaderStatus> implements IPDUHFReaderStatus {

	public PDUHFReaderStatus() {
		super("UHFREADERSTATUS",
				"UHFREADERCONFIGURATION_ID", "uhfReaderConfiguration",
				"STATUS", "status");
	}

	public UHFReaderStatus findUHFReaderStatus(long uhfReaderConfigurationID) throws ServerArchipelException {
		ArrayList<UHFReaderStatus> statuses = loadWhere("UHFREADERCONFIGURATION_ID = ?", uhfReaderConfigurationID);
		// Returns null when the configuration has no status row; with several rows, the first is
		// taken, and no order is given.
		return statuses.isEmpty() ? null : statuses.get(0);
	}
}
