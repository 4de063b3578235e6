package obvatia.loadbalancer;

import java.io.Serializable;

/**
 * An application server as the load balancer knows it: where its remote bridge is reached.
 */
public interface IApplicationServer extends Serializable {

	long getID();

	String getServerName();

	int getServerPort();
}
