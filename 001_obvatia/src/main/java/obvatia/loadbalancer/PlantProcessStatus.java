package obvatia.loadbalancer;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * How a process stands on the server that runs it: 1 running, 2 ended, 3 failed, 4 killed; and when that was seen.
 */
public class PlantProcessStatus implements Serializable {

	private static final long serialVersionUID = 1L;

	private IPlantProcess plantProcess;
	private int status;
	private Timestamp lastUpdatedTimestamp;

	public IPlantProcess getPlantProcess() {
		return plantProcess;
	}

	public void setPlantProcess(IPlantProcess plantProcess) {
		this.plantProcess = plantProcess;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public Timestamp getLastUpdatedTimestamp() {
		return lastUpdatedTimestamp;
	}

	public void setLastUpdatedTimestamp(Timestamp lastUpdatedTimestamp) {
		this.lastUpdatedTimestamp = lastUpdatedTimestamp;
	}
}
