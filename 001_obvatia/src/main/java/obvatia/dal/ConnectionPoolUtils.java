package obvatia.dal;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The transactions that the server's transaction managers have given out and not yet closed, by their unique
 * ID.
 */
public final class ConnectionPoolUtils {

    private static final ConcurrentHashMap<Long, Transaction> transPool = new ConcurrentHashMap<Long, Transaction>();

    private ConnectionPoolUtils() {
    }

    public static void addInTransPool(long uniqueID, Transaction trans) {
        transPool.put(uniqueID, trans);
    }

    public static void removeFromTransPool(long uniqueID) {
        transPool.remove(uniqueID);
    }

    public static void clearTransPool() {
        transPool.clear();
    }
}
