package obvatia.bl.session;

import obvatia.dal.Transaction;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The running application server: its host name and port, and for each thread the sessions and the nested
 * transactions it runs in.
 */
public class AppServer implements IAppServer {

    private static AppServer instance;

    private static final ThreadLocal<Deque<Session>> sessions = ThreadLocal.withInitial(ArrayDeque::new);

    private static final ThreadLocal<Deque<Transaction>> transactions = ThreadLocal.withInitial(ArrayDeque::new);

    private final String hostName;

    private final int portNumber;

    private AppServer(String hostName, int portNumber) {
        this.hostName = hostName;
        this.portNumber = portNumber;
    }

    /**
     * Makes the server known under its host name and port; called once by the server's start.
     */
    public static synchronized AppServer start(String hostName, int portNumber) {
        instance = new AppServer(hostName, portNumber);
        return instance;
    }

    public static AppServer getInstance() {
        return instance;
    }

    public String getHostName() {
        return hostName;
    }

    public int getPortNumber() {
        return portNumber;
    }

    /** The session the current thread runs in, or <code>null</code> outside any session. */
    public static Session getCurrentSession() {
        return sessions.get().peek();
    }

    /** The system user of the current session; 0 (the server itself) outside any session. */
    public static long getCurrentSysUserID() {
        Session session = getCurrentSession();
        return session != null && session.getSysUserProfile() != null ? session.getSysUserProfile().getID() : 0;
    }

    /** Starts the current thread's session, in place of any it had. */
    public static void startSession(Session session) {
        sessions.get().clear();
        sessions.get().push(session);
    }

    public static void endSession() {
        sessions.get().clear();
    }

    /** Runs the current thread in another session until <code>endNestedSession</code>. */
    public static void startNestedSession(Session session) {
        sessions.get().push(session);
    }

    public static void endNestedSession() {
        sessions.get().pop();
    }

    /** The number of nested transactions the current thread is in. */
    public static int getTransactionsNumber() {
        return transactions.get().size();
    }

    /** The innermost transaction of the current thread, or <code>null</code> outside any transaction. */
    public static Transaction getCurrentTransaction() {
        return transactions.get().peek();
    }

    public static void startNestedTransaction(Transaction trans) {
        transactions.get().push(trans);
    }

    public static void endNestedTransaction() {
        transactions.get().pop();
    }
}
