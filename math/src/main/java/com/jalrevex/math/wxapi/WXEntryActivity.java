/*
 * Activity extending Umeng's WeChat callback activity, adding no behavior; creation goes straight
 * to the parent.
 */
package com.jalrevex.math.wxapi;

import android.os.Bundle;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
