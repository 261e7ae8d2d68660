/* Stand-in for the Umeng feedback SDK's sync listener (the SDK cannot be had here). */
package com.umeng.fb;

import java.util.List;

public interface SyncListener {
	/** The user's replies that this sync sent. */
	void onSendUserReply(List<String> sentReplies);
}
