package com.jalrevex.math.support;

import android.app.Activity;

import com.umeng.socialize.controller.UMSocialService;

/**
 * 分享服务
 */
public final class ShareHelper {

	/**
	 * The share service for a title, a text, a link and an image (null for none).
	 */
	public static UMSocialService createShare(Activity activity, String tag, String title,
			String description, String url, String imageUrl) {
		UMSocialService service = new UMSocialService(tag);
		service.setShareContent(title, description, url, imageUrl);
		return service;
	}

	public static UMSocialService createShareService(Activity activity, String tag, String title,
			String description, String url, String imageUrl) {
		return createShare(activity, tag, title, description, url, imageUrl);
	}
}
