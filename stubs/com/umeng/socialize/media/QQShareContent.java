// Stand-in for the Umeng social share SDK (not served by any registry): what is shared by QQ.
package com.umeng.socialize.media;

public class QQShareContent extends BaseShareContent {
}
