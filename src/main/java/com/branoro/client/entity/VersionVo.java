/*
 * Serializable holder for a version-update record. It has five string fields with plain accessors
 * and no checks, so an unset field reads as null.
 */
package com.branoro.client.entity;

import java.io.Serializable;

/**
 * 
* <p>Title: VersionVo</p>
* <p>Description: 版本更新兑现类</p>
 */
public class VersionVo implements Serializable{

	private static final long serialVersionUID = 5300646282597038927L;
	private String verUrl;
	private String title;
	private String verDesc;
	private String verModule;
	/**
	 * Held as text, so comparing versions needs parsing: in string order "10" sorts before "9".
	 */
	private String version;
	
	public String getVerUrl() {
		return verUrl;
	}
	public void setVerUrl(String verUrl) {
		this.verUrl = verUrl;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getVerDesc() {
		return verDesc;
	}
	public void setVerDesc(String verDesc) {
		this.verDesc = verDesc;
	}
	public String getVerModule() {
		return verModule;
	}
	public void setVerModule(String verModule) {
		this.verModule = verModule;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
}
