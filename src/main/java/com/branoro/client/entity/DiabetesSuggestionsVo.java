/*
 * Serializable holder for one expert-advice item: an attachment, its ID, creation time, content
 * text and doctor reference, all Strings with direct accessors.
 */
package com.branoro.client.entity;

import java.io.Serializable;

public class DiabetesSuggestionsVo implements Serializable {

	/**
	 * 专家建议	      
	 */
	private static final long serialVersionUID = -3685898971379299363L;
	
	private String attach;		//附件
	
	private String adviceId;		//ID
	
	private String adviceTime;		//生成时间
	
	private String content;		//内容
	
	/**
	 * Holds an identifier only; the doctor's details are not stored in this object.
	 */
	private String exptId;		//医生

	public String getAttach() {
		return attach;
	}

	public void setAttach(String attach) {
		this.attach = attach;
	}

	public String getAdviceId() {
		return adviceId;
	}

	public void setAdviceId(String adviceId) {
		this.adviceId = adviceId;
	}

	public String getAdviceTime() {
		return adviceTime;
	}

	public void setAdviceTime(String adviceTime) {
		this.adviceTime = adviceTime;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getExptId() {
		return exptId;
	}

	public void setExptId(String exptId) {
		this.exptId = exptId;
	}

	
}
