package obvatia.loadbalancer;

/**
 * A part of the load balancer on an application server (its slave or the cluster's master): the cluster it works in
 * and its log.
 */
public interface ILoadBalancerAppServer {

	long getAppServerClusterId();

	boolean isDebugEnabled();

	void debug(String message);

	void log(Exception th);

	void log(Exception th, String message);

	void log(String message);
}
