/*
 * Carries the account fields as plain strings with get and set pairs and no checks, so any field
 * left unset stays null. It is Serializable so that instances can be written to and read from
 * serialized streams.
 */
package com.branoro.client.entity;

import java.io.Serializable;

/**
 * Account fields that accountEdit changes.
 */
public class AccountVo implements Serializable {

	/**
	 * A fixed id keeps previously serialized objects readable as long as the field layout stays
	 * compatible.
	 */
	private static final long serialVersionUID = 6321861788606376933L;

	private String userId;		//用户ID
	private String mobilePhone;		//手机号
	private String captcha;		//验证码
	private String email;		//邮箱
	private String identifyCard;		//身份证
	private String password;		//密码

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public String getCaptcha() {
		return captcha;
	}

	public void setCaptcha(String captcha) {
		this.captcha = captcha;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getIdentifyCard() {
		return identifyCard;
	}

	public void setIdentifyCard(String identifyCard) {
		this.identifyCard = identifyCard;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

}
