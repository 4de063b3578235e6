package obvatia.loadbalancer;

import obvatia.bl.applicationaccess.PlantProcess;

/**
 * Runs one plant process on a load balancer slave and says how it stands.
 */
public interface IProcessExecutor extends Runnable {

	PlantProcess getPlantProcess();

	PlantProcessStatus getPlantProcessStatus();

	void kill();
}
