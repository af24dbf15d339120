package com.branoro.glob.util;

/**
 * 列表适配器：控糖成效页只声明了这个类型的字段，从未创建或使用，所以这里没有成员
 */
public class ReportEmergencyAdapter {
}
