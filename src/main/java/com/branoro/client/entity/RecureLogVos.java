/*
 * Serializable summary entry for one logged plan. It holds an id, a type code, a time string, two
 * averages kept as text and a size value. It also holds references to four detail objects:
 * exercise, diet, detect and drug logs. Any of the four references may be null, and the class does
 * not tie them to logType. Getters return the stored references themselves, so changes made to a
 * returned log object show through this entry.
 */
package com.branoro.client.entity;

import java.io.Serializable;

/**
 * 
* <p>Title: RecureLogVos</p>
* <p>Description: 处方明细VO（LIST）</p>
 */
public class RecureLogVos implements Serializable{

	/**
	 * Same value as RecureLogVo's serialVersionUID. The two classes still serialize separately
	 * because Java also checks the class name.
	 */
	private static final long serialVersionUID = 1543612862848916726L;


	private String			id;				//方案ID						ID
	private String			logType;		//处方类型（4,、血糖)					LOG_TYPE
	private String			time;			//: 月日 时:分					TIME
	private String			detectGlucosefAvg;	//:平均血糖						DETECT_GLUCOSE_AVG
	private String			detectHemoglobinefAvg;	//：平均糖化血糖血糖			DETECT_HEMOGLOBINE_AVG
	/**
	 * A String rather than a number, so callers compare or parse it as text.
	 */
	private String			pointListSize;	//：当前时间集合的最大OBJ值		SZIE
	private ExerciseLog		exerciseLog;	//处方类
	private DietLog		dietLog;		//处方类
	private DetectLog		detectLog;		//处方类
	private DrugLog			drugLog;		//处方类
	
	public String getDetectGlucosefAvg() {
		return detectGlucosefAvg;
	}
	public void setDetectGlucosefAvg(String detectGlucosefAvg) {
		this.detectGlucosefAvg = detectGlucosefAvg;
	}
	public String getDetectHemoglobinefAvg() {
		return detectHemoglobinefAvg;
	}
	public void setDetectHemoglobinefAvg(String detectHemoglobinefAvg) {
		this.detectHemoglobinefAvg = detectHemoglobinefAvg;
	}
	public String getPointListSize() {
		return pointListSize;
	}
	public void setPointListSize(String pointListSize) {
		this.pointListSize = pointListSize;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getLogType() {
		return logType;
	}
	public void setLogType(String logType) {
		this.logType = logType;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public ExerciseLog getExerciseLog() {
		return exerciseLog;
	}
	public void setExerciseLog(ExerciseLog exerciseLog) {
		this.exerciseLog = exerciseLog;
	}
	public DietLog getDietLog() {
		return dietLog;
	}
	public void setDietLog(DietLog dietLog) {
		this.dietLog = dietLog;
	}
	public DetectLog getDetectLog() {
		return detectLog;
	}
	public void setDetectLog(DetectLog detectLog) {
		this.detectLog = detectLog;
	}
	public DrugLog getDrugLog() {
		return drugLog;
	}
	public void setDrugLog(DrugLog drugLog) {
		this.drugLog = drugLog;
	}

}
