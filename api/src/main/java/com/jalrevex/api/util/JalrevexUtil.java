/*
 * Scrambles a string by Base64-encoding it and shifting each output byte by a small constant
 * before it goes out as a form field.
 */
package com.jalrevex.api.util;

import android.util.Base64;

/**
 * 独立工具类
 *
 */
public final class JalrevexUtil {	
	/**
	 * 加密方法:先Base64，然后除最后一个字节外每个字节加三，最后一个字节加二，再把'='替换为'1'
	 * @param str 明文
	 * @return 加密后的秘文
	 */
	public static String encryptionEC(String str) {		
		String rv = "";
		byte[] ec = Base64.encode(str.getBytes(),Base64.DEFAULT);
		for (int i = 0; i < ec.length - 1; i++) {
			ec[i] = (byte)(ec[i] + 3);
		}
		// With Base64.DEFAULT this final byte is the trailing line break.
		ec[ec.length - 1] = (byte) (ec[ec.length - 1] + 2);
		rv = new String(ec);
		rv = rv.replace('=', '1');
		return rv;
	}
}
