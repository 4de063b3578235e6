package obvatia.dal;

import obvatia.bl.ServerMgr;
import obvatia.bl.session.Session;
import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.ABSResourceBundle;
import obvatia.util.SingletonException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Hands out the server's database transactions. There is one transaction manager for the server's normal work
 * and, where the server has one, another for its batch work.
 */
public abstract class TransactionManager {

    public static final String BATCH = "BATCH";

    protected static TransactionManager transactionManager = null;

    protected static TransactionManager transactionManagerBatch = null;

    protected static final ABSResourceBundle res = ABSResourceBundle.getBundle("ServerMessages_Res");

    protected volatile boolean serverShutDown = false;

    private String transactionManagertype = "NORMAL";

    /** The transactions given out and not yet closed, kept while the server runs in debug working mode. */
    private final Set<Transaction> openTransactions = ConcurrentHashMap.newKeySet();

    /**
     * Registers the new transaction manager as the server's (normal) one.
     */
    protected TransactionManager() throws SingletonException {
        if (transactionManager != null)
            throw new SingletonException("The transaction manager exists already");
        transactionManager = this;
    }

    /**
     * Registers the new transaction manager as the server's one of that type (<code>BATCH</code> or normal).
     */
    protected TransactionManager(String transactionManagertype) throws SingletonException {
        if (BATCH.equals(transactionManagertype)) {
            if (transactionManagerBatch != null)
                throw new SingletonException("The batch transaction manager exists already");
            transactionManagerBatch = this;
        } else {
            if (transactionManager != null)
                throw new SingletonException("The transaction manager exists already");
            transactionManager = this;
        }
        this.transactionManagertype = transactionManagertype;
    }

    public String getTransactionManagertype() {
        return transactionManagertype;
    }

    public void setTransactionManagertype(String transactionManagertype) {
        this.transactionManagertype = transactionManagertype;
    }

    /**
     * Keeps count of the open transactions in debug working mode: <code>0</code> when the transaction is given
     * out, <code>1</code> when it is closed; the count is logged.
     */
    protected void maintainOpenTransactions(Transaction trans, int action) {
        if (action == 0)
            openTransactions.add(trans);
        else
            openTransactions.remove(trans);
        ExceptionHandlerServer.addToLogOnly("Open transactions of " + transactionManagertype + ": " + openTransactions.size(), 2);
    }

    public static TransactionManager getInstance() {
        return transactionManager;
    }

    /**
     * The transaction manager of that type; the normal one where the server has none of that type.
     */
    public static TransactionManager getInstance(String transactionManagerType) {
        if (BATCH.equals(transactionManagerType) && transactionManagerBatch != null)
            return transactionManagerBatch;
        return transactionManager;
    }

    /**
     * A transaction for the system user of the session, for the named method of the named class.
     */
    public Transaction getTransaction(Session session, String className, String methodName) throws ServerArchipelException {
        checkNotShutDown(className, methodName);
        Transaction trans = getTransaction(session.getSysUserProfile() != null ? session.getSysUserProfile().getID() : 0);
        showOpenedConnections();
        return trans;
    }

    /**
     * A transaction of the server itself, outside any session.
     */
    public Transaction getServerTransaction(String className, String methodName) throws ServerArchipelException {
        checkNotShutDown(className, methodName);
        Transaction trans = getTransaction(0);
        showOpenedConnections();
        return trans;
    }

    private void checkNotShutDown(String className, String methodName) throws ServerArchipelException {
        if (serverShutDown)
            throw new ServerArchipelException(res.getString("msgServer_shut_down"), className + "." + methodName);
    }

    /**
     * Gives a transaction back: its uncommitted work is rolled back.
     */
    public void releaseTransaction(Transaction trans) {
        if (trans != null && trans.isCachingInternal())
            trans.internalStopCaching();
        closeTransaction(trans, false);
        showOpenedConnections();
    }

    /** Shows the connections in use in the server's window. */
    private void showOpenedConnections() {
        if (ServerMgr.getPropertiesFile() != null)
            ServerMgr.getServerUI().setConnectionsSingleOpened(Long.parseLong(ServerMgr.getPropertiesFile().getProperty("DBMAXCONNECTIONS", "10")) - getCountAvailableTransactions());
    }

    public abstract Transaction getTransaction(long sysUserID) throws ServerArchipelException;

    public abstract void closeTransaction(Transaction trans, boolean abort);

    public abstract void closeAllConnections() throws Exception;

    public abstract void reopenConnections() throws Exception;

    public abstract int getCountAvailableTransactions();

    public abstract String getDriverInfo() throws SQLException;

    public abstract Connection createConnection() throws SQLException;

    public abstract void setServerShutDown(boolean shutDown);

    public abstract boolean isValidConnection(Connection conn) throws SQLException;

    public abstract void invalidateConnection(Connection con);
}
