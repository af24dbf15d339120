// Stand-in for the Alibaba IM SDK (a sign-in and chat service that can't be had here): keeps the
// customisation class bound to each IM screen.
package com.alibaba.mobileim.aop;

import java.util.EnumMap;
import java.util.Map;

public class AdviceBinder {

	private static final Map<PointCutEnum, Class<?>> advices = new EnumMap<PointCutEnum, Class<?>>(PointCutEnum.class);

	public static synchronized void blindAdvice(PointCutEnum pointCut, Class<?> advice) {
		advices.put(pointCut, advice);
	}
}
