package obvatia.proxy;

import obvatia.bl.Main;
import obvatia.bl.session.AppServer;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;

/**
 * The server's side of the remote bridge: an RMI registry on the server's port, with the bridge bound in it, that
 * runs each call on the bean of the server's context that implements the call's interface (the running
 * {@link AppServer} for the interfaces it implements).
 */
public class RemoteBridge implements IRemoteBridge {

	private static Registry registry;

	private static RemoteBridge bridge;

	/**
	 * Creates the registry on the port and binds the bridge in it, reachable under the host name.
	 */
	public static synchronized void bind(String hostName, int port) throws RemoteException {
		if (System.getProperty("java.rmi.server.hostname") == null)
			System.setProperty("java.rmi.server.hostname", hostName);
		registry = LocateRegistry.createRegistry(port);
		bridge = new RemoteBridge();
		registry.rebind(NAME, UnicastRemoteObject.exportObject(bridge, port));
	}

	/**
	 * Takes the bridge and its registry off the network.
	 */
	public static synchronized void unbind() {
		if (registry == null)
			return;
		try {
			UnicastRemoteObject.unexportObject(bridge, true);
			UnicastRemoteObject.unexportObject(registry, true);
		} catch (NoSuchObjectException e) {
			ExceptionHandlerServer.handleWithLogOnly(e, "The remote bridge was not bound");
		}
		registry = null;
		bridge = null;
	}

	public Object invoke(RemoteInvocation invocation) throws Exception {
		Class<?> type = invocation.getBeanInterface();
		if (!type.isInterface())
			throw new ServerArchipelException("Only interfaces of the server's beans are reached remotely", type.getName());
		Method method = type.getMethod(invocation.getMethodName(), invocation.getParameterTypes());
		if (invocation.getSession() != null)
			AppServer.startSession(invocation.getSession());
		try {
			Object bean = type.isInstance(AppServer.getInstance()) ? AppServer.getInstance() : Main.getBean(type);
			return method.invoke(bean, invocation.getArguments());
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof Exception)
				throw (Exception) e.getCause();
			throw e;
		} finally {
			AppServer.endSession();
		}
	}
}
