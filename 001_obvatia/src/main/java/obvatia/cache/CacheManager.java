package obvatia.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * The caches of a transaction, by number; each is kept from its first use until the transaction ends.
 */
public class CacheManager {

    private final Map<Integer, Cache> caches = new HashMap<>();

    public Cache getCache(int number) {
        return caches.computeIfAbsent(number, n -> {
            Cache cache = new Cache();
            cache.initialize();
            return cache;
        });
    }
}
