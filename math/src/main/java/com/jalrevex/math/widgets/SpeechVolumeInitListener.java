package com.jalrevex.math.widgets;

import com.iflytek.cloud.InitListener;

/** When the recognizer is ready, what happened meanwhile (such as no network) is shown. */
class SpeechVolumeInitListener implements InitListener {

	private final SpeechVolumeImageView view;

	SpeechVolumeInitListener(SpeechVolumeImageView view) {
		this.view = view;
	}

	@Override
	public void onInit(int code) {
		if (code != 0) {
			view.setErrorStr("语音初始化失败，错误码：" + code);
			view.recognizing = false;
			view.cancelled = true;
		}
		view.notifyResult();
	}
}
