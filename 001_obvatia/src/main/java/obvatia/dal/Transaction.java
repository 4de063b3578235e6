package obvatia.dal;

import obvatia.bl.session.AppServer;
import obvatia.cache.CacheManager;
import obvatia.exceptions.ServerArchipelException;

import java.sql.Connection;
import java.sql.SQLException;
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

    private boolean caching;

    private CacheManager cacheManager;

    /**
     * Opens a connection of the (normal) transaction manager.
     */
    public Transaction() throws SQLException {
        connection = TransactionManager.getInstance().createConnection();
        if (connection != null)
            connection.setAutoCommit(false);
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

    /** Hands the transaction to a piece of work, or takes it back (dropping what its caches kept). */
    public void setInUse(boolean inUse) {
        this.inUse = inUse;
        if (!inUse) {
            caching = false;
            cacheManager = null;
        }
    }

    /** Whether the transaction keeps what it loads in its caches. */
    public void setCaching(boolean caching) {
        this.caching = caching;
    }

    /** The caches of the transaction. */
    public CacheManager getCacheManager() {
        if (cacheManager == null)
            cacheManager = new CacheManager();
        return cacheManager;
    }

    /** Whether the current thread's transaction keeps what it loads in its caches. */
    public static boolean isCaching() {
        Transaction trans = AppServer.getCurrentTransaction();
        return trans != null && trans.caching;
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
        return trans.getInternalConnection();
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
