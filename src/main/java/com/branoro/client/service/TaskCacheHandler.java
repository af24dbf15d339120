package com.branoro.client.service;

/**
 * TASK探针
 * 
 */
public interface TaskCacheHandler<T> {

	/**
	 * 判断是否须要使用频次内的缓存数据进行本次交易
	 * 
	 * @param TaskLabel
	 *            任务标示
	 * 
	 * @return 是否使用缓存
	 */
	boolean ifReturnFromCahce(Object TaskLabel);

	/**
	 * 使用频次内的cache中的数据
	 * 
	 * @param TaskLabel
	 *            任务标示
	 * 
	 * 
	 * @return 数据
	 */
	T returnFromCahce(Object TaskLabel);

	/**
	 * 加一个缓存内的任务
	 * 
	 * @param TaskLabel
	 *            任务标示
	 * 
	 * @param vaule
	 *            数据
	 */
	void putValueToCache(Object TaskLabel, T vaule);

}
