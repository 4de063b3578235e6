/*
 * Maps UhfReaderConfiguration objects to the table UHFREADERCONFIGURATION through column and
 * property pairs, and finds the configuration assigned to a workstation.
 */
package obvatia.dal.uhf;

import obvatia.bl.uhf.UhfReaderConfiguration;
import obvatia.dal.TablePersistenceDelegate;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

import org.springframework.stereotype.Repository;

/**
 * This class handles the persistence-related behaviour of the <code>UhfReaderConfiguration</code> persistent object
 * class.
 */
@Repository
public final class PDUhfReaderConfiguration extends TablePersistenceDelegate<UhfReaderConfiguration> implements IPDUhfReaderConfiguration {

	public PDUhfReaderConfiguration() {
		super("UHFREADERCONFIGURATION",
				"DESCRIPTION", "description",
				"IPADDRESS", "ipAddress",
				"UHFREGION_ID", "uhfRegion",
				"UHFTAGFILTER_ID", "uhfTagFilter",
				"TRANSACTIONTYPE_ID", "transactionType",
				"PORTNUMBER", "portNumber",
				"SENSORCONFIGURATION", "sensorConfiguration",
				"READERSTARTSTOPCONTROL", "readerStartStopControl");
	}

	public UhfReaderConfiguration getUhfReaderConfigForWorkstation(long workstationID) throws ServerArchipelException {
		// The configuration is reached through the workstation's rows in WORKSTATIONUHFREADER.
		ArrayList<UhfReaderConfiguration> configurations = loadWhere("UHFREADERCONFIGURATION_ID in "
				+ "(select UHFREADERCONFIGURATION_ID from WORKSTATIONUHFREADER where WORKSTATION_ID = ?)", workstationID);
		// Gives null when the workstation has no reader; when it has several, the query sets no
		// order, so which one is returned is up to the database.
		return configurations.isEmpty() ? null : configurations.get(0);
	}
}
