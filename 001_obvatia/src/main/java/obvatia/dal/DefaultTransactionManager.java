/*
 * Hands out database transactions from a fixed pool of Transaction objects that is filled once
 * when the manager is built. getTransaction takes the first idle transaction and marks it in use.
 * closeTransaction rolls it back and puts it back at the end of the list. The list is shared, so
 * the methods that touch it are synchronized, apart from closeAllConnections. Connections come
 * straight from the given DataSource, and connection validation and invalidation do nothing here.
 */
package obvatia.dal;

import obvatia.exceptions.ExceptionHandlerServer;
import obvatia.exceptions.ServerArchipelException;
import obvatia.util.SingletonException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.sql.DataSource;

public class DefaultTransactionManager extends TransactionManager{

    private DataSource dataSource;

    private ArrayList<Transaction> unusedTransactions;

    @SuppressWarnings({"UnusedDeclaration"})
    public DefaultTransactionManager(DataSource dataSource, int maxNoOfConnections) throws SingletonException, SQLException {
        // If building the pool fails with an SQLException, the static manager reference is reset
        // before the exception is passed on.
        try{
            this.dataSource =  dataSource;
            openConnections(maxNoOfConnections);
        }catch(SQLException sqle){
            TransactionManager.transactionManager = null;
            throw sqle;
        }
    }

    /**
     * With an empty pool, remove(0) throws IndexOutOfBoundsException, which is reported as a
     * ServerArchipelException with the "no database" message rather than by waiting for a
     * transaction to be returned.
     */
    public synchronized Transaction getTransaction(long sysUserID) throws ServerArchipelException {
        try {
            Transaction trans = unusedTransactions.remove(0);
            trans.setSysUserID(sysUserID);
            trans.setInUse(true);

            return trans;
        } catch (IndexOutOfBoundsException e) {
            throw new ServerArchipelException(res.getString("msgNo_database"), e.getMessage());
        }
    }

    @SuppressWarnings({"ThrowableResultOfMethodCallIgnored"})
    public synchronized void closeTransaction(Transaction trans, boolean abort) {
        // Transactions that are null or already idle are ignored, so closing the same transaction
        // twice does not put it in the pool twice.
        if (trans != null && trans.isInUse()) {
            try {
                trans.internalRollback();
            } catch (SQLException sae) {
                // A failed rollback is only logged, and the transaction still goes back to the
                // pool.
                ExceptionHandlerServer.addToLog(res.getString("msgTransaction_cannot"));
            }
            trans.setInUse(false);
            unusedTransactions.add(trans);
        }
    }

    private void openConnections(int maxNoTransactions) throws SQLException {
        if (this.dataSource == null) {
            throw new IllegalArgumentException(res.getString("The_data_source"));
        } else {
            unusedTransactions = new ArrayList<Transaction>(maxNoTransactions);
            // For example, maxNoTransactions = 5 creates five idle transactions at once, and
            // getCountAvailableTransactions then reports 5.
            for (int i = 0; i < maxNoTransactions; i++){
                unusedTransactions.add(new Transaction());
            }
        }
    }

    /**
     * Only transactions currently in the pool are in this list, so any that are handed out at this
     * moment are not rolled back or closed here. Afterwards the list is null and the static
     * manager reference is cleared.
     */
    public void closeAllConnections() throws Exception {
        Iterator<Transaction> it = unusedTransactions.iterator();
        while(it.hasNext()){
            Transaction trans = it.next();
            trans.setInUse(true);
            trans.getInternalConnection().rollback();
            trans.getInternalConnection().close();
        }
        unusedTransactions = null;
        TransactionManager.transactionManager = null;
    }

    public void reopenConnections() throws Exception {
        throw new UnsupportedOperationException("reopenConnections not implemented");
    }

    public synchronized int getCountAvailableTransactions() {
        return unusedTransactions.size();
    }

    @Override
    public String getDriverInfo() throws SQLException {
        return "UNKNOWN";
    }

    @Override
    public Connection createConnection() throws SQLException {
        // Each call asks the data source for a new connection, and this class does no caching of
        // its own.
        Connection c = dataSource.getConnection();
        return c;
    }

    @Override
    public void setServerShutDown(boolean shutDown) {
        serverShutDown = shutDown;
    }

    @Override
    public boolean isValidConnection(Connection conn) throws SQLException {
        return true;
    }

    @Override
    public void invalidateConnection(Connection con) {
        //nothing here
    }
}
