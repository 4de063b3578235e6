/*
 * Caches persistent objects per runtime class, keyed by ID, so equal IDs of different classes
 * never collide. Every add, get, remove and check is gated by the inherited isCacheable test, and
 * adding and removing also set the object's cached flag. clear empties and drops each inner map,
 * then calls the inherited clearCacheableObjects.
 */
package obvatia.cache;

import obvatia.bl.PersistentObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class PersistentObjectsCache extends ObjectsCache
{
	/**
	 * Keyed by exact getClass(), so a subclass instance goes into a different inner map than its
	 * superclass.
	 */
	private HashMap<Class, HashMap<Long, PersistentObject>> allCaches = new HashMap<Class, HashMap<Long,PersistentObject>>();
	
	@Override
	public void clear() {
		
		Set<Class> keys = allCaches.keySet();
		if (keys != null)
		{
			Class key = null;
			HashMap map = null;
			Iterator<Class> it = keys.iterator();
			while (it.hasNext())
			{
				key = it.next();
				map = allCaches.get(key);
				if (map != null)
				{
					map.clear();
				}
			}
		}
		allCaches.clear();
		
		clearCacheableObjects();
	}
	
	/**
	 * Creates and registers an empty map on first use, so it never returns null; lookups through
	 * get or isCached also leave one behind.
	 */
	private HashMap<Long, PersistentObject> getMapForClass(Class key)
	{

		HashMap<Long, PersistentObject> map = allCaches.get(key);
		if (map == null)
		{
			map = new HashMap <Long, PersistentObject>();
			allCaches.put(key, map);
		}
		
		return map;
	}
	
	/**
	 * @param aValue an instance of PersistentObject (not verified)
	 */
	public void addToCache(Object aValue)
	{
		// Any argument that is not a PersistentObject throws ClassCastException here; null passes
		// the cast and is skipped below.
		PersistentObject value = (PersistentObject)aValue;
		if (value != null && isCacheable(value))
		{	
			logger.debug("Add object "+value.getClass()+" id: "+value.getID()+" to cache");
			
			HashMap<Long, PersistentObject> map = getMapForClass(value.getClass());
			
			// An object with the same class and ID replaces the earlier one.
			map.put(value.getID(), value);
			value.setCached(true);
		}
	}
	
	public Object get(Object aValue)
	{
		PersistentObject value = (PersistentObject)aValue;
		if (value != null && isCacheable(value))
		{
			HashMap<Long, PersistentObject> map = getMapForClass(value.getClass());
			Object po = map.get(value.getID());
			logger.debug("Get object "+value.getClass()+" id: "+value.getID()+" from cache");
			return po;
		}
		return null;
	}
	
	/**
	 * Remove the specified object from cache;
	 * <p>implementations should check if the specified item is cached (and for PersistentObject if it's cacheable)
	 * @param aValue an instance of PersistentObject (not verified)
	 */
	public void removeFromCache(Object aValue)
	{
		PersistentObject value = (PersistentObject)aValue;
		if (value != null && isCacheable(value))
		{
			HashMap<Long, PersistentObject> map = getMapForClass(value.getClass());
			map.remove(Long.valueOf(value.getID()));
			logger.debug("Remove object "+value.getClass()+" id: "+value.getID()+" from cache");
			value.setCached(false);
		}	
	}

	public boolean isCached(Object aValue)
	{	
		// Strings are answered false before the cast, which would otherwise throw.
		if (aValue instanceof String) {
			return false;
		}
		else {
			PersistentObject value = (PersistentObject)aValue;
			if (value != null && isCacheable(value))
			{
				HashMap<Long, PersistentObject> map = getMapForClass(value.getClass());
				return map.containsKey(value.getID());
			}
			else {
				return false;
			}
		}
		
	}


	
}
