/*
 * Helpers for the HTTP layer and for list lookups. ObjectToNameValuePairs turns an object's fields
 * into form parameters. executePost sends a form-encoded POST through sendpost and returns the
 * body as text, mapping failures to InteractionException subclasses with code 0 or 1.
 * resolvedResponse checks the status and the ResultCode and Reason headers, then reads a
 * Java-serialized object. The getSelectItem pair finds a SelectItem by text, value or code.
 */
package com.branoro.client.service;

import android.util.Log;

import com.branoro.client.entity.global.SelectItem;
import com.branoro.client.exception.CannotConnectException;
import com.branoro.client.exception.CannotResolvedException;
import com.branoro.client.exception.InteractionException;
import com.branoro.client.exception.ServerThrowException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * ServiceUtil
 * 
 */
public class ServiceUtil {

	private static final String TAG = ServiceUtil.class.getName();

	/**
	 * 将对象的字段（跳过每个类的第一个字段）转为请求参数
	 * 
	 * @param serializable
	 * @param level
	 *            向上遍历的类层数
	 * @param params
	 */
	public static void ObjectToNameValuePairs(Serializable serializable,
			int level, List<NameValuePair> params) {
		// For a class declaring serialVersionUID, name and age, with level 1 and name "a", only
		// name=a and age=... are added. Index 0 is skipped, and fields whose value is null are
		// left out.
		if (serializable != null) {
			Class<?> tempClass = serializable.getClass();
			for (int i = 0; i < level; i++) {
				if (i > 0) {
					// From the second pass on, the walk moves one class up, so level 2 also covers
					// the direct superclass.
					tempClass = (Class<?>) tempClass.getGenericSuperclass();
				}
				Field[] fields = tempClass.getDeclaredFields();
				// A class that declares fewer than two fields adds nothing, because its only field
				// is the one being skipped.
				if (fields.length >= 2) {
					for (int j = 1; j < fields.length; j++) {
						fields[j].setAccessible(true);
						Object objTemp = null;
						try {
							objTemp = fields[j].get(serializable);
						} catch (IllegalArgumentException e1) {
							Log.w(TAG, e1);
						} catch (IllegalAccessException e2) {
							Log.w(TAG, e2);
						}
						if (objTemp != null) {
							params.add(new BasicNameValuePair(fields[j]
									.getName(), objTemp.toString()));
						}
						// Access is switched back off after each read, whether or not the read
						// succeeded.
						fields[j].setAccessible(false);
					}
				}
			}
		}
	}

	public static String  executePost(HttpClient httpclinet, URI uri,
			List<NameValuePair> params) throws InteractionException {
		String back = null;
		try {
			HttpResponse res = sendpost(httpclinet, uri, params);
			 // The body is returned as text whatever the status code is. A read or parse failure
			 // becomes a CannotResolvedException with code 1.
			 back=EntityUtils.toString(res.getEntity());
			Log.i("返回的数据：", back);
		} catch (ParseException e) {
			throw new CannotResolvedException("Response can not be resolved",
					e, 1);
		} catch (IOException e) {
			throw new CannotResolvedException("Response can not be resolved",
					e, 1);
		}
		return back;
	}

	/**
	 * @param httpclinet
	 * @param uri
	 * @param params
	 * @return
	 */
	private static HttpResponse sendpost(HttpClient httpclinet, URI uri,
			List<NameValuePair> params) throws InteractionException {
		Log.i("URI--------------------------", uri.toString());
		HttpPost post = new HttpPost(uri);
		// Without params, the POST is sent with no body.
		if (params != null)
			try {
				post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			} catch (UnsupportedEncodingException e1) {
				Log.w(TAG, e1);
			}

		boolean success = false;
		long start = System.currentTimeMillis();
		HttpResponse res = null;
		try {
			Log.v("Post", "Start:[URI:" + uri.getPath() + params);
			res = httpclinet.execute(post);
			success = true;
		} catch (Exception e) {
			// A socket timeout maps to code 0; every other failure while executing maps to code 1.
			if (e instanceof SocketTimeoutException) {
				throw new CannotConnectException("Connection timed out", e,
						0);
			}
			e.printStackTrace();
			throw new CannotConnectException("Connection refused", e,
					1);
		} finally {
			// The length is printed only when execute succeeded, because res is still null on the
			// failure paths.
			Log.v("Post", "Over :[URI:" + uri.getPath() + "] [total "
					+ (System.currentTimeMillis() - start) + " ms]"
					+ " [Response Length:"
					+ (success ? res.getEntity().getContentLength() : "") + "]");
		}
		return res;
	}

	private static Serializable resolvedResponse(HttpResponse res)
			throws InteractionException {
		// Any status other than 200 throws CannotResolvedException with code 0 before any header
		// is read.
		int statusCode = res.getStatusLine().getStatusCode();

		if (statusCode != HttpStatus.SC_OK) {
			throw new CannotResolvedException("Server Exception",
					0);
		}

		// A server error is signalled only when both headers are present. ResultCode must be
		// numeric, or parseInt throws NumberFormatException, which is not wrapped.
		Header headercode = res.getFirstHeader("ResultCode");
		if (headercode != null && headercode.getValue() != null) {
			int mResultCode = Integer.parseInt(headercode.getValue());
			Header reason = res.getFirstHeader("Reason");
			if (reason != null && reason.getValue() != null) {
				throw new ServerThrowException(reason.getValue(), mResultCode);
			}
		}

		ObjectInputStream ois = null;
		try {
			// Any failure while deserializing becomes a CannotResolvedException with code 1; the
			// stream is closed in the finally block either way.
			ois = new ObjectInputStream(res.getEntity().getContent());
			return (Serializable) ois.readObject();
		} catch (Exception e) {
			throw new CannotResolvedException("Response can not be resolved",
					e, 1);
		} finally {
			if (ois != null) {
				try {
					ois.close();
				} catch (IOException e) {
					Log.w(TAG, e);
				}
			}
		}
	}

	/**
	 * 在list中查找匹配的项目
	 * 
	 * @param items
	 *            列表
	 * @param filed
	 *            匹配字段（1：文本，2：值，其他：代码）
	 * @param info
	 *            匹配关键字
	 * @return
	 */
	public static int getSelectItemPosition(List<SelectItem> items, int filed,
			String info) {
		// p counts the items already passed, so it is the index of the first match.
		int p = 0;
		for (SelectItem s : items) {
			String f;
			switch (filed) {
			case 1:
				f = s.getText();
				break;
			case 2:
				f = s.getValue();
				break;
			default:
				f = s.getCode();
				break;
			}
			// info must not be null. An item whose chosen field is null never matches.
			if (info.equals(f)) {
				return p;
			}
			p++;
		}
		// With no match the method returns 0, the same value as a match on the first item.
		return 0;
	}

	/**
	 * Uses the same field selection as getSelectItemPosition. With an empty list and no match,
	 * items.get(0) throws IndexOutOfBoundsException.
	 */
	public static SelectItem getSelectItem(List<SelectItem> items, int filed,
			String info) {
		int p = 0;
		for (SelectItem s : items) {
			String f;
			switch (filed) {
			case 1:
				f = s.getText();
				break;
			case 2:
				f = s.getValue();
				break;
			default:
				f = s.getCode();
				break;
			}
			if (info.equals(f)) {
				return items.get(p);
			}
			p++;
		}
		// no match: fall back to the first item
		return items.get(0);
	}
}
