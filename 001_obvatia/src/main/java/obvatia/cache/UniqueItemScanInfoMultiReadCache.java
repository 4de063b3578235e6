/*
 * Tracks multi-read scan info objects together with the time each was added, so entries can later
 * be expired. Lookups, removals and membership checks do not use the map's own key matching; they
 * scan every key for one whose getId() equals the argument's, so cost grows with the cache size.
 * addToCache removes any entry with the same id before inserting, and clearOldItems drops entries
 * more than an hour old. The concurrent map allows these removals while its keys are being
 * enumerated.
 */
package obvatia.cache;

import obvatia.bl.scan.UniqueItemScanInfoMultiRead;

import java.util.Date;
import java.util.Enumeration;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.log4j.Logger;

public class UniqueItemScanInfoMultiReadCache implements ICache<UniqueItemScanInfoMultiRead>
{
	protected Logger logger = Logger.getLogger(getClass());
	
	@SuppressWarnings("rawtypes")
	private ConcurrentHashMap<UniqueItemScanInfoMultiRead, Date> allCaches = new ConcurrentHashMap<UniqueItemScanInfoMultiRead, Date>();
	
	public void clear() {
		

		allCaches.clear();
		
		if (logger.isDebugEnabled())
			logger.debug("CLEAR CACHE");
	}

	@SuppressWarnings({ "unchecked", "deprecation" })
	@Override
	public void addToCache(UniqueItemScanInfoMultiRead aValue)
	{
		if (aValue == null)
			return;
		
		if (logger.isDebugEnabled())
			logger.debug("Add object id: "+aValue.getId()+" to cache");
		
		// Removing by id first keeps a stale entry with the same id from staying beside the new
		// one when aValue is a different object from the stored key, and it restarts the
		// timestamp.
		removeFromCache(aValue);
		
		allCaches.put(aValue, new Date(System.currentTimeMillis()));
	}

	@SuppressWarnings("unchecked")
	@Override
	public UniqueItemScanInfoMultiRead get(UniqueItemScanInfoMultiRead aValue)
	{
		if (aValue == null)
			return null;
		
		UniqueItemScanInfoMultiRead po = null;
		UniqueItemScanInfoMultiRead ui = null;
		Enumeration<UniqueItemScanInfoMultiRead> it = allCaches.keys();
		while (it.hasMoreElements())
		{
			ui = it.nextElement();
			if (ui.getId() == aValue.getId())
			{
				// Returns the stored instance, not the argument, or null if no id matches.
				po = ui;
				break;
			}
		}

		if (logger.isDebugEnabled())
			logger.debug("Get object id: "+aValue.getId()+" from cache");
		
		return po;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void removeFromCache(UniqueItemScanInfoMultiRead aValue)
	{
		if (aValue == null)
			return;
		
		UniqueItemScanInfoMultiRead ui = null;
		Enumeration<UniqueItemScanInfoMultiRead> it = allCaches.keys();
		while (it.hasMoreElements())
		{
			ui = it.nextElement();
			if (ui.getId() == aValue.getId())
			{
				allCaches.remove(ui);
				
				if (logger.isDebugEnabled())
					logger.debug("Remove object id: "+aValue.getId()+" from cache");
				
				return;
			}	
		}

		if (logger.isDebugEnabled())
			logger.debug("Remove object id: "+aValue.getId()+" from cache failed because it was not found!");
	}

	@SuppressWarnings("unchecked")
	@Override
	public boolean isCached(UniqueItemScanInfoMultiRead aValue) {
		
		if ( aValue == null)
			return false;
		
		UniqueItemScanInfoMultiRead ui = null;
		Enumeration<UniqueItemScanInfoMultiRead> it = allCaches.keys();
		while (it.hasMoreElements())
		{
			ui = it.nextElement();
			if (ui.getId() == aValue.getId())
			{
				return true;
			}	
		}
		
		return false;
	}

	/**
	 * Removes entries added more than one hour ago.
	 */
	public void clearOldItems() {

		UniqueItemScanInfoMultiRead ui = null;
		@SuppressWarnings("unchecked")
		Enumeration<UniqueItemScanInfoMultiRead> it = allCaches.keys();
		Date date = null;
		while (it.hasMoreElements())
		{
			ui = it.nextElement();
			date = allCaches.get(ui);
			// The comparison against 3,600,000 ms is strict: an entry exactly 3,600,000 ms old is
			// kept, and one 3,600,001 ms old is removed.
			if (System.currentTimeMillis() - date.getTime() > 1000*3600)
			{
				allCaches.remove(ui);
			}
		}
	}

	@Override
	public void addToCache(Object key, UniqueItemScanInfoMultiRead aValue) {
	}
	
}
