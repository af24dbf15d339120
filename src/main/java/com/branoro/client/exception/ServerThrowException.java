package com.branoro.client.exception;

import android.content.Context;

import com.branoro.R;

/**
 * 服务端抛出异常。
 */
public class ServerThrowException extends InteractionException {
	private static final long serialVersionUID = 6536958890176877220L;

	/**
	 * 创建一个ServerThrowException实例。
	 */
	public ServerThrowException() {
	}
	
	/**
	 * 创建一个ServerThrowException实例。
	 * @param message 异常原始信息。
	 */
	public ServerThrowException(String message) {
		super(message);
	}

	/**
	 * 创建一个ServerThrowException实例。
	 * @param message 异常原始信息。
	 * @param typeId 异常类型。
	 */
	public ServerThrowException(String message, int typeId) {
		super(message, typeId);
	}

	/**
	 * 创建一个ServerThrowException实例。
	 * @param message 异常原始信息。
	 * @param cause 导致此异常的异常实例。
	 */
	public ServerThrowException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * 创建一个ServerThrowException实例。
	 * @param message 异常原始信息。
	 * @param cause 导致此异常的异常实例。
	 * @param typeId 异常类型。
	 */
	public ServerThrowException(String message, Throwable cause,
			int typeId) {
		super(message, cause, typeId);
	}

	/**
	 * 创建一个ServerThrowException实例。
	 * @param cause 导致此异常的异常实例
	 * @param typeId 异常类型。
	 */
	public ServerThrowException(Throwable cause, int typeId) {
		super(cause, typeId);
	}

	/**
	 * Type 0, which every constructor without typeId produces, falls to the default branch. That
	 * branch appends getMessage(); a null message is concatenated as the literal text "null".
	 */
	@Override
	public String getUIMessage(Context context) {
		String msg = null;
		switch (this.getTypeId()) {
		case 1: // 没有登录
			msg = context.getString(R.string.exception_ServerThrow_MustLogin); 
			break;
		case 2: // 参数错误
			msg = context.getString(R.string.exception_ServerThrow_Parameter); 
			break;
		default:
			msg = context.getString(R.string.exception_ServerThrow) + " " + this.getMessage();
			break;
		}
		return msg;
	}

}
