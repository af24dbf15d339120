/*
 * Serializable bean for one meal-category statistics row: a category name with its maximum,
 * minimum, average, test count and over-limit count. Every value is a String, counts included, so
 * callers must parse before comparing or summing. Nothing here checks ranges or that the minimum
 * does not exceed the maximum. Unset fields stay null.
 */
package com.branoro.client.entity;

import java.io.Serializable;

public class Categorys implements Serializable{

	/**
	 * 餐次分类
	 */
	private static final long serialVersionUID = 2298256674723612128L;
	
	private String categorysName;		//分类名称
	private String maximumValue;		//最大值
	private String low;					//最小值
	private String averageValue;		//平均值
	private String testTimes;			//测试次数
	private String exceedStandardNumber;	//超标次数
	public String getCategorysName() {
		return categorysName;
	}
	public void setCategorysName(String categorysName) {
		this.categorysName = categorysName;
	}
	public String getMaximumValue() {
		return maximumValue;
	}
	public void setMaximumValue(String maximumValue) {
		this.maximumValue = maximumValue;
	}
	/**
	 * The minimum uses the accessor name Low, not a Minimum form like its siblings, so code
	 * matching by name must use getLow and setLow.
	 */
	public String getLow() {
		return low;
	}
	public void setLow(String low) {
		this.low = low;
	}
	public String getAverageValue() {
		return averageValue;
	}
	public void setAverageValue(String averageValue) {
		this.averageValue = averageValue;
	}
	public String getTestTimes() {
		return testTimes;
	}
	public void setTestTimes(String testTimes) {
		this.testTimes = testTimes;
	}
	public String getExceedStandardNumber() {
		return exceedStandardNumber;
	}
	public void setExceedStandardNumber(String exceedStandardNumber) {
		this.exceedStandardNumber = exceedStandardNumber;
	}
	

}
