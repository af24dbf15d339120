/*
 * Serializable pair of Strings for one review item: the object being commented on and the comment
 * text, with plain accessors.
 */
package com.branoro.client.entity;

import java.io.Serializable;

public class EventVo implements Serializable {

	/**
	 * 点评列表	      
	 */
	private static final long serialVersionUID = -2134460610355440441L;

	private String eventObject;		//评论对象
	
	private String eventValue;		//评论
	public String getEventObject() {
		return eventObject;
	}
	public void setEventObject(String eventObject) {
		this.eventObject = eventObject;
	}
	public String getEventValue() {
		return eventValue;
	}
	public void setEventValue(String eventValue) {
		this.eventValue = eventValue;
	}
	

}
