// Stand-in for the Alibaba IM SDK (a sign-in and chat service that can't be had here): the app's
// answer for a contact's profile screen and for a contact's name and picture.
package com.alibaba.mobileim.contact;

import android.content.Intent;

public interface IYWContactProfileCallback {
	Intent onShowProfileActivity(String userId);

	IYWContact onFetchContactInfo(String userId);
}
