/*
 * Implements every TaskExecuteListener callback as an empty method, so callers can override only
 * the stages they need.
 */
package com.branoro.client.service;

import android.content.Context;

import com.branoro.client.exception.InteractionException;

import java.util.List;

import org.apache.http.NameValuePair;

public class TaskExecuteListenerAdapter<Result> implements TaskExecuteListener<Result>{

	/**
	 * Left empty so that a subclass may omit the pre-execution stage.
	 */
	@Override
	public void onPerExecute(Context context, String uriKey,
			List<NameValuePair> params) {
		
	}

	@Override
	public void onExecuteSuccess(Context context, String uriKey,
			List<NameValuePair> params, Result resultContent) {
		
	}

	@Override
	public void onExceptionOccured(Context context, String uriKey,
			List<NameValuePair> params, InteractionException exception) {
		
	}
}
