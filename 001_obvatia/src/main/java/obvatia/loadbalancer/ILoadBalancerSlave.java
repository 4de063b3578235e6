package obvatia.loadbalancer;

import obvatia.bl.applicationaccess.FailOverProcess;
import obvatia.bl.session.IAppServer;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Timestamp;

/**
 * The load balancer's part on every application server of a cluster: it runs the processes the master hands it,
 * answers the master's heart beats and, while it is not the master, watches that the master is alive.
 */
public interface ILoadBalancerSlave extends ILoadBalancerAppServer {

	void initialize(long appServerClusterId);

	long getActualApplicationServerId();

	/** The master of the cluster while it is alive, else <code>null</code>. */
	IApplicationServer getMasterInMyCluster();

	void becomeMaster();

	/** Starts watching the master. */
	void startService();

	void stopService();

	/** This server's heart beat, as the server given (this one when <code>null</code>). */
	IHeartBeat fillHeartBeat(IApplicationServer applicationServer);

	/** Takes the master's heart beat and answers with this server's. */
	IHeartBeat getSlaveHeartBeat(IHeartBeat masterHeartBeat);

	IHeartBeat getMasterHeartBeat();

	/** When the master last asked for this server's heart beat. */
	Timestamp getLastSlaveAccessedTime();

	IHeartBeat startProcess(Timestamp startedTime, IPlantProcess pp, boolean startedFromClient) throws ServerArchipelException;

	IHeartBeat killProcess(long plantProcessId);

	void killAllRunningProcesses();

	void removeProcessForMonitoring(FailOverProcess plantProcess);

	/** The server reached over its remote bridge, or <code>null</code> when it does not answer. */
	IAppServer getRemoteApplicationServerInstanceUsingBridgeAndAnonymousInvoker(IApplicationServer applicationServer);
}
