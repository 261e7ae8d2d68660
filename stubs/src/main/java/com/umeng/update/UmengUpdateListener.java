/* Stand-in for the Umeng update SDK's listener (the SDK cannot be had here). */
package com.umeng.update;

public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
