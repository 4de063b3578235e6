package obvatia.proxy;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * What every caller of a server shares: finding the server's remote bridge in the RMI registry on its host and
 * port.
 */
public class ProxyAppServerCommon {

	private static final Map<String, IRemoteBridge> bridges = new ConcurrentHashMap<>();

	/**
	 * The remote bridge of the server on the host and port.
	 * 
	 * @param reuse
	 *            <code>true</code> hands back the bridge found before for that server, if any; <code>false</code>
	 *            looks it up again (to see whether the server still answers)
	 * @throws NamingException
	 *             when no server answers there
	 */
	public static IRemoteBridge retreiveRemoteBridge(boolean reuse, String hostName, int port) throws NamingException {
		String url = "rmi://" + hostName + ":" + port + "/" + IRemoteBridge.NAME;
		IRemoteBridge bridge = reuse ? bridges.get(url) : null;
		if (bridge == null) {
			bridge = InitialContext.doLookup(url);
			bridges.put(url, bridge);
		}
		return bridge;
	}
}
