package obvatia.loadbalancer;

/**
 * Keeps the fail-over records of the processes that this server runs up to date.
 */
public interface IUpdateFailoverProcess extends IStoppableThread {

	void addService(IPlantProcess pp);

	void removeService(IPlantProcess pp);

	void setLoadBalancer(ILoadBalancerAppServer loadBalancerSlave);
}
