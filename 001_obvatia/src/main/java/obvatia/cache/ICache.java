package obvatia.cache;

/**
 * A cache of objects: an object is put in, found again by itself (its key or ID) and taken out.
 *
 * @param <T> the objects it holds
 */
public interface ICache<T> {

	void addToCache(T value);

	/** Puts the value in under the key. */
	void addToCache(Object key, T value);

	/** The cached object that stands for the value (the same key or ID), or <code>null</code>. */
	T get(T value);

	void removeFromCache(T value);

	boolean isCached(T value);

	void clear();
}
