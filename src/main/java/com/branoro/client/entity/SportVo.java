package com.branoro.client.entity;

import java.io.Serializable;

/**
 * One exercise as sent by exerciseLogEdit: each field is sent under its own name.
 */
public class SportVo implements Serializable {

	private static final long serialVersionUID = 897393939224157737L;

	private String sportName;		//运动名称
	private String duration;		//时长
	private String calorie;		//消耗热量

	public String getSportName() {
		return sportName;
	}

	public void setSportName(String sportName) {
		this.sportName = sportName;
	}

	public String getDuration() {
		return duration;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public String getCalorie() {
		return calorie;
	}

	public void setCalorie(String calorie) {
		this.calorie = calorie;
	}

}
