package com.branoro.client.entity.global;

/**
 * One option of a select list: its text, value and code.
 */
public class SelectItem {

	private String text;		//文本

	private String value;		//值

	private String code;		//代码

	public SelectItem(String text, String value, String code) {
		this.text = text;
		this.value = value;
		this.code = code;
	}

	public String getText() {
		return text;
	}

	public String getValue() {
		return value;
	}

	public String getCode() {
		return code;
	}
}
