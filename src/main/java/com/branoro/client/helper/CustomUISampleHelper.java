/*
 * Binds ChattingCustomAdviceSample to the chat-fragment pointcut, so the chat window uses that
 * class's customizations.
 */
package com.branoro.client.helper;

import com.alibaba.mobileim.aop.AdviceBinder;
import com.alibaba.mobileim.aop.PointCutEnum;

public class CustomUISampleHelper {
	/**
     * 注册回调
     */
	public static void initCustomUI() {
		//Fragment方式的聊天窗口定制
		AdviceBinder.blindAdvice(PointCutEnum.CHATTING_FRAGMENT_POINTCUT,
		            ChattingCustomAdviceSample.class);
	}
}
