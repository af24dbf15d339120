// Stand-in for the Umeng social share SDK (not served by any registry): what is shared by SMS.
package com.umeng.socialize.media;

public class SmsShareContent extends BaseShareContent {
}
