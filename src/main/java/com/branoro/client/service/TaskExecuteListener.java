package com.branoro.client.service;

import android.content.Context;

import com.branoro.client.exception.InteractionException;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * TaskExecuteListener
 * 
 */
public interface TaskExecuteListener<T> {

  /**
   * onPerExecute
   * 
   * @param context
   *          context
   * @param uriKey 
   * @param params 
   */
  void onPerExecute(Context context,String uriKey,List<NameValuePair> params);

  /**
   * onExecuteSuccess
   * 
   * @param context
   *          context
   * @param uriKey 
   * @param params 
   * @param resultContent
   *          resultContent
   */
  void onExecuteSuccess(Context context,String uriKey,List<NameValuePair> params,T resultContent);

  /**
   * onExceptionOccured
   * 
   * @param context
   *          context
   * @param uriKey 
   * @param params 
   * @param exception
   *          exception
   */
  void onExceptionOccured(Context context,String uriKey,List<NameValuePair> params,InteractionException exception);
}
