/*
 * Implements IHeartBeat as a plain mutable holder. The server and its status are set through
 * setters, are null until set, and are returned as stored.
 */
package obvatia.loadbalancer;

public class HeartBeat implements IHeartBeat {

	private static final long serialVersionUID = 1L;

	private IApplicationServer appServer;
	private HeartBeatStatus status;

	public IApplicationServer getAppServer() {
		return appServer;
	}

	public void setAppServer(IApplicationServer appServer) {
		this.appServer = appServer;
	}

	public HeartBeatStatus getStatus() {
		return status;
	}

	public void setStatus(HeartBeatStatus status) {
		this.status = status;
	}
}
