// Stand-in for the Alibaba IM SDK (a sign-in and chat service that can't be had here): a message's
// content, its summary and any data the app attaches.
package com.alibaba.mobileim.conversation;

public class YWMessageBody {

	private String content;
	private String summary;
	private Object extraData;

	public void setContent(String content) {
		this.content = content;
	}

	public String getContent() {
		return content;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setExtraData(Object extraData) {
		this.extraData = extraData;
	}

	public Object getExtraData() {
		return extraData;
	}
}
