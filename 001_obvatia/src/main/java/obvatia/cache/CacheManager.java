package obvatia.cache;

import obvatia.bl.PersistentObject;
import obvatia.bl.session.AppServer;
import obvatia.dal.Transaction;
import obvatia.exceptions.ExceptionHandlerServer;

import java.util.HashMap;

/**
 * The caches of one transaction while it caches ({@link Transaction#startCaching}): by number, the cache of
 * the persistent objects it loaded (<code>PERSISTENT_OBJECTS</code>) and caches of other results kept under a
 * key.
 */
public class CacheManager {

	public static final int PERSISTENT_OBJECTS = 1;

	private final HashMap<Integer, ObjectsCache> caches = new HashMap<Integer, ObjectsCache>();

	public synchronized ObjectsCache getCache(int type) {
		return caches.computeIfAbsent(type, t -> t == PERSISTENT_OBJECTS ? new PersistentObjectsCache() : new ObjectsCache());
	}

	public synchronized void clear() {
		for (ObjectsCache cache : caches.values())
			cache.clear();
		caches.clear();
	}

	/**
	 * Copies the values of the object cached in the current transaction into the object; <code>false</code>
	 * when the transaction does not cache it.
	 */
	public static boolean loadFromCache(PersistentObject po) {
		if (!Transaction.isCaching())
			return false;
		ObjectsCache cache = AppServer.getCurrentTransaction().getCacheManager().getCache(PERSISTENT_OBJECTS);
		if (!cache.isCached(po))
			return false;
		try {
			cache.copyValues(po, po.getID());
			return true;
		} catch (Exception e) {
			// caching is transparent: the object is loaded from the database
			ExceptionHandlerServer.handleWithLogOnly(e, "The cached object cannot be copied");
			return false;
		}
	}

	/** Caches the loaded object in the current transaction, when it caches objects of its class. */
	public static void addToCache(PersistentObject po) {
		if (Transaction.isCaching())
			AppServer.getCurrentTransaction().getCacheManager().getCache(PERSISTENT_OBJECTS).addToCache(po);
	}

	/** Takes the object out of the current transaction's cache, after it changed in the database. */
	public static void removeFromCache(PersistentObject po) {
		if (Transaction.isCaching())
			AppServer.getCurrentTransaction().getCacheManager().getCache(PERSISTENT_OBJECTS).removeFromCache(po);
	}
}
