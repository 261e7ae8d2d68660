/* Stand-in for the WeChat SDK's API (the SDK cannot be had here). */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	boolean registerApp(String appId);
}
