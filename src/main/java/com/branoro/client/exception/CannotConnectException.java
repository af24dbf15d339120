package com.branoro.client.exception;

import android.content.Context;

import com.branoro.R;

/**
 * 无法连接异常
 */
public class CannotConnectException extends InteractionException {
	private static final long serialVersionUID = 554272135722509105L;

	/**
	 * 创建一个CannotConnectException实例。
	 */
	public CannotConnectException() {
		super();
	}

	/**
	 * 创建一个CannotConnectException实例。
	 * @param message 异常原始信息。
	 */
	public CannotConnectException(String message) {
		super(message);
	}

	/**
	 * 创建一个CannotConnectException实例。
	 * @param message 异常原始信息。
	 * @param typeId 异常类型。
	 */
	public CannotConnectException(String message, int typeId) {
		super(message, typeId);
	}

	/**
	 * 创建一个CannotConnectException实例。
	 * @param message 异常原始信息。
	 * @param cause 导致此异常的异常实例。
	 */
	public CannotConnectException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * 创建一个CannotConnectException实例。
	 * @param message 异常原始信息。
	 * @param cause 导致此异常的异常实例。
	 * @param typeId 异常类型。
	 */
	public CannotConnectException(String message, Throwable cause, int typeId) {
		super(message, cause, typeId);
	}

	/**
	 * 创建一个CannotConnectException实例。
	 * @param cause 导致此异常的异常实例
	 * @param typeId 异常类型。
	 */
	public CannotConnectException(Throwable cause, int typeId) {
		super(cause, typeId);
	}

	@Override
	public String getUIMessage(Context context) {
		String msg = null;
		// Constructors without typeId leave it at 0, so those exceptions show the timeout text.
		// Only 0 and 1 have specific messages; any other value falls to the generic one.
		switch (this.getTypeId()) {
		case 0: // 连接超时
			msg = context.getString(R.string.exception_CannotConnect_TimeOut); 
			break;
		case 1: // 连接被拒绝
			msg = context.getString(R.string.exception_CannotConnect_Refused); 
			break;
		default:
			msg = context.getString(R.string.exception_CannotConnect);
			break;
		}

		return msg;
	}
}
