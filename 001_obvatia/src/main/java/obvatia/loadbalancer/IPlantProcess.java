package obvatia.loadbalancer;

import java.io.Serializable;

/**
 * A plant process as the load balancer hands it to the server that runs it.
 */
public interface IPlantProcess extends Serializable {

	long getID();
}
