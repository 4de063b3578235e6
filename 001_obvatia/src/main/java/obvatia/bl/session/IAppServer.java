package obvatia.bl.session;

import obvatia.exceptions.ServerArchipelException;
import obvatia.loadbalancer.IHeartBeat;
import obvatia.loadbalancer.IPlantProcess;

import java.sql.Timestamp;

/**
 * The running application server as other servers and clients reach it over the remote bridge.
 */
public interface IAppServer {

    String getHostName();

    int getPortNumber();

    /** Takes the heart beat of the cluster's master and answers with this server's. */
    IHeartBeat getSlaveHeartBeat(IHeartBeat masterHeartBeat);

    /** Runs the plant process on this server; it is rescheduled unless it was started from a client. */
    IHeartBeat startProcess(Timestamp startedTime, IPlantProcess pp, boolean startedFromClient) throws ServerArchipelException;

    /** Kills the plant process, if it runs on this server. */
    IHeartBeat killProcess(long plantProcessId);
}
