/*
 * Stateless static helpers that read device and app facts: tablet size, a device id, the channel
 * and version name, layout direction, and a phone-model check. The only thing ever written is the
 * fallback device id, which is saved once to private preferences and then reused.
 */
package com.jalrevex.math.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import java.util.Locale;
import java.util.UUID;

/**
 * 设备相关的工具方法
 */
public final class DeviceUtils {

	/**
	 * 平板：屏幕尺寸为 large 或 xlarge
	 */
	public static boolean isTablet(Context context) {
		// The size bits run small 1, normal 2, large 3 and xlarge 4, so comparing with large keeps
		// both 3 and 4.
		int size = context.getResources().getConfiguration().screenLayout
				& Configuration.SCREENLAYOUT_SIZE_MASK;
		return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * The system's ANDROID_ID, or, where the system gives none, an id made once and kept in the
	 * app's preferences.
	 */
	public static String getDeviceId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// A null or empty ANDROID_ID falls through to the stored fallback id.
		if (!TextUtils.isEmpty(id)) {
			return id;
		}
		SharedPreferences prefs = context.getSharedPreferences("com.jalrevex.math", Context.MODE_PRIVATE);
		id = prefs.getString("device_id", null);
		if (id == null) {
			// Made only when none is stored: a random UUID with its dashes removed, leaving 32 hex
			// characters.
			id = UUID.randomUUID().toString().replace("-", "");
			// commit writes synchronously, so the id is saved before it is returned.
			prefs.edit().putString("device_id", id).commit();
		}
		return id;
	}

	/**
	 * 渠道：清单中 meta-data "channel" 的值
	 */
	public static String getChannel(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// Missing meta-data or a missing channel key gives an empty string, and so does an
			// unknown package.
			if (info.metaData != null && info.metaData.get("channel") != null) {
				return info.metaData.get("channel").toString();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	public static String getAppVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * 界面是否镜像（从右到左布局）
	 */
	public static boolean isMirrored(Context context) {
		return context.getResources().getConfiguration().getLayoutDirection() == View.LAYOUT_DIRECTION_RTL;
	}

	/**
	 * Samsung Galaxy S3 (GT-I9300 and its variants), whose accelerometer reports its axes
	 * differently.
	 */
	public static boolean isGalaxyS3(Context context) {
		// The model is upper-cased in the English locale, so matching ignores case. The substring
		// GT-I930 matches both GT-I9300 and GT-I9305.
		String model = Build.MODEL == null ? "" : Build.MODEL.toUpperCase(Locale.ENGLISH);
		return model.contains("GT-I930") || model.contains("GALAXY S3") || model.contains("GALAXY SIII");
	}
}
