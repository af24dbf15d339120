package com.branoro.client.exception;

import android.content.Context;

import com.branoro.R;

/**
 * 无法解析的异常、逆解析失败
 */
public class CannotResolvedException extends InteractionException {
	private static final long serialVersionUID = -4589344436778236866L;

	/**
	 * 创建一个CannotResolvedException实例。
	 */
	public CannotResolvedException() {
		super();
	}

	/**
	 * 创建一个CannotResolvedException实例。
	 * @param message 异常原始信息。
	 */
	public CannotResolvedException(String message) {
		super(message);
	}

	/**
	 * 创建一个CannotResolvedException实例。
	 * @param message 异常原始信息。
	 * @param typeId 异常类型。
	 */
	public CannotResolvedException(String message, int typeId) {
		super(message, typeId);
	}

	/**
	 * 创建一个CannotResolvedException实例。
	 * @param message 异常原始信息。
	 * @param cause 导致此异常的异常实例。
	 */
	public CannotResolvedException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * 创建一个CannotResolvedException实例。
	 * @param message 异常原始信息。
	 * @param cause 导致此异常的异常实例。
	 * @param typeId 异常类型。
	 */
	public CannotResolvedException(String message, Throwable cause,
			int typeId) {
		super(message, cause, typeId);
	}

	/**
	 * 创建一个CannotResolvedException实例。
	 * @param cause 导致此异常的异常实例
	 * @param typeId 异常类型。
	 */
	public CannotResolvedException(Throwable cause, int typeId) {
		super(cause, typeId);
	}

	@Override
	public String getUIMessage(Context context) {
		String msg = null;
		// Constructors without typeId leave it at 0, so those exceptions report the
		// server-exception text, not the generic one. Any value other than 0 or 1 gets the generic
		// message.
		switch (this.getTypeId()) {
		case 0: // 服务器异常
			msg = context.getString(R.string.exception_CannotResolved_ServerException); 
			break;
		case 1: // 解析失败
			msg = context.getString(R.string.exception_CannotResolved_ResolvedFaile); 
			break;
		default:
			msg = context.getString(R.string.exception_CannotResolved); 
			break;
		}

		return msg;
	}

}
