/*
 * Holds the one ServiceFactory instance and the objects it wires together. initClient loads
 * ClientConfig, then creates a CrmMemCache, an HttpContext and a PublicService that shares both.
 * initUri and initData use the httpContext created there, so initClient must run before either of
 * them, and before getPublicService can return a non-null service.
 */
package com.branoro.client.service;

import android.content.Context;
import android.util.Log;

import com.branoro.client.exception.InitializationException;
import com.branoro.client.exception.InteractionException;

public class ServiceFactory {

	/**
	 * Created lazily on the first call to getServiceFactory and kept for the life of the process.
	 */
	private static ServiceFactory SingleServiceFactory;

	private Cache cache;

	private ClientConfig config;

	private HttpContext httpContext;

	private PublicService publicService;

	private ServiceFactory() {

	}

	/**
	 * 取得service factory
	 * 
	 * @return
	 */
	public static ServiceFactory getServiceFactory() {
		// No locking is done here, so the first call is meant to come from one thread.
		if (SingleServiceFactory == null) {
			SingleServiceFactory = new ServiceFactory();
		}
		return SingleServiceFactory;
	}

	/**
	 * 初始化客户端
	 * 
	 * @param context
	 *            应用上下文（常驻、不受activity生命周期影响）
	 * @throws InitializationException
	 */
	public void initClient(Context context) throws InitializationException {
		Log.i("dffffffffff", "==================");
		// The order matters: HttpContext needs config, and PublicService needs both httpContext
		// and cache.
		config = ClientConfig.loadConfig(context);
		cache = new CrmMemCache(context);
		httpContext = new HttpContext(context, config);
		publicService = new PublicService(httpContext, cache);
	}

	public void initUri(String ipside, String ipback, Context context) {
		// Delegates to HttpContext.initIpPort, which rebuilds the whole URI map for the new host
		// and port.
		httpContext.initIpPort(ipside, ipback, context);
	}

	/**
	 * 初始化预载数据
	 * 
	 * @throws InitializationException
	 */
	public void initData() throws InitializationException {
		try {
			// Any InteractionException raised while loading is wrapped in an
			// InitializationException, with the cause kept.
			publicService.initData(httpContext);
		} catch (InteractionException e) {
			throw new InitializationException("Pre loaded data failed", e);
		}
	}

	/**
	 * get client config
	 * 
	 * @return ClientConfig
	 */
	public ClientConfig getClientConfig() {
		return config;
	}

	/**
	 * get PublicService
	 * 
	 * @return PublicService
	 */
	public static PublicService getPublicService() {
		return getServiceFactory().publicService;
	}
}
