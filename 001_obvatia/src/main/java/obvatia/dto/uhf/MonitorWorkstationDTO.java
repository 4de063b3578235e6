package obvatia.dto.uhf;

import java.io.Serializable;

/**
 * A UHF workstation as the UHF monitor shows it: its code and its reader's last status (0 when none is known).
 */
public class MonitorWorkstationDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private long workstationID;
	private String workstationCode;
	private int readerStatus;

	public long getWorkstationID() {
		return workstationID;
	}

	public void setWorkstationID(long workstationID) {
		this.workstationID = workstationID;
	}

	public String getWorkstationCode() {
		return workstationCode;
	}

	public void setWorkstationCode(String workstationCode) {
		this.workstationCode = workstationCode;
	}

	public int getReaderStatus() {
		return readerStatus;
	}

	public void setReaderStatus(int readerStatus) {
		this.readerStatus = readerStatus;
	}
}
