/*
 * Builds one shared HTTP client from the client configuration and sends form POSTs to URIs looked
 * up by key in a UriContext. initIpPort must be called first so that keys resolve to URIs. The
 * synchronous executePost first checks the active network and then blocks on the request. The
 * asynchronous overloads run the same request in an IAsyncTask, report each stage to a
 * TaskExecuteListener, and can skip the network when a TaskCacheHandler reports a cached value.
 * Every request goes through the same httpClient and uriContext.
 */
package com.branoro.client.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.util.Log;

import com.branoro.client.exception.InteractionException;
import com.branoro.client.exception.NetWorkException;

import java.net.URI;
import java.util.List;

import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * http上下文，在这里初始化http client
 * 
 */
public class HttpContext {

	/**
	 * Created once in the constructor; the synchronous calls and the background tasks all send
	 * through this one client.
	 */
	private DefaultHttpClient httpClient;
	/**
	 * Empty until initIpPort loads it, so lookups before that return null.
	 */
	private UriContext uriContext;
	/**
	 * Stays null if the system returns no connectivity service, and then executePost skips its
	 * network check.
	 */
	private ConnectivityManager connMger;

	/**
	 * 初始化上下文
	 * 
	 * @param config
	 *            客户端配置
	 */
	public HttpContext(Context context, ClientConfig config) {
		Log.i("init", "正在初始化。。。。。");
		// Charset, HTTP/1.1, user agent and both timeouts come from ClientConfig and apply to
		// every request sent by this client.
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams
				.setContentCharset(params, config.getContentCharset());
		HttpProtocolParams.setHttpElementCharset(params,
				config.getContentCharset());
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setUserAgent(params, config.getUserAgent());
		HttpConnectionParams.setConnectionTimeout(params,
				config.getConnectionTimeout());
		HttpConnectionParams.setSoTimeout(params, config.getReadTimeOut());

		// Only the "http" scheme is registered, on default port 80, so the client has no socket
		// factory for any other scheme.
		SchemeRegistry schemeRegistry = new SchemeRegistry();
		schemeRegistry.register(new Scheme("http", PlainSocketFactory
				.getSocketFactory(), 80));

		// A thread-safe connection manager lets requests on several background threads share one
		// DefaultHttpClient.
		ClientConnectionManager connectionManager = new ThreadSafeClientConnManager(
				params, schemeRegistry);
		httpClient = new DefaultHttpClient(connectionManager, params);
		uriContext = new UriContext();
		connMger = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/**
	 * 按服务器地址和端口载入URI配置
	 * 
	 * @param ipside
	 *            服务器地址
	 * @param ipback
	 *            端口
	 * @param context
	 */
	public void initIpPort(String ipside, String ipback, Context context) {
		uriContext.loadConfig(ipside, ipback, context);
	}

	/**
	 * 取得http client
	 * 
	 * @return
	 */
	public HttpClient getHttpClient() {
		return httpClient;
	}

	/**
	 * 同步执行
	 * 
	 * @param uriKey
	 * @param params
	 * @return
	 * @throws InteractionException
	 */
	public String executePost(String uriKey, List<NameValuePair> params)
			throws InteractionException {
		// Throws NetWorkException when there is no active network or it is not available; when
		// connMger is null, the request is sent without this check.
		if (connMger != null
				&& (connMger.getActiveNetworkInfo() == null
				|| !connMger.getActiveNetworkInfo().isAvailable())) {
			throw new NetWorkException("NetWork is not avaliable");
		}
		// Requires that initIpPort has loaded uriKey, because the looked-up URI is dereferenced
		// here before the request is sent.
		Log.i("uricotext----------", uriContext.getUri(uriKey).toString());
		return ServiceUtil.executePost(httpClient, uriContext.getUri(uriKey),
				params);
	}

	/**
	 * Returns null for a key that loadConfig did not map.
	 */
	public URI getMapedURI(String uriKey) {
		return uriContext.getUri(uriKey);
	}

	/**
	 * 异步执行
	 * 
	 * @param <T>
	 * @param context
	 * @param uriKey
	 * @param params
	 * @param listener
	 */
	public <T> void executePost(final Context context, final String uriKey,
			final List<NameValuePair> params,
			final TaskExecuteListener<T> listener) {
		// Passing a null cache handler makes the cache test below always choose the network path.
		executePost(context, uriKey, params, listener, null);
	}

	/**
	 * 带cache功能的异步执行
	 * 
	 * @param <T>
	 * @param context
	 * @param uriKey
	 * @param params
	 * @param listener
	 * @param handler
	 */
	public <T> void executePost(final Context context, final String uriKey,
			final List<NameValuePair> params,
			final TaskExecuteListener<T> listener,
			final TaskCacheHandler<T> handler) {
		// The cache path is taken only when a handler exists, reports a hit for uriKey, and a
		// listener exists to receive the value. If any of these fails, the request is sent in the
		// background.
		if (handler == null || !handler.ifReturnFromCahce(uriKey)
				|| listener == null) {
			new IAsyncTask<Void, Void, InteractionException, T>() {
				@Override
				protected void onPreExecute() {
					if (listener != null) {
						listener.onPerExecute(context, uriKey, params);
					}
				}

				@Override
				protected T doInBackground(Void... p)
						throws InteractionException {
					// The value is the response body String from ServiceUtil.executePost, passed
					// on as T.
					return (T) ServiceUtil.executePost(httpClient,
							uriContext.getUri(uriKey), params);
				}

				@Override
				protected void onPostExecute(T result) {
					// Each successful network result is stored under uriKey before the listener is
					// told, so a later call with the same key can be answered from the cache.
					if (handler != null) {
						handler.putValueToCache(uriKey, result);
					}
					if (listener != null) {
						listener.onExecuteSuccess(context, uriKey, params,
								result);
					}
				}

				@Override
				protected void onProgressUpdate(Void... values) {
					super.onProgressUpdate(values);
				}

				@Override
				protected void onCancelled() {

				}

				@Override
				protected void onExceptionOccured(InteractionException e) {
					if (listener != null) {
						listener.onExceptionOccured(context, uriKey, params, e);
					}
				}
			}.execute();
		} else {
			// A cache hit runs synchronously on the caller's thread: onPerExecute and then
			// onExecuteSuccess with the cached value, and no background task is started.
			listener.onPerExecute(context, uriKey, params);
			listener.onExecuteSuccess(context, uriKey, params,
					handler.returnFromCahce(uriKey));
		}
	}
}
