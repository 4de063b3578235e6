package obvatia.proxy;

import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.session.IAppServerMgr;
import obvatia.bl.session.Session;
import obvatia.bl.uhf.IUhfMgr;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.PropertiesChecked;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;

import javax.naming.NamingException;

/**
 * A client's connection to the application server. Its managers are proxies of the managers' interfaces: each call
 * travels as a {@link RemoteInvocation}, in the session of the user logged in, to the server's bean of that
 * interface.
 */
public class ProxyAppServer {

	private static ProxyAppServer instance;

	private final IRemoteBridgeClientInvoker invoker;

	private Session session;

	public ProxyAppServer(IRemoteBridgeClientInvoker invoker) {
		this.invoker = invoker;
	}

	/**
	 * The client's connection to the server that <code>Config/absclient.properties</code> names
	 * (<code>SERVERHOSTNAME</code>, <code>SERVERPORT</code>), made on the first call.
	 */
	public static synchronized ProxyAppServer getInstance() {
		if (instance == null) {
			PropertiesChecked prop = getClientProperties();
			String hostName = prop.getProperty("SERVERHOSTNAME", "localhost");
			int port = Integer.parseInt(prop.getProperty("SERVERPORT", "1099"));
			try {
				instance = connect(hostName, port);
			} catch (NamingException e) {
				throw new IllegalStateException("The server " + hostName + ":" + port + " cannot be reached", e);
			}
		}
		return instance;
	}

	/**
	 * A new connection to the server on the host and port, not logged in yet.
	 */
	public static ProxyAppServer connect(String hostName, int port) throws NamingException {
		IRemoteBridge bridge = ProxyAppServerCommon.retreiveRemoteBridge(true, hostName, port);
		return new ProxyAppServer(bridge::invoke);
	}

	/**
	 * The client's settings, <code>Config/absclient.properties</code> under the working folder.
	 */
	public static PropertiesChecked getClientProperties() {
		PropertiesChecked prop = new PropertiesChecked(null);
		try {
			prop.load(new File("Config", "absclient.properties").getAbsolutePath());
		} catch (IOException e) {
			throw new IllegalStateException("No settings file Config/absclient.properties", e);
		}
		return prop;
	}

	/**
	 * A proxy of the interface whose calls the invoker hands to the server, in the session (<code>null</code>: the
	 * server's own).
	 */
	public static Object createProxy(Class<?> beanInterface, IRemoteBridgeClientInvoker invoker, Session session) {
		return Proxy.newProxyInstance(beanInterface.getClassLoader(), new Class<?>[] { beanInterface },
				(proxy, method, args) -> invoker.invoke(
						new RemoteInvocation(beanInterface, method.getName(), method.getParameterTypes(), args, session)));
	}

	/**
	 * Logs in as the system user: the calls that follow run in the user's session.
	 * 
	 * @throws ServerArchipelException
	 *             when the name or password is wrong
	 */
	public SysUserProfile login(String userName, String password) throws ServerArchipelException {
		SysUserProfile user = getAppServerMgr().login(userName, password);
		session = new Session(user);
		return user;
	}

	public IAppServerMgr getAppServerMgr() {
		return (IAppServerMgr) createProxy(IAppServerMgr.class, invoker, session);
	}

	public IUhfMgr getUhfMgr() {
		return (IUhfMgr) createProxy(IUhfMgr.class, invoker, session);
	}
}
