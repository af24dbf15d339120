/*
 * Pairs an image's name with its path. ImageGridViewAdapter uses attachPath both as the download
 * URL and as each cell's view tag.
 */
package com.branoro.client.entity;

import java.io.Serializable;

/**
 * 病历的一张图片：名称和下载地址（服务器上传接口返回的 fileUrl）
 */
public class ImageVo implements Serializable {

	private static final long serialVersionUID = 1L;
	private String attachName;
	private String attachPath;

	public String getAttachName() {
		return attachName;
	}

	public void setAttachName(String attachName) {
		this.attachName = attachName;
	}

	public String getAttachPath() {
		return attachPath;
	}

	public void setAttachPath(String attachPath) {
		this.attachPath = attachPath;
	}
}
