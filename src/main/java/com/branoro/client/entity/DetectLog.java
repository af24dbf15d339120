/*
 * Serializable record of one blood-glucose detection entry: its source, device, timing, meal and
 * self-assessment data next to the glucose and hemoglobin readings. Coded fields such as
 * dataSource, insertSource, mealFlag and remar hold their codes as Strings. Checks must therefore
 * compare text such as "1" rather than integers, and values outside the listed codes are not
 * rejected. Accessors store and return fields directly.
 */
package com.branoro.client.entity;

import java.io.Serializable;

public class DetectLog implements Serializable {
	/**
	 * 血糖日志	      
	 */
	private static final long serialVersionUID = -663314255732331895L;

	private String dataSource;		//数据来源（0，输入；1，血糖仪；2，血红智能仪）
	
	private String detectId;		//检测ID
	
	private String detectPeriod;		//检测周期
	
	private String detectTime;		//检测时间
	
	private String deviceId;		//设备ID
	
	/**
	 * The reading is kept as text; its precision and unit are whatever the setter was given.
	 */
	private String glucose;		//血糖值
	
	private String hemoglobinef;		//血红蛋白
	
	private String insertSource;		//源头数据（1，APP；2，微信）
	
	private String linkManId;		//发送人
	
	/**
	 * mealFlag lists four codes, 0 to 3, while ConclusionVo's glucose groups cover three meal
	 * types, so code "3" has no group there.
	 */
	private String mealFlag;		//餐别（0，空腹；1，餐后；2，夜半；3，睡前）
	
	private String remar;		//备注/餐次标签餐次标签：1：早餐2：中餐3：晚餐4：加餐
	
	private String selfSense;		//自我感觉

	/**
	 * A second identifier alongside detectId; the two are separate fields and nothing here keeps
	 * them in step.
	 */
	private String serialNo;		//检测ID（微信用）
	
	private String updateTime;		//更新时间

	public String getDataSource() {
		return dataSource;
	}

	public void setDataSource(String dataSource) {
		this.dataSource = dataSource;
	}

	public String getDetectId() {
		return detectId;
	}

	public void setDetectId(String detectId) {
		this.detectId = detectId;
	}

	public String getDetectPeriod() {
		return detectPeriod;
	}

	public void setDetectPeriod(String detectPeriod) {
		this.detectPeriod = detectPeriod;
	}

	public String getDetectTime() {
		return detectTime;
	}

	public void setDetectTime(String detectTime) {
		this.detectTime = detectTime;
	}



	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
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

	public String getInsertSource() {
		return insertSource;
	}

	public void setInsertSource(String insertSource) {
		this.insertSource = insertSource;
	}

	public String getLinkManId() {
		return linkManId;
	}

	public void setLinkManId(String linkManId) {
		this.linkManId = linkManId;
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

	public String getSerialNo() {
		return serialNo;
	}

	public void setSerialNo(String serialNo) {
		this.serialNo = serialNo;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	
}
