package com.branoro.client.exception;

import android.content.Context;

/**
 * 交互异常。
 */
public abstract class InteractionException extends Exception {

	/**
	 * Subclasses declare their own values. typeId defaults to 0 for every constructor that omits
	 * it, and subclasses treat 0 as a specific case.
	 */
	private static final long serialVersionUID = -5848791927891722993L;
	
	/** 异常类型id*/
	private int typeId;
	
	/**
	 * 创建一个InteractionException实例。
	 */
	public InteractionException() {
		super();
	}
	
	/**
	 * 创建一个InteractionException实例。
	 * @param message 异常的详细消息。
	 */
	public InteractionException(String message) {
		super(message);
	}
	
	/**
	 * 创建一个InteractionException实例。
	 * @param message 异常的详细消息。
	 * @param typeId 异常类型。
	 */
	public InteractionException(String message, int typeId) {
		super(message);
		this.typeId = typeId;
	}
	
	/**
	 * 创建一个InteractionException实例。
	 * @param message 异常的详细消息。
	 * @param cause 导致此异常的异常实例。
	 */
	public InteractionException(String message, Throwable cause) {
		super(message, cause);
	}
	
	/**
	 * 创建一个InteractionException实例。
	 * @param message 异常的详细消息。
	 * @param cause 导致此异常的异常实例。
	 * @param typeId 异常类型。
	 */
	public InteractionException(String message,  Throwable cause, int typeId) {
		super(message, cause);
		this.typeId = typeId;
	}
	
	/**
	 * 创建一个InteractionException实例。
	 * @param cause 导致此异常的异常实例
	 * @param typeId 异常类型。
	 */
	public InteractionException(Throwable cause, int typeId) {
		super(cause);
		this.typeId = typeId;
	}
	
	/**
	 * 获取本地化消息文本。
	 * @param context UI上下文对象。
	 * @return 消息文本。
	 */
	public abstract String getUIMessage(Context context);

	/**
	 * 获取异常类型。
	 * @return 异常类型。
	 */
	public int getTypeId() {
		return typeId;
	}

	/**
	 * 设置异常类型。
	 * @param typeId 异常类型。
	 */
	public void setTypeId(int typeId) {
		// Changing the type after construction changes what getUIMessage returns in subclasses
		// that switch on it.
		this.typeId = typeId;
	}

}
