/*
 * Keeps the login result as seven String fields with plain accessors. Because it implements
 * Serializable, Java serialization writes the whole object, the token and the IM password
 * included.
 */
package com.branoro.client.entity;

import java.io.Serializable;

/**
 * The login result kept for the session: ids, the sign token and the IM account.
 */
public class SessionInfo implements Serializable {

	/**
	 * The fixed serialVersionUID keeps earlier serialized sessions readable after compatible
	 * edits; changing it breaks them.
	 */
	private static final long serialVersionUID = 5386740154680412495L;

	private String linkmanId;		//联系人ID
	private String sessionId;		//会话ID
	private String sessionToken;		//签名令牌
	private String userId;		//用户ID
	private String openIMAccount;		//IM账号
	/**
	 * Stored as plain text in memory, and written out as it stands whenever the object is
	 * serialized.
	 */
	private String openIMPwd;		//IM密码
	private String centerId;		//服务中心ID

	public String getLinkmanId() {
		return linkmanId;
	}

	public void setLinkmanId(String linkmanId) {
		this.linkmanId = linkmanId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getSessionToken() {
		return sessionToken;
	}

	public void setSessionToken(String sessionToken) {
		this.sessionToken = sessionToken;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getOpenIMAccount() {
		return openIMAccount;
	}

	public void setOpenIMAccount(String openIMAccount) {
		this.openIMAccount = openIMAccount;
	}

	public String getOpenIMPwd() {
		return openIMPwd;
	}

	public void setOpenIMPwd(String openIMPwd) {
		this.openIMPwd = openIMPwd;
	}

	public String getCenterId() {
		return centerId;
	}

	public void setCenterId(String centerId) {
		this.centerId = centerId;
	}

}
