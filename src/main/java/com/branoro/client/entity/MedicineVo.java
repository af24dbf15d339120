package com.branoro.client.entity;

import java.io.Serializable;

/**
 * One drug of a medication record; fastjson writes it as {dose, drug, sort, unit, usage}.
 */
public class MedicineVo implements Serializable {

	private static final long serialVersionUID = 1026667262071192421L;

	private String drug;		//药名
	private String dose;		//剂量
	private String usage;		//用法
	private String unit;		//单位
	private String sort;		//类别

	public String getDrug() {
		return drug;
	}

	public void setDrug(String drug) {
		this.drug = drug;
	}

	public String getDose() {
		return dose;
	}

	public void setDose(String dose) {
		this.dose = dose;
	}

	public String getUsage() {
		return usage;
	}

	public void setUsage(String usage) {
		this.usage = usage;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

}
