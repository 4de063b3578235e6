package obvatia.proxy;

import java.rmi.Remote;

/**
 * The server's remote object, bound in the RMI registry on the server's port under {@link #NAME}: it runs the
 * calls of clients and other servers on the server's beans.
 */
public interface IRemoteBridge extends Remote {

	String NAME = "IRemoteBridge";

	/**
	 * Runs the call on the server's bean of its interface, in the caller's session, and returns what the bean
	 * returns; what the bean throws is thrown to the caller.
	 */
	Object invoke(RemoteInvocation invocation) throws Exception;
}
