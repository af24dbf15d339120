/*
 * Cache held in a plain in-memory HashMap, so its contents last only as long as the process; each
 * method delegates directly to the map.
 */
package com.branoro.client.service;

import android.content.Context;

import java.util.HashMap;

public class CrmMemCache extends Cache {
	/**
	 * A stored null value and a missing key both make get return null; containsKey tells them
	 * apart.
	 */
	private HashMap<Object, Object> memCache;

	public CrmMemCache(Context context) {
		super(context);
		this.memCache = new HashMap<Object, Object>();
	}

	@Override
	public Object put(Object key, Object value) {
		return memCache.put(key, value);
	}

	@Override
	public Object get(Object key) {
		return memCache.get(key);
	}

	@Override
	public boolean containsKey(Object key) {
		return memCache.containsKey(key);
	}

	@Override
	public boolean containsValue(Object value) {
		return memCache.containsValue(value);
	}

	@Override
	public Object remove(Object key) {
		return memCache.remove(key);
	}
}
