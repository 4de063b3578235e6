package obvatia.bl.applicationaccess;

import obvatia.bl.PersistentObject;
import obvatia.loadbalancer.IApplicationServer;

/**
 * An application server of the company, known by the host name and port its remote bridge is reached on.
 */
public class ApplicationServer extends PersistentObject implements IApplicationServer {

    private static final long serialVersionUID = 1L;

    private String serverName;
    private int serverPort;

    public ApplicationServer() {
    }

    public ApplicationServer(long id) {
        super(id);
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public int getServerPort() {
        return serverPort;
    }

    public void setServerPort(int serverPort) {
        this.serverPort = serverPort;
    }

    @Override
    public String toString() {
        return serverName + ":" + serverPort;
    }
}
