/*
 * Stand-in for the WeChat SDK's factory, which cannot be had here: the API it makes registers
 * the app id it is given (and only that one).
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
		return new IWXAPI() {
			private String registered;

			@Override
			public boolean registerApp(String id) {
				if (id == null || !id.equals(appId)) {
					return false;
				}
				registered = id;
				return true;
			}
		};
	}
}
