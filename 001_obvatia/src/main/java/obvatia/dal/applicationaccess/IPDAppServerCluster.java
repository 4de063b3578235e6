package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.AppServerCluster;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Timestamp;

/**
 * The persistence of clusters of application servers, with the master of each.
 */
public interface IPDAppServerCluster {

    long create(AppServerCluster po) throws ServerArchipelException;

    /** Loads the cluster with its master (server name and port) and the master's access time. */
    void loadInfo(AppServerCluster po) throws ServerArchipelException;

    /**
     * The cluster with the code, or <code>null</code> when there is none.
     */
    AppServerCluster getAppServerClusterByCode(String code) throws ServerArchipelException;

    /**
     * Makes the application server the master of the cluster, with the access time now, when the cluster has no
     * master, or has this one, or one that has not renewed its access time since the time given.
     *
     * @return whether the server is the master now
     */
    boolean takeMasterRole(long appServerClusterID, long applicationServerID, Timestamp staleBefore) throws ServerArchipelException;

    /**
     * Renews the master's access time, while the application server is the master of the cluster.
     *
     * @return whether the server is still the master
     */
    boolean renewMasterAccess(long appServerClusterID, long applicationServerID) throws ServerArchipelException;

    /** Leaves the cluster without master, if the application server is its master. */
    void releaseMasterRole(long appServerClusterID, long applicationServerID) throws ServerArchipelException;
}
