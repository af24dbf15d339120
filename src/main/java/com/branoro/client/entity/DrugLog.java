/*
 * Serializable record of one medication entry: glucose, ID, period, time and update time as
 * Strings, plus an ArrayList of MedicineVo items. The list reference is kept and returned as
 * given, so changes made through getMedicineVo show up in this object, and serializing it requires
 * every MedicineVo element to be Serializable. Its serialVersionUID equals the one in DetectLog
 * and DietLog; the value is checked per class, so sharing it has no effect across classes.
 */
package com.branoro.client.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class DrugLog implements Serializable {
	/**
	 * 用药日志	      
	 */
	private static final long serialVersionUID = -663314255732331895L;
	
	private String glucose;		//血糖
	
	private String medicineId;		//用药ID
	
	private String medicinePeriod;		//用药周期
	
	private String medicineTime;		//用药时间
	
	private String updateTime;		//更新时间
	
	/**
	 * Null until set; callers must treat null and an empty list as different states.
	 */
	private ArrayList<MedicineVo> medicineVo;		//列表

	public String getGlucose() {
		return glucose;
	}

	public void setGlucose(String glucose) {
		this.glucose = glucose;
	}

	public String getMedicineId() {
		return medicineId;
	}

	public void setMedicineId(String medicineId) {
		this.medicineId = medicineId;
	}

	public String getMedicinePeriod() {
		return medicinePeriod;
	}

	public void setMedicinePeriod(String medicinePeriod) {
		this.medicinePeriod = medicinePeriod;
	}

	public String getMedicineTime() {
		return medicineTime;
	}

	public void setMedicineTime(String medicineTime) {
		this.medicineTime = medicineTime;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public ArrayList<MedicineVo> getMedicineVo() {
		return medicineVo;
	}

	public void setMedicineVo(ArrayList<MedicineVo> medicineVo) {
		this.medicineVo = medicineVo;
	}
	
}
