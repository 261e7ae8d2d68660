package com.jalrevex.math;

import android.app.Application;

import com.jalrevex.api.model.ExamEntry;
import com.jalrevex.math.persistence.SearchHistoryStore;
import com.jalrevex.math.support.DeviceUtils;

/**
 * The application: sets up the stores, and holds a keyword or an entry handed to the search
 * screen to show once.
 */
public class JalrevexApplication extends Application {

	private String cachedKeyword = "";
	private ExamEntry cachedDetail;

	@Override
	public void onCreate() {
		super.onCreate();
		SearchHistoryStore.init(this);
	}

	/** 图片识别接口的密钥来源：本设备的 id */
	public String getKeySeed() {
		return DeviceUtils.getDeviceId(this);
	}

	/** The cached keyword, once; "" when there is none. */
	public String getCachedKeyword() {
		String keyword = cachedKeyword;
		cachedKeyword = "";
		return keyword;
	}

	/** The cached entry, once; null when there is none. */
	public ExamEntry getCachedDetail() {
		ExamEntry detail = cachedDetail;
		cachedDetail = null;
		return detail;
	}
}
