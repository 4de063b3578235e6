package obvatia.dal;

import obvatia.bl.session.AppServer;
import obvatia.cache.CacheManager;
import obvatia.dal.transactiondebug.DebuggableStatementProxy;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A database transaction: one connection of a transaction manager, handed to one piece of work at a time. The
 * static methods act on the current thread's innermost transaction.
 */
public class Transaction {

    private static final AtomicLong uniqueIDs = new AtomicLong();

    private final long uniqueID = uniqueIDs.incrementAndGet();

    private final Connection connection;

    private long sysUserID;

    private boolean inUse;

    private String transactionManagerType;

    private boolean aborted;

    private CacheManager cacheManager;

    /**
     * Opens a connection of the (normal) transaction manager.
     */
    public Transaction() throws SQLException {
        connection = TransactionManager.getInstance().createConnection();
        if (connection != null)
            connection.setAutoCommit(false);
    }

    /**
     * Opens a connection of the transaction manager of that type.
     */
    public Transaction(String transactionManagerType) throws SQLException {
        this.transactionManagerType = transactionManagerType;
        connection = TransactionManager.getInstance(transactionManagerType).createConnection();
        if (connection != null)
            connection.setAutoCommit(false);
    }

    public String getTransactionManagerType() {
        return transactionManagerType;
    }

    public void setTransactionManagerType(String transactionManagerType) {
        this.transactionManagerType = transactionManagerType;
    }

    /** Whether the transaction was closed with its connection thrown away. */
    public boolean isAborted() {
        return aborted;
    }

    public void setAborted(boolean aborted) {
        this.aborted = aborted;
    }

    /** The transaction's caches while it caches, else <code>null</code>. */
    public CacheManager getCacheManager() {
        return cacheManager;
    }

    public boolean isCachingInternal() {
        return cacheManager != null;
    }

    /** Ends the caching: the cached objects are let go. */
    public void internalStopCaching() {
        if (cacheManager != null)
            cacheManager.clear();
        cacheManager = null;
    }

    /**
     * Makes the current thread's transaction cache the objects of the classes that it loads, until it ends:
     * loading one again answers from the cache without the database.
     */
    public static void startCaching(Class<?>... cacheableClasses) {
        Transaction trans = AppServer.getCurrentTransaction();
        if (trans == null)
            throw new IllegalStateException("No database transaction is open in this thread");
        if (trans.cacheManager == null)
            trans.cacheManager = new CacheManager();
        trans.cacheManager.getCache(CacheManager.PERSISTENT_OBJECTS).setCacheableObjects(Arrays.asList(cacheableClasses));
    }

    /** Whether the current thread's transaction caches. */
    public static boolean isCaching() {
        Transaction trans = AppServer.getCurrentTransaction();
        return trans != null && trans.isCachingInternal();
    }

    public long getUniqueID() {
        return uniqueID;
    }

    public Connection getInternalConnection() {
        return connection;
    }

    public long getSysUserID() {
        return sysUserID;
    }

    public void setSysUserID(long sysUserID) {
        this.sysUserID = sysUserID;
    }

    public boolean isInUse() {
        return inUse;
    }

    public void setInUse(boolean inUse) {
        this.inUse = inUse;
    }

    public void internalRollback() throws SQLException {
        connection.rollback();
    }

    /**
     * The connection of the current thread's transaction.
     */
    public static Connection getConnection() {
        Transaction trans = AppServer.getCurrentTransaction();
        if (trans == null)
            throw new IllegalStateException("No database transaction is open in this thread");
        return DebuggableStatementProxy.wrap(trans);
    }

    /**
     * Commits the current thread's transaction.
     */
    public static void commit() throws ServerArchipelException {
        try {
            getConnection().commit();
        } catch (SQLException e) {
            throw new ServerArchipelException("The transaction cannot be committed", e.getMessage());
        }
    }

    /**
     * Rolls back the current thread's transaction, if it is in one.
     */
    public static void rollback() throws ServerArchipelException {
        Transaction trans = AppServer.getCurrentTransaction();
        if (trans == null)
            return;
        try {
            trans.internalRollback();
        } catch (SQLException e) {
            throw new ServerArchipelException("The transaction cannot be rolled back", e.getMessage());
        }
    }
}
