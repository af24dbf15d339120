/*
 * Holds one service-centre message as twelve String fields, each with a plain getter and setter
 * and no checks, so every value, the numeric and time ones included, stays as text until a caller
 * parses it.
 */
package com.branoro.client.entity;

/**
 * One message between the user and the service centre (getAgentMessageList, table agentMsg).
 */
public class AgentMsgVo {

	private String centerId;		//服务中心ID
	private String content;		//内容
	/**
	 * A length kept as text: a caller that needs a number must parse it and handle null or
	 * non-numeric values itself.
	 */
	private String contentLen;		//内容长度
	private String contentType;		//内容类型
	/**
	 * Unlike sendTime, this time has no noted format, so don't assume yyyy-MM-dd HH:mm:ss when
	 * parsing it.
	 */
	private String dealTime;		//处理时间
	private String dealUser;		//处理人
	private String direct;		//方向
	private String messageId;		//消息ID
	private String messageType;		//消息类型
	private String sendUser;		//发送人
	private String stat;		//状态
	/**
	 * setSendTime stores whatever it is given and does not check the value against this pattern.
	 */
	private String sendTime;		//发送时间 yyyy-MM-dd HH:mm:ss

	public String getCenterId() {
		return centerId;
	}

	public void setCenterId(String centerId) {
		this.centerId = centerId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getContentLen() {
		return contentLen;
	}

	public void setContentLen(String contentLen) {
		this.contentLen = contentLen;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public String getDealTime() {
		return dealTime;
	}

	public void setDealTime(String dealTime) {
		this.dealTime = dealTime;
	}

	public String getDealUser() {
		return dealUser;
	}

	public void setDealUser(String dealUser) {
		this.dealUser = dealUser;
	}

	public String getDirect() {
		return direct;
	}

	public void setDirect(String direct) {
		this.direct = direct;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getMessageType() {
		return messageType;
	}

	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}

	public String getSendUser() {
		return sendUser;
	}

	public void setSendUser(String sendUser) {
		this.sendUser = sendUser;
	}

	public String getStat() {
		return stat;
	}

	public void setStat(String stat) {
		this.stat = stat;
	}

	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}
}
