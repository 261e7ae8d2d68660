/* Stand-in for the Umeng share SDK's share targets (the SDK cannot be had here). */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SINA, TENCENT, RENREN, WEIXIN
}
