package obvatia.bl.session;

/**
 * The running application server as other servers and clients reach it over the remote bridge.
 */
public interface IAppServer {

    String getHostName();

    int getPortNumber();
}
