// Stand-in for the Umeng update SDK (not served by any registry): told the result of an update check.
package com.umeng.update;

public interface UmengUpdateListener {
	/** status: 0 update found, 1 no update, 2 no wifi, 3 timed out. */
	void onUpdateReturned(int status, UpdateResponse response);
}
