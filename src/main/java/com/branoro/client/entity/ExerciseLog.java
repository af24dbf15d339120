/*
 * Carries one exercise entry as eight String fields with plain accessors and no checks. Because it
 * implements Serializable, Java serialization writes all eight fields as they stand.
 */
package com.branoro.client.entity;

import java.io.Serializable;

/**
 * One exercise record of the day's log.
 */
public class ExerciseLog implements Serializable {

	/**
	 * The fixed serialVersionUID lets forms written earlier read back after compatible edits;
	 * changing it makes earlier serialized forms fail to deserialize.
	 */
	private static final long serialVersionUID = 6502562246983475653L;

	private String logType;		//日志类型
	/**
	 * Calorie and duration are text, so summing a day's records means parsing each one and
	 * deciding what a null or empty value counts as.
	 */
	private String calorie;		//消耗热量
	private String duration;		//时长
	private String sportId;		//运动ID
	private String sportName;		//运动名称
	private String sportPeriod;		//运动时段
	private String sportTime;		//运动时间
	private String updateTime;		//更新时间

	public String getLogType() {
		return logType;
	}

	public void setLogType(String logType) {
		this.logType = logType;
	}

	public String getCalorie() {
		return calorie;
	}

	public void setCalorie(String calorie) {
		this.calorie = calorie;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getSportId() {
		return sportId;
	}

	public void setSportId(String sportId) {
		this.sportId = sportId;
	}

	public String getSportName() {
		return sportName;
	}

	public void setSportName(String sportName) {
		this.sportName = sportName;
	}

	public String getSportPeriod() {
		return sportPeriod;
	}

	public void setSportPeriod(String sportPeriod) {
		this.sportPeriod = sportPeriod;
	}

	public String getSportTime() {
		return sportTime;
	}

	public void setSportTime(String sportTime) {
		this.sportTime = sportTime;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

}
