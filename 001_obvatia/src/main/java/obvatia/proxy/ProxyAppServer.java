package obvatia.proxy;

import obvatia.bl.applicationaccess.IApplicationAccessMgr;
import obvatia.bl.applicationaccess.SysUserProfile;
import obvatia.bl.applicationaccess.Workstation;
import obvatia.bl.billing.IBillingMgr;
import obvatia.bl.customer.ICustomerMgr;
import obvatia.bl.customer.Language;
import obvatia.bl.delivery.IDeliveryMgr;
import obvatia.bl.garment.IGarmentMgr;
import obvatia.bl.garment.IStockRoomMgr;
import obvatia.bl.plant.IPlantMgr;
import obvatia.bl.product.IProductMgr;
import obvatia.bl.scan.IScanMgr;
import obvatia.bl.session.IAppServerMgr;
import obvatia.bl.session.Session;
import obvatia.bl.uhf.IUhfMgr;
import obvatia.bl.webservices.IWebservicesMgr;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.PropertiesChecked;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Proxy;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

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

	private final Map<Long, String> sysUserNames = new ConcurrentHashMap<>();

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
	 * The client's settings, <code>Config/absclient.properties</code> under the working folder, else under its parent
	 * (as a module's folder finds the checkout's settings).
	 */
	public static PropertiesChecked getClientProperties() {
		PropertiesChecked prop = new PropertiesChecked(null);
		File file = new File("Config", "absclient.properties");
		if (!file.exists())
			file = new File(new File("").getAbsoluteFile().getParentFile(), file.getPath());
		try {
			prop.load(file.getAbsolutePath());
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
	 * Logs in as the system user: the calls that follow run in the user's session, which ends when the client's JVM
	 * exits (or the next user logs in).
	 * 
	 * @throws ServerArchipelException
	 *             when the name or password is wrong
	 */
	public SysUserProfile login(String userName, String password) throws ServerArchipelException {
		Session previous = session;
		session = getAppServerMgr().login(userName, password);
		if (previous != null)
			((IAppServerMgr) createProxy(IAppServerMgr.class, invoker, previous)).logout();
		else
			Runtime.getRuntime().addShutdownHook(new Thread(this::logout));
		return session.getSysUserProfile();
	}

	/**
	 * Logs the user out: the server no longer lists the session.
	 */
	public void logout() {
		getAppServerMgr().logout();
	}

	public IAppServerMgr getAppServerMgr() {
		return (IAppServerMgr) createProxy(IAppServerMgr.class, invoker, session);
	}

	/**
	 * Makes the connection the client's: the one {@link #getInstance()} answers from now on.
	 */
	public static synchronized void setInstance(ProxyAppServer server) {
		instance = server;
	}

	/**
	 * Whether the server's licence grants the module in the plant with the code.
	 */
	public boolean hasModule(String plantCode, String module) {
		return getAppServerMgr().hasModule(plantCode, module);
	}

	/**
	 * The number the setting has for the plant of the user's business unit.
	 *
	 * @throws ServerArchipelException when the setting is missing or no number
	 */
	public int getIntegerSettingValue(String name) throws ServerArchipelException {
		return getAppServerMgr().getIntegerSettingValue(name);
	}

	/**
	 * The name of the system user with the ID, asked of the server once a user; <code>null</code> for the server itself or
	 * an unknown user.
	 */
	public String getSysUserName(long sysUserID) {
		return sysUserNames.computeIfAbsent(sysUserID, id -> {
			try {
				return getAppServerMgr().getSysUserName(id);
			} catch (ServerArchipelException e) {
				return null;
			}
		});
	}

	public IApplicationAccessMgr getApplicationAccessMgr() {
		return (IApplicationAccessMgr) createProxy(IApplicationAccessMgr.class, invoker, session);
	}

	public ICustomerMgr getCustomerMgr() {
		return (ICustomerMgr) createProxy(ICustomerMgr.class, invoker, session);
	}

	public IGarmentMgr getGarmentMgr() {
		return (IGarmentMgr) createProxy(IGarmentMgr.class, invoker, session);
	}

	public IStockRoomMgr getStockRoomMgr() {
		return (IStockRoomMgr) createProxy(IStockRoomMgr.class, invoker, session);
	}

	public IProductMgr getProductMgr() {
		return (IProductMgr) createProxy(IProductMgr.class, invoker, session);
	}

	public IUhfMgr getUhfMgr() {
		return (IUhfMgr) createProxy(IUhfMgr.class, invoker, session);
	}

	/**
	 * Says which workstation the client runs on: the calls that follow run for it.
	 */
	public void setCurrentWorkstation(Workstation workstation) {
		session.setCurrentWorkstation(workstation);
	}

	/**
	 * Whether the setting for all plants is Y.
	 *
	 * @throws ServerArchipelException when the setting is missing
	 */
	public boolean getBooleanSettingValue(String name) throws ServerArchipelException {
		return getAppServerMgr().getBooleanSettingValue(name);
	}

	public IScanMgr getScanMgr() {
		return (IScanMgr) createProxy(IScanMgr.class, invoker, session);
	}

	public IDeliveryMgr getDeliveryMgr() {
		return (IDeliveryMgr) createProxy(IDeliveryMgr.class, invoker, session);
	}

	public IBillingMgr getBillingMgr() {
		return (IBillingMgr) createProxy(IBillingMgr.class, invoker, session);
	}

	public IWebservicesMgr getWebservicesMgr() {
		return (IWebservicesMgr) createProxy(IWebservicesMgr.class, invoker, session);
	}

	/**
	 * Whether settlement runs in the plant of the user's business unit (its module is licensed there).
	 */
	public boolean isSettlementActive() {
		return getAppServerMgr().isSettlementActive();
	}

	public IPlantMgr getPlantMgr() {
		return (IPlantMgr) createProxy(IPlantMgr.class, invoker, session);
	}

	/**
	 * Says which language the user works in: the calls that follow run in it.
	 */
	public void setCurrentLanguage(Language language) {
		session.setCurrentLanguage(language);
	}
}
