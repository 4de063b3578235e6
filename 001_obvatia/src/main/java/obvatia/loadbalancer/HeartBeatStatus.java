package obvatia.loadbalancer;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The status of an application server in its heart beat: 3 when it runs, 4 when it is shutting down; whether the
 * master should read the plant processes or the servers of the cluster again; the processes it runs.
 */
public class HeartBeatStatus implements Serializable {

	private static final long serialVersionUID = 1L;

	private int applicationServerStatus;
	private boolean plantProcessListNeedsRefresh;
	private boolean slaveListNeedsRefresh;
	private ArrayList<PlantProcessStatus> plantProcessStatuses = new ArrayList<PlantProcessStatus>();

	public int getApplicationServerStatus() {
		return applicationServerStatus;
	}

	public void setApplicationServerStatus(int applicationServerStatus) {
		this.applicationServerStatus = applicationServerStatus;
	}

	public boolean isPlantProcessListNeedsRefresh() {
		return plantProcessListNeedsRefresh;
	}

	public void setPlantProcessListNeedsRefresh(boolean plantProcessListNeedsRefresh) {
		this.plantProcessListNeedsRefresh = plantProcessListNeedsRefresh;
	}

	public boolean isSlaveListNeedsRefresh() {
		return slaveListNeedsRefresh;
	}

	public void setSlaveListNeedsRefresh(boolean slaveListNeedsRefresh) {
		this.slaveListNeedsRefresh = slaveListNeedsRefresh;
	}

	public ArrayList<PlantProcessStatus> getPlantProcessStatuses() {
		return plantProcessStatuses;
	}

	public void setPlantProcessStatuses(ArrayList<PlantProcessStatus> plantProcessStatuses) {
		this.plantProcessStatuses = plantProcessStatuses;
	}
}
