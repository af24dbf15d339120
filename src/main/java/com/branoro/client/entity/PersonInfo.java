/*
 * Holds the user's full profile as twenty String fields with plain accessors and no checks, so
 * codes, dates and measurements stay as text. PersonInfoVo carries only six of these fields and
 * has only setters, so editing means copying values across, and some need converting on the way.
 */
package com.branoro.client.entity;

/**
 * The user's personal information as getPersonalInfo returns it (table linkManInfo).
 */
public class PersonInfo {

	/**
	 * This birthday has fourteen characters, while PersonInfoVo and User expect eight (yyyyMMdd),
	 * so moving it across means keeping only the first eight characters.
	 */
	private String birthday;		//生日 yyyyMMddHHmmss
	/**
	 * Compare the codes as strings: "1" is not equal to "01", and no other value is documented.
	 */
	private String sex;		//性别 00女 01男
	private String updateStaff;		//更新人
	/**
	 * Weight and height are text with no unit stated, so arithmetic needs parsing and a rule for
	 * null or empty values.
	 */
	private String weight;		//体重
	private String headImageUrl;		//头像url
	private String allergDrug;		//过敏药
	private String updateTime;		//更新时间
	private String allergFood;		//过敏食物
	/**
	 * Two separate numbers are kept here, the fixed-line telePhone and the mobilePhone below, and
	 * neither is validated.
	 */
	private String telePhone;		//电话
	private String pickFood;		//忌口
	/**
	 * Spelled with a capital M here but linkmanId in SessionInfo, so the getters differ:
	 * getLinkManId here, getLinkmanId there.
	 */
	private String linkManId;		//联系人ID
	private String height;		//身高
	private String mobilePhone;		//手机
	private String servLevel;		//服务级别
	private String nickName;		//昵称
	private String email;		//邮箱
	private String address;		//地址
	private String userName;		//姓名
	private String centerId;		//服务中心ID
	private String identifyCard;		//身份证

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getUpdateStaff() {
		return updateStaff;
	}

	public void setUpdateStaff(String updateStaff) {
		this.updateStaff = updateStaff;
	}

	public String getWeight() {
		return weight;
	}

	public void setWeight(String weight) {
		this.weight = weight;
	}

	public String getHeadImageUrl() {
		return headImageUrl;
	}

	public void setHeadImageUrl(String headImageUrl) {
		this.headImageUrl = headImageUrl;
	}

	public String getAllergDrug() {
		return allergDrug;
	}

	public void setAllergDrug(String allergDrug) {
		this.allergDrug = allergDrug;
	}

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public String getAllergFood() {
		return allergFood;
	}

	public void setAllergFood(String allergFood) {
		this.allergFood = allergFood;
	}

	public String getTelePhone() {
		return telePhone;
	}

	public void setTelePhone(String telePhone) {
		this.telePhone = telePhone;
	}

	public String getPickFood() {
		return pickFood;
	}

	public void setPickFood(String pickFood) {
		this.pickFood = pickFood;
	}

	public String getLinkManId() {
		return linkManId;
	}

	public void setLinkManId(String linkManId) {
		this.linkManId = linkManId;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public String getServLevel() {
		return servLevel;
	}

	public void setServLevel(String servLevel) {
		this.servLevel = servLevel;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getCenterId() {
		return centerId;
	}

	public void setCenterId(String centerId) {
		this.centerId = centerId;
	}

	public String getIdentifyCard() {
		return identifyCard;
	}

	public void setIdentifyCard(String identifyCard) {
		this.identifyCard = identifyCard;
	}
}
