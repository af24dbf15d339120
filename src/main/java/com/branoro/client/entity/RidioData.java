/*
 * One row of a sport picker, kept as four String fields with plain accessors. Time and energy are
 * text, so totals need parsing.
 */
package com.branoro.client.entity;

/**
 * 运动选择列表的一项：编号、运动名称、时长、消耗热量
 */
public class RidioData {

	private String ID;			//编号
	private String sprotName;	//运动名称
	private String time;		//时长
	private String energy;		//消耗热量

	public String getID() {
		return ID;
	}

	public void setID(String ID) {
		this.ID = ID;
	}

	public String getSprotName() {
		return sprotName;
	}

	public void setSprotName(String sprotName) {
		this.sprotName = sprotName;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getEnergy() {
		return energy;
	}

	public void setEnergy(String energy) {
		this.energy = energy;
	}

}
