/*
 * Collects the fields of a registration or password-reset request: seven String fields and an int
 * appType, each with a plain accessor and no checks.
 */
package com.branoro.client.entity;

import java.io.Serializable;

/**
 * Registration and password-reset request: each field is sent under its own name.
 */
public class User implements Serializable {

	private static final long serialVersionUID = 6065548335215761927L;

	/**
	 * Eight characters (yyyyMMdd), unlike the fourteen of PersonInfo's birthday.
	 */
	private String birthday;		//生日 yyyyMMdd
	private String captcha;		//验证码
	/**
	 * The class does no hashing, so the caller must set the MD5 form, for example from
	 * MD5.MD5Encode, which gives 32 lower-case hex digits.
	 */
	private String password;		//密码(MD5)
	private String userName;		//昵称
	private String sex;		//性别 00女 01男
	private String mobile;		//手机号
	private String zone;		//区号
	/**
	 * The only int field here; it stays 0 until setAppType is called.
	 */
	private int appType;		//应用类型

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getCaptcha() {
		return captcha;
	}

	public void setCaptcha(String captcha) {
		this.captcha = captcha;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getZone() {
		return zone;
	}

	public void setZone(String zone) {
		this.zone = zone;
	}

	public int getAppType() {
		return appType;
	}

	public void setAppType(int appType) {
		this.appType = appType;
	}

}
