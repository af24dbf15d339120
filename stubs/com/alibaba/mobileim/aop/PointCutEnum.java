// Stand-in for the Alibaba IM SDK (a sign-in and chat service that can't be had here): the IM
// screens that can be customised.
package com.alibaba.mobileim.aop;

public enum PointCutEnum {
	CHATTING_FRAGMENT_POINTCUT
}
