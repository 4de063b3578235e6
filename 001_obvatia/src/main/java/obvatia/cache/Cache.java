package obvatia.cache;

import java.util.HashMap;
import java.util.Map;

/**
 * Values kept by key while a piece of work runs. It keeps nothing until it is initialized, and nothing more once
 * it is cleared.
 */
public class Cache {

    private final Map<Object, Object> values = new HashMap<>();

    private boolean enabled;

    /** Empties the cache and starts keeping values. */
    public void initialize() {
        values.clear();
        enabled = true;
    }

    /** Empties the cache and stops keeping values. */
    public void clear() {
        values.clear();
        enabled = false;
    }

    public boolean containsKey(Object key) {
        return enabled && values.containsKey(key);
    }

    public boolean isCached(Object key) {
        return containsKey(key);
    }

    public Object get(Object key) {
        return enabled ? values.get(key) : null;
    }

    public void put(Object key, Object value) {
        addToCache(key, value);
    }

    public void addToCache(Object key, Object value) {
        if (enabled)
            values.put(key, value);
    }
}
