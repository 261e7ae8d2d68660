/* Stand-in for the iFlytek speech SDK's init listener (the SDK cannot be had here). */
package com.iflytek.cloud;

public interface InitListener {
	/** 0 when the engine is ready. */
	void onInit(int code);
}
