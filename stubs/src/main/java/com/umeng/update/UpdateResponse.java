/* Stand-in for the Umeng update SDK's answer (the SDK cannot be had here). */
package com.umeng.update;

public class UpdateResponse {
	public boolean hasUpdate = false;
}
