package obvatia.proxy;

/**
 * Hands a proxy's calls to a server, for example over its {@link IRemoteBridge}.
 */
@FunctionalInterface
public interface IRemoteBridgeClientInvoker {

	Object invoke(RemoteInvocation invocation) throws Exception;
}
