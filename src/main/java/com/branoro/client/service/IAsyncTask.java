/*
 * Wraps a private AsyncTask and forwards each of its lifecycle steps to a method a subclass can
 * override. Checked exceptions from doInBackground are saved in a field and go to
 * onExceptionOccured in place of onPostExecute. The wrapped task is built once per instance, and
 * an AsyncTask runs only once, so each instance can be executed only once.
 */
package com.branoro.client.service;

import android.os.AsyncTask;

/**
 * An AsyncTask whose background step may throw E: the exception reaches onExceptionOccured on the
 * UI thread instead of onPostExecute.
 */
public abstract class IAsyncTask<Params, Progress, E extends Exception, Result> {

	private E exception;

	private final AsyncTask<Params, Progress, Result> task = new AsyncTask<Params, Progress, Result>() {
		@Override
		protected void onPreExecute() {
			IAsyncTask.this.onPreExecute();
		}

		@SuppressWarnings("unchecked")
		@Override
		protected Result doInBackground(Params... params) {
			try {
				return IAsyncTask.this.doInBackground(params);
			} catch (RuntimeException e) {
				// Unchecked exceptions are rethrown rather than saved, so they escape the worker
				// thread and onExceptionOccured never sees them.
				throw e;
			} catch (Exception e) {
				exception = (E) e;
				return null;
			}
		}

		@Override
		protected void onPostExecute(Result result) {
			// The field is set on the worker thread and read here on the UI thread; AsyncTask runs
			// onPostExecute after doInBackground has returned.
			if (exception != null) {
				onExceptionOccured(exception);
			} else {
				IAsyncTask.this.onPostExecute(result);
			}
		}

		@Override
		protected void onProgressUpdate(Progress... values) {
			IAsyncTask.this.onProgressUpdate(values);
		}

		@Override
		protected void onCancelled() {
			IAsyncTask.this.onCancelled();
		}
	};

	protected void onPreExecute() {
	}

	protected abstract Result doInBackground(Params... params) throws E;

	protected void onPostExecute(Result result) {
	}

	protected void onProgressUpdate(Progress... values) {
	}

	protected void onCancelled() {
	}

	protected void onExceptionOccured(E e) {
	}

	public void execute(Params... params) {
		task.execute(params);
	}
}
