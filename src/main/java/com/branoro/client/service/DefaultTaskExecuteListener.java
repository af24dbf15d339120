/*
 * Task listener that ignores the start and success events and, when an InteractionException
 * occurs, shows its user-facing message in a long toast.
 */
package com.branoro.client.service;

import android.content.Context;
import android.widget.Toast;

import com.branoro.client.exception.InteractionException;

import java.util.List;

import org.apache.http.NameValuePair;

public class DefaultTaskExecuteListener<Result> extends TaskExecuteListenerAdapter<Result> {
	@Override
	public void onPerExecute(Context uiContext, String taskKey,
			List<NameValuePair> params) {
	}

	@Override
	public void onExecuteSuccess(Context uiContext, String taskKey,
			List<NameValuePair> params, Result result) {
	}

	@Override
	public void onExceptionOccured(Context uiContext, String taskKey,
			List<NameValuePair> params, InteractionException exception) {
		// uiContext is used both to build the message and to show the toast.
		Toast.makeText(uiContext, exception.getUIMessage(uiContext),
				Toast.LENGTH_LONG).show();
	}
}
