package com.branoro.client.exception;

import android.content.Context;

/**
 * 初始化异常
 */
public class InitializationException extends InteractionException {

	private static final long serialVersionUID = 7457473603585761522L;

	/**
	 * 创建一个InitializationException实例。
	 */
	public InitializationException() {
		super();
	}

	/**
	 * 创建一个InitializationException实例。
	 * @param message 异常原始信息。
	 * @param typeId 异常类型。
	 */
	public InitializationException(String message,
			int typeId) {
		super(message, typeId);
	}

	/**
	 * 创建一个InitializationException实例。
	 * @param message 异常原始信息。
	 * @param cause 导致此异常的异常实例。
	 * @param typeId 异常类型。
	 */
	public InitializationException(String message, Throwable cause,
			int typeId) {
		super(message, cause, typeId);
	}

	/**
	 * 创建一个InitializationException实例。
	 * @param message 异常原始信息。
	 * @param cause 导致此异常的异常实例。
	 */
	public InitializationException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * 创建一个InitializationException实例。
	 * @param message 异常原始信息。
	 */
	public InitializationException(String message) {
		super(message);
	}

	/**
	 * 创建一个InitializationException实例。
	 * @param cause 导致此异常的异常实例
	 * @param typeId 异常类型。
	 */
	public InitializationException(Throwable cause, int typeId) {
		super(cause, typeId);
	}


	/**
	 * There is no localized text for this type. Callers must handle a null result before
	 * displaying it.
	 */
	@Override
	public String getUIMessage(Context context) {
		return null;
	}

}
