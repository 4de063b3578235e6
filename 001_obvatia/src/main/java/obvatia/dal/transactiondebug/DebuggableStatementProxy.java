/*
 * Wraps a transaction's JDBC connection in a dynamic proxy while transaction debug logging is on,
 * so that every statement it hands out is itself a proxy served by a new instance of this class.
 * That handler records the values bound by parameter index and picks up SQL passed straight to an
 * execute call. It times each execute between start() and end() and passes any returned result set
 * to processResultSet. All other calls go unchanged to the real statement.
 */
package obvatia.dal.transactiondebug;

import obvatia.dal.Transaction;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * One statement of a transaction's connection, while transaction debugging is on: it keeps the values bound to
 * it and logs each run, with its SQL, values and time, through {@link DebuggableStatement}.
 */
public class DebuggableStatementProxy extends DebuggableStatement implements InvocationHandler {

	private static final SqlFormatter formatter = new DefaultSqlFormatter();

	private final Statement statement;

	/**
	 * The SQL given to prepareStatement or prepareCall is set up at once, while a plain statement
	 * waits for the SQL of its execute call.
	 */
	private DebuggableStatementProxy(Transaction trans, Statement statement, String sql) {
		this.statement = statement;
		setTrans(trans);
		if (sql != null)
			setupStatement(sql, formatter);
	}

	/**
	 * The transaction's connection; while transaction debugging is on, one whose statements log their runs.
	 */
	public static Connection wrap(Transaction trans) {
		Connection con = trans.getInternalConnection();
		if (!TransactionDebugLogger.getInstance().isEnabled())
			return con;
		// Only calls returning a Statement are wrapped; CallableStatement is tested before
		// PreparedStatement because it extends it, so callers can still cast the proxy to the most
		// specific type.
		return (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class<?>[] { Connection.class }, (proxy, method, args) -> {
			Object result = call(con, method, args);
			if (!(result instanceof Statement))
				return result;
			Class<?> type = result instanceof CallableStatement ? CallableStatement.class : result instanceof PreparedStatement ? PreparedStatement.class : Statement.class;
			// For prepareStatement and prepareCall the first argument is the SQL; createStatement
			// has none and yields null.
			String sql = args != null && args.length > 0 && args[0] instanceof String ? (String) args[0] : null;
			return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, new DebuggableStatementProxy(trans, (Statement) result, sql));
		});
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		String name = method.getName();
		// For example setString(2, "x") stores "x" for parameter 2; setNull stores null instead of
		// its second argument, which is a type code and not a value.
		if (name.startsWith("set") && args != null && args.length >= 2 && args[0] instanceof Integer && getVariables() != null)
			saveObject((Integer) args[0], name.equals("setNull") ? null : args[1]);
		if (!name.startsWith("execute"))
			return call(statement, method, args);
		if (args != null && args.length > 0 && args[0] instanceof String)
			setupStatement((String) args[0], formatter);
		// With no SQL known there is nothing to log, so the call runs untimed.
		if (getSqlJava() == null)
			return call(statement, method, args);
		start();
		try {
			Object result = call(statement, method, args);
			if (result instanceof ResultSet)
				processResultSet((ResultSet) result);
			return result;
		} catch (OutOfMemoryError e) {
			handleOutOfMemory(e);
			throw e;
		} finally {
			// end() runs in finally, so a failing execute is still closed off in the log.
			end();
		}
	}

	private static Object call(Object target, Method method, Object[] args) throws Throwable {
		try {
			return method.invoke(target, args);
		} catch (InvocationTargetException e) {
			// Unwrapping lets callers see the driver's own SQLException rather than the reflection
			// wrapper.
			throw e.getCause();
		}
	}
}
