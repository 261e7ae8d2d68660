/* Stand-in for the Umeng update SDK's status codes (the SDK cannot be had here). */
package com.umeng.update;

public class UpdateStatus {
	public static final int Yes = 0;
	public static final int No = 1;
}
