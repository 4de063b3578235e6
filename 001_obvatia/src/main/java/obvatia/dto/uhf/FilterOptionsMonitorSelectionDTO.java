package obvatia.dto.uhf;

import java.io.Serializable;

/**
 * What the UHF monitor shows: the items scanned in the last number of hours (all when it is 0).
 */
public class FilterOptionsMonitorSelectionDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private int numberOfHours;

	public int getNumberOfHours() {
		return numberOfHours;
	}

	public void setNumberOfHours(int numberOfHours) {
		this.numberOfHours = numberOfHours;
	}
}
