package obvatia.proxy;

import obvatia.bl.session.Session;

import java.io.Serializable;

/**
 * One call that travels over the remote bridge: the interface of the server's bean that answers it, the method
 * with its parameter types, the arguments and the session of the caller (<code>null</code>: the server's own).
 */
public class RemoteInvocation implements Serializable {

	private static final long serialVersionUID = 1L;

	private final Class<?> beanInterface;
	private final String methodName;
	private final Class<?>[] parameterTypes;
	private final Object[] arguments;
	private final Session session;

	public RemoteInvocation(Class<?> beanInterface, String methodName, Class<?>[] parameterTypes, Object[] arguments, Session session) {
		this.beanInterface = beanInterface;
		this.methodName = methodName;
		this.parameterTypes = parameterTypes;
		this.arguments = arguments;
		this.session = session;
	}

	public Class<?> getBeanInterface() {
		return beanInterface;
	}

	public String getMethodName() {
		return methodName;
	}

	public Class<?>[] getParameterTypes() {
		return parameterTypes;
	}

	public Object[] getArguments() {
		return arguments;
	}

	public Session getSession() {
		return session;
	}
}
