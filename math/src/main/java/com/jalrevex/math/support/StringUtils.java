package com.jalrevex.math.support;

import android.text.TextUtils;

/**
 * 字符串工具
 */
public final class StringUtils {

	/**
	 * null, empty or only white space
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * Plain text made safe for a page: HTML's special characters escaped and line breaks kept.
	 * Text that already holds markup (a tag such as an image) is left as it is.
	 */
	public static String formatHtml(String str) {
		if (str == null) {
			return "";
		}
		if (str.matches("(?s).*<[a-zA-Z][^>]*>.*")) {
			return str;
		}
		return TextUtils.htmlEncode(str).replace("\r\n", "<br/>").replace("\n", "<br/>");
	}
}
