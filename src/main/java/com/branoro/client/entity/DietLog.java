/*
 * Serializable record of one eating entry: calorie, ID, period, time and glucose as Strings, plus
 * an ArrayList of FoodVo items. The list is stored and returned as the same reference with no
 * copy, so edits made through getFoodVo change this object. Java serialization of a DietLog
 * succeeds only if every FoodVo in the list is Serializable.
 */
package com.branoro.client.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class DietLog implements Serializable {
	/**
	 * 饮食日志	      
	 */
	private static final long serialVersionUID = -663314255732331895L;
	
	private String calorie;		//热量
	
	private String eatId;		//进食ID
	
	private String eatPeriod;		//进食周期
	
	private String eatTime;		//进食时间

	private String glucose;		//血糖
	
	/**
	 * Null until setFoodVo is called, so callers iterating it must handle null as well as an empty
	 * list.
	 */
	private ArrayList<FoodVo> foodVo;		//列表

	public String getGlucose() {
		return glucose;
	}

	public void setGlucose(String glucose) {
		this.glucose = glucose;
	}

	public String getCalorie() {
		return calorie;
	}

	public void setCalorie(String calorie) {
		this.calorie = calorie;
	}

	public String getEatId() {
		return eatId;
	}

	public void setEatId(String eatId) {
		this.eatId = eatId;
	}

	public String getEatPeriod() {
		return eatPeriod;
	}

	public void setEatPeriod(String eatPeriod) {
		this.eatPeriod = eatPeriod;
	}

	public String getEatTime() {
		return eatTime;
	}

	public void setEatTime(String eatTime) {
		this.eatTime = eatTime;
	}

	public ArrayList<FoodVo> getFoodVo() {
		return foodVo;
	}

	public void setFoodVo(ArrayList<FoodVo> foodVo) {
		this.foodVo = foodVo;
	}
	
}
