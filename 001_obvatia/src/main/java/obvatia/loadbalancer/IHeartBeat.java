package obvatia.loadbalancer;

import java.io.Serializable;

/**
 * What an application server of a cluster says of itself to the others: which server it is, and its status with the
 * processes it runs.
 */
public interface IHeartBeat extends Serializable {

	IApplicationServer getAppServer();

	HeartBeatStatus getStatus();
}
