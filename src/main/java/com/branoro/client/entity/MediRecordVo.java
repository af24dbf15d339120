/*
 * Serializable holder for one medical-visit record tied to a user: visit ID, treatment plan,
 * observed status, visit time and hospital, medicine name, medication record text and an image
 * URL. All fields are Strings with direct accessors; none is parsed or validated, so the time
 * format and URL form are whatever the setter received.
 */
package com.branoro.client.entity;

import java.io.Serializable;

public class MediRecordVo implements Serializable {

	/**
	 * 用药记录	      
	 */
	private static final long serialVersionUID = -8663021202001775183L;
	/**
	 * Links the record to a user by ID only; no user object is held.
	 */
	private String linkManId;//指定用药记录的用户
	private String mediHistId;//就医ID
	private String treatPlan;//诊疗计划
	private String treatMent;//体征观察-现状
	/**
	 * The visit time is text, so sorting records by it needs parsing unless every value uses one
	 * fixed-width format.
	 */
	private String diagTime;//就诊时间
	private String diagHosp;//就诊医院
	private String mediName;//药品名称
	private String mediRecord;//用药记录
	/**
	 * A single URL string, so one record carries at most one attachment reference.
	 */
	private String mediAttach;//图片URL
	public String getMediAttach() {
		return mediAttach;
	}
	public void setMediAttach(String mediAttach) {
		this.mediAttach = mediAttach;
	}
	public String getDiagHosp() {
		return diagHosp;
	}
	public void setDiagHosp(String diagHosp) {
		this.diagHosp = diagHosp;
	}
	public String getDiagTime() {
		return diagTime;
	}
	public void setDiagTime(String diagTime) {
		this.diagTime = diagTime;
	}
	public String getLinkManId() {
		return linkManId;
	}
	public void setLinkManId(String linkManId) {
		this.linkManId = linkManId;
	}
	public String getMediHistId() {
		return mediHistId;
	}
	public void setMediHistId(String mediHistId) {
		this.mediHistId = mediHistId;
	}
	public String getMediName() {
		return mediName;
	}
	public void setMediName(String mediName) {
		this.mediName = mediName;
	}
	public String getMediRecord() {
		return mediRecord;
	}
	public void setMediRecord(String mediRecord) {
		this.mediRecord = mediRecord;
	}
	public String getTreatMent() {
		return treatMent;
	}
	public void setTreatMent(String treatMent) {
		this.treatMent = treatMent;
	}
	public String getTreatPlan() {
		return treatPlan;
	}
	public void setTreatPlan(String treatPlan) {
		this.treatPlan = treatPlan;
	}

}
