package com.branoro.client.entity;

import java.util.ArrayList;

/**
 * 一条服药提醒：fastjson 按 getter 写成 {id, time, repeat, flag, medicineVo, longTime}，
 * 存在 warning 表的 information 列和闹钟的 "flags" 里，由 org.json 按同样的键读回。
 */
public class MyWarningVo {

	private String id;			//warning 表的 _id
	private String time;		//提醒时间 HH:mm
	private String repeat;		//重复的星期 "1,3,5"（1 = 周一）
	private String flag;		//"t" 开启，"f" 关闭
	private ArrayList<MedicineVo> medicineVo;	//药品
	private long longTime;		//下次提醒的时间（毫秒），也是闹钟的 action

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getRepeat() {
		return repeat;
	}

	public void setRepeat(String repeat) {
		this.repeat = repeat;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public ArrayList<MedicineVo> getMedicineVo() {
		return medicineVo;
	}

	public void setMedicineVo(ArrayList<MedicineVo> medicineVo) {
		this.medicineVo = medicineVo;
	}

	public long getLongTime() {
		return longTime;
	}

	public void setLongTime(long longTime) {
		this.longTime = longTime;
	}
}
