package com.branoro.client.entity;

import java.io.Serializable;

/**
 * Personal information sent by editPersonalInfo; each field is sent under its own name.
 */
public class PersonInfoVo implements Serializable {

	private static final long serialVersionUID = 979642015414966325L;

	private String linkManId;		//联系人ID
	private String userName;		//姓名
	private String sex;		//性别 00女 01男
	private String birthday;		//生日 yyyyMMdd
	private String height;		//身高
	private String weight;		//体重

	public void setLinkManId(String linkManId) {
		this.linkManId = linkManId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}
}
