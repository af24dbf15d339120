package com.branoro.client.entity;

import java.io.Serializable;

/**
 * One food of a meal record; fastjson writes it as {calorie, food, sort, unit, weight}.
 */
public class FoodVo implements Serializable {

	private static final long serialVersionUID = 5747878088907462874L;

	private String food;		//食物
	private String sort;		//类别
	private String unit;		//单位
	private double calorie;		//热量
	private double weight;		//重量

	public String getFood() {
		return food;
	}

	public void setFood(String food) {
		this.food = food;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public double getCalorie() {
		return calorie;
	}

	public void setCalorie(double calorie) {
		this.calorie = calorie;
	}

	public double getWeight() {
		return weight;
	}

	public void setWeight(double weight) {
		this.weight = weight;
	}

}
