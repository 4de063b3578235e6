/*
 * Holds the stored settings of one UHF reader as a persistent bean with no logic of its own: where
 * it is reached (IP address and port), its radio region, tag filter and transaction type, and two
 * integer settings. UhfService loads one to put its description and IP address into the status
 * mails, while UHFReaderStatus and WorkstationUHFReader refer to it.
 */
package obvatia.bl.uhf;

import obvatia.bl.PersistentObject;
import obvatia.bl.scan.TransactionType;

/**
 * The configuration of a UHF (RFID) reader: where it is reached, the radio region and tag filter it reads with, and
 * the scan transaction its workstation makes of the tags it reads.
 */
public class UhfReaderConfiguration extends PersistentObject {

	private static final long serialVersionUID = 1L;

	private String description;
	private String ipAddress;
	private UhfRegion uhfRegion;
	private UHFTagFilter uhfTagFilter;
	private TransactionType transactionType;
	/**
	 * Goes with ipAddress; an unset port reads as zero, the int default.
	 */
	private int portNumber;
	private int sensorConfiguration;
	private int readerStartStopControl;

	public UhfReaderConfiguration() {
	}

	/**
	 * Sets only the ID; UhfService uses such an instance as the target of a new status record, or
	 * fills it by loading it before reading its description and IP address.
	 */
	public UhfReaderConfiguration(long id) {
		super(id);
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public UhfRegion getUhfRegion() {
		return uhfRegion;
	}

	public void setUhfRegion(UhfRegion uhfRegion) {
		this.uhfRegion = uhfRegion;
	}

	public UHFTagFilter getUhfTagFilter() {
		return uhfTagFilter;
	}

	public void setUhfTagFilter(UHFTagFilter uhfTagFilter) {
		this.uhfTagFilter = uhfTagFilter;
	}

	public TransactionType getTransactionType() {
		return transactionType;
	}

	public void setTransactionType(TransactionType transactionType) {
		this.transactionType = transactionType;
	}

	public int getPortNumber() {
		return portNumber;
	}

	public void setPortNumber(int portNumber) {
		this.portNumber = portNumber;
	}

	public int getSensorConfiguration() {
		return sensorConfiguration;
	}

	public void setSensorConfiguration(int sensorConfiguration) {
		this.sensorConfiguration = sensorConfiguration;
	}

	public int getReaderStartStopControl() {
		return readerStartStopControl;
	}

	public void setReaderStartStopControl(int readerStartStopControl) {
		this.readerStartStopControl = readerStartStopControl;
	}
}
