package obvatia.cache;

import obvatia.bl.DescriptionObject;
import obvatia.bl.PersistentObjectDesc;
import obvatia.exceptions.ExceptionHandlerServer;

import java.math.BigDecimal;
import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.BeanUtilsBean;
import org.apache.commons.beanutils.converters.BigDecimalConverter;
import org.apache.commons.beanutils.converters.SqlDateConverter;
import org.apache.commons.beanutils.converters.SqlTimeConverter;
import org.apache.commons.beanutils.converters.SqlTimestampConverter;
import org.apache.log4j.Logger;

/**
 * Is extended by some cache implementations.
 *
 */
public class ObjectsCache implements ICache {
	
	private boolean isCacheEnabled = false;
	/**
	 * Used to cache cacheable objects over time
	 */
	private HashMap<String, Object> cache = null;
	
	/**
	 * Classes whose instances may be cached
	 */
	private HashSet<Class<?>> cacheableObjects = new HashSet<Class<?>>();
	
	protected Logger logger = Logger.getLogger(getClass());

	public ObjectsCache() {
        BeanUtilsBean bub =  BeanUtilsBean.getInstance();
        bub.getConvertUtils().register(new BigDecimalConverter( null ), BigDecimal.class );
        bub.getConvertUtils().register(new SqlDateConverter( null ), Date.class );
        bub.getConvertUtils().register(new SqlTimestampConverter( null ), Timestamp.class );
        bub.getConvertUtils().register(new SqlTimeConverter( null ), Time.class ); 
		
        initialize();
	}
	

	public boolean isCacheEnabled() {
		return isCacheEnabled;
	}

	public void setCacheEnabled(boolean aIsCacheEnabled) {
		isCacheEnabled = aIsCacheEnabled;
	}

	public void setCacheableObjects(List<Class<?>> aCacheableObjects) {
		for (int i = 0; i < aCacheableObjects.size(); i++) {
			getCacheableObjects().add(aCacheableObjects.get(i));
			logger.debug("Set cacheable item: " + aCacheableObjects.get(i));
		}
	}
	
	protected void removeCacheableObjects(List<Class<?>> cacheableObjectsToBeRemoved)
	{
		for (int idx = 0; idx < cacheableObjectsToBeRemoved.size(); idx++)
		{
			if (cacheableObjects.contains(cacheableObjectsToBeRemoved.get(idx)))
			{
				logger.debug("Remove cacheable item: "+cacheableObjectsToBeRemoved.get(idx).toString());
				cacheableObjects.remove(cacheableObjectsToBeRemoved.get(idx));
			}
		}
		
		return;
	}
	
	protected void clearCacheableObjects()
	{
		cacheableObjects = new HashSet<Class<?>>();
		return;
	}

	
	/**
	 * returns true if the cache contains an object with the
	 * specified key.
	 * 
	 * @param aCacheKey the key to check
	 */
	public boolean containsKey(Object aCacheKey)
	{
		if (!isCacheEnabled())
			return false;
		
		if (cache != null)
			return cache.containsKey(aCacheKey);
		
		return false;
	}
	
	public Object get(Object keyToGetCachedObject)
	{
		if (!isCacheEnabled())
			return null;
		
		if (cache != null)
		{
			Object object = cache.get(keyToGetCachedObject);
			if (object != null)
				logger.debug("Get object "+object.getClass()+" id: "+keyToGetCachedObject.toString()+" from cache");
			return object;
		}
		return null;
	}
	
	/**
	 * cache is cleared, cache is disabled
	 */
	public void clear()
	{
		if (cache != null)
			cache.clear();
		
		setCacheEnabled(false);
	}
	
	public void initialize()
	{
		setCacheEnabled(true);
		
		if (cache != null)
			cache.clear();
		else
			cache = new HashMap <>(); 
	}
	
	/**
	 * 
	 * @param value
	 * @return true if the object is cacheable otherwise returns false
	 */
	protected boolean isCacheable(Object value)
	{
		boolean isCacheable =  false;
		if (getCacheableObjects().contains(value.getClass())) {
			isCacheable = true;
		}
		return isCacheable;
	}


	/**
	 * @return the cacheableObjects
	 */
	public HashSet<Class<?>> getCacheableObjects() {
		return cacheableObjects;
	}


	/**
	 * @param cacheableObjects the cacheableObjects to set
	 */
	public void setCacheableObjects(HashSet<Class<?>> cacheableObjects) {
		this.cacheableObjects = cacheableObjects;
	}


	/**
	 * Check if the specified object is in the cache.
	 * <p>Note: if you want to e.g. check whether the isCacheable method allows caching the object calling this method
	 * won't answer the question. Use the isCacheable method for this.
	 * @param keyToCachedObject
	 */
	public boolean isCached(Object keyToCachedObject)
	{
		return cache.containsKey(keyToCachedObject);
	}
	
	/**
	 * Remove the specified object from cache;
	 * <p>implementations should check if the specified item is cached (and for PersistentObject if it's cacheable)
	 * Note: Before calling this method call the isCached method to avoid unnecessary method calls.
	 * @param keyToCachedObject
	 */
	public void removeFromCache(Object keyToCachedObject)
	{
		cache.remove(keyToCachedObject);
	}
	
	/**
	 * Copy the values of the cached object into the <code>value</code> parameter
	 * @param value The object that receives the values of the cached object
	 * @param id the ID of the object, used for log messages
	 */
	public void copyValues(Object value, long id) throws Exception {
		
		if (!isCacheEnabled())
			return;
		
		Object orig = null;
		
		try {
			orig = get(value);
	
			logger.debug("Copy object properties "+value.getClass()+" id: "+id+" from cache");
				
			BeanUtils.copyProperties(value, orig);
			if(orig instanceof PersistentObjectDesc && ((PersistentObjectDesc)orig).getAllDescriptions() != null && !((PersistentObjectDesc)orig).getAllDescriptions().isEmpty()){ 
				ArrayList<DescriptionObject> descriptions = new ArrayList<DescriptionObject>(((PersistentObjectDesc)orig).getAllDescriptions());
				((PersistentObjectDesc)value).setAllDescriptions(descriptions); 
			}
		} catch (Exception ex) {
			// stop caching this class after a failed copy
			removeFromCache(value);
				
			removeCacheableObjects(Arrays.asList(value.getClass()));
	
			String err = "Unable to retrieve " + value.getClass() + ":" + id + " from cache. ";
		    ExceptionHandlerServer.addToLog(err);
	
			throw ex;
		}
	}
	
	/**
	 * Default implementation allows to add the object to cache using value.toString() as a key
	 * <p>Implementations may ignore this way to "save" a cacheable object
	 * @param value
	 */
	public void addToCache(Object value)
	{
		if (!isCacheEnabled()) return;
		
		logger.debug("Add object "+value.getClass()+" id: "+value.toString()+" to cache");
		cache.put(value.toString(),value);
	}
	
	/**
	 * Allows to add an object to cache using the specified key (its toString value).
	 * @param key
	 * @param aValue
	 */
	public void addToCache(Object key, Object aValue)
	{
		if (!isCacheEnabled()) return;
		
		logger.debug("Add object/key "+aValue.getClass()+" key: "+key.toString()+" to cache");
		cache.put(key.toString(),aValue);
	}



}
