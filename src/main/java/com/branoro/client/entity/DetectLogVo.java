/*
 * Serializable, reduced form of a glucose log entry. It carries only the ID, time, glucose and
 * hemoglobin readings, meal flag, remark and self-assessment, without DetectLog's source, device,
 * sender and update fields. Values are Strings with direct accessors.
 */
package com.branoro.client.entity;

import java.io.Serializable;

public class DetectLogVo implements Serializable {

	/**
	 * 血糖日志	      
	 */
	private static final long serialVersionUID = -3941653973581474494L;

	/**
	 * Field names match their DetectLog counterparts, so copying between the two classes is a
	 * field-by-field string assignment with no conversion.
	 */
	private String detectId;		//检测ID
	
	private String detectTime;		//检测时间
	
	private String glucose;		//血糖值
	
	private String hemoglobinef;		//糖化血红蛋白
	
	private String mealFlag;		//餐别
	
	private String remar;		//备注
	
	private String selfSense;		//自我感觉

	public String getDetectId() {
		return detectId;
	}

	public void setDetectId(String detectId) {
		this.detectId = detectId;
	}

	public String getDetectTime() {
		return detectTime;
	}

	public void setDetectTime(String detectTime) {
		this.detectTime = detectTime;
	}

	public String getGlucose() {
		return glucose;
	}

	public void setGlucose(String glucose) {
		this.glucose = glucose;
	}

	public String getHemoglobinef() {
		return hemoglobinef;
	}

	public void setHemoglobinef(String hemoglobinef) {
		this.hemoglobinef = hemoglobinef;
	}

	public String getMealFlag() {
		return mealFlag;
	}

	public void setMealFlag(String mealFlag) {
		this.mealFlag = mealFlag;
	}

	public String getRemar() {
		return remar;
	}

	public void setRemar(String remar) {
		this.remar = remar;
	}

	public String getSelfSense() {
		return selfSense;
	}

	public void setSelfSense(String selfSense) {
		this.selfSense = selfSense;
	}
	

}
