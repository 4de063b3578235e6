package obvatia.dal.applicationaccess;

import obvatia.bl.applicationaccess.ApplicationServer;
import obvatia.exceptions.ServerArchipelException;

/**
 * The persistence of application servers.
 */
public interface IPDApplicationServer {

    long create(ApplicationServer po) throws ServerArchipelException;

    void loadInfo(ApplicationServer po) throws ServerArchipelException;

    /**
     * The application server on the host and port, or <code>null</code> when there is none.
     */
    ApplicationServer getApplicationServer(String serverName, int serverPort) throws ServerArchipelException;
}
