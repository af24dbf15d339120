// Stand-in for the Alibaba IM SDK (a sign-in and chat service that can't be had here): the kit's core,
// holding the contacts.
package com.alibaba.mobileim;

import com.alibaba.mobileim.contact.YWContactManager;

public class YWIMCore {

	private final YWContactManager contactManager = new YWContactManager();

	public YWContactManager getContactManager() {
		return contactManager;
	}
}
