/*
 * Serializable holder for one plotted record: an x-axis label, an int icon, and text fields for a
 * plan's name, start time, count or glucose value, remark and result. Every field is stored
 * exactly as given, with no checks. Unset strings read as null and an unset icon reads as 0.
 */
package com.branoro.client.entity;

import java.io.Serializable;

/**
 * 
* <p>Title: RecureLogVo.java</p>
* <p>Description: 血糖完整的全面对应的处方记录类</p>
 */
public class RecureLogVo implements Serializable{

	/**
	 * Changing this value makes instances serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 1543612862848916726L;
	private String date; //X轴
	private int icon;		//点图标
	private String  logName1;//onclick
	
	private String			logName; 		//：方案名称（检测血糖、使用药物、运动..）		LOG_NAME
	private String			logTime;		//：开始时间					LOG_TIME
	/**
	 * Holds the count or glucose value as text, so any arithmetic on it needs parsing first.
	 */
	private String			logCount;		//：血糖或者数量				LOG_COUNT
	private String			logRemark;		//：备注							LOG_REMARK
	private String			logResult;		//：处方结果						log_result
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public int getIcon() {
		return icon;
	}
	public void setIcon(int icon) {
		this.icon = icon;
	}
	public String getLogName() {
		return logName;
	}
	public void setLogName(String logName) {
		this.logName = logName;
	}
	public String getLogName1() {
		return logName1;
	}
	public void setLogName1(String logName1) {
		this.logName1 = logName1;
	}
	public String getLogTime() {
		return logTime;
	}
	public void setLogTime(String logTime) {
		this.logTime = logTime;
	}
	public String getLogCount() {
		return logCount;
	}
	public void setLogCount(String logCount) {
		this.logCount = logCount;
	}
	public String getLogRemark() {
		return logRemark;
	}
	public void setLogRemark(String logRemark) {
		this.logRemark = logRemark;
	}
	public String getLogResult() {
		return logResult;
	}
	public void setLogResult(String logResult) {
		this.logResult = logResult;
	}
}
