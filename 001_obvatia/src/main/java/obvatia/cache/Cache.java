package obvatia.cache;

/**
 * Values kept by key while a piece of work runs: a cache from its start (or its <code>initialize</code>) until it
 * is cleared.
 */
public class Cache extends ObjectsCache {

    public void put(Object key, Object value) {
        addToCache(key, value);
    }
}
