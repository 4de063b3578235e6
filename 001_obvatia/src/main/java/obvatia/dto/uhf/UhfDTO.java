package obvatia.dto.uhf;

import java.io.Serializable;

/**
 * Who calls the UHF manager: the plant of the calling station or concentrator.
 */
public class UhfDTO implements Serializable {

	private static final long serialVersionUID = 1L;

	private long plantID;

	public long getPlantID() {
		return plantID;
	}

	public void setPlantID(long plantID) {
		this.plantID = plantID;
	}
}
