/*
 * Abstract base for services that keeps the HttpContext and Cache given at construction and
 * requires subclasses to load their data through initData, which may throw InteractionException.
 */
package com.branoro.client.service;

import com.branoro.client.exception.InteractionException;

public abstract class BaseService {
	private HttpContext context;
	private Cache cache;

	public BaseService(HttpContext context, Cache cache) {
		this.context = context;
		this.cache = cache;
	}

	public HttpContext getHttpContext() {
		return context;
	}

	public Cache getCache() {
		return cache;
	}
	
	/**
	 * 初始化Service所涉及的数据
	 * @param context HTTP上下文对象
	 * @throws InteractionException 
	 */
	protected abstract void initData(HttpContext context) throws InteractionException;
}
