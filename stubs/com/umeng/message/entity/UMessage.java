// Stand-in for the Umeng push SDK (not served by any registry): a received push message.
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

public class UMessage {
	public String custom;
	public Map<String, String> extra = new HashMap<String, String>();
	public int builder_id;
}
