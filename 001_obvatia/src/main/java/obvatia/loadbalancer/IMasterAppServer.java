package obvatia.loadbalancer;

/**
 * The master of a cluster: it runs the due plant processes of the cluster on its slaves.
 */
public interface IMasterAppServer extends ILoadBalancerAppServer {

	void start();

	void stop();
}
