package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.ApplicationServer;
import obvatia.exceptions.ServerArchipelException;

import java.util.ArrayList;

/**
 * The persistence of the application servers each cluster holds; a server is in one cluster.
 */
public interface IPDAppServerClusterContent {

    /** Puts the application server in the cluster (out of any other). */
    void addApplicationServer(long appServerClusterID, long applicationServerID) throws ServerArchipelException;

    /** The application servers of the cluster, by their IDs. */
    ArrayList<ApplicationServer> getApplicationServers(long appServerClusterID) throws ServerArchipelException;
}
