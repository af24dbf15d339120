/*
 * Abstract map-like store tied to an Android Context; its abstract operations are package-private,
 * so only this package can implement them or call them through a Cache reference.
 */
package com.branoro.client.service;

import android.content.Context;

public abstract class Cache {
	private Context context;

	public Cache(Context context) {
		this.context = context;
	}

	public Context getContext() {
		return context;
	}

	abstract Object put(Object key, Object value);

	abstract Object get(Object key);

	abstract boolean containsKey(Object key);

	abstract boolean containsValue(Object value);

	abstract Object remove(Object key);
}
