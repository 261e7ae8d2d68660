/*
 * Base for the screens: loads the shared preferences in onCreate and reports pause and resume to
 * the analytics agent. isNetworkConnected is true only when the system reports an active network
 * and that network says it is available; with no active network it returns false.
 */
package com.jalrevex.math.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

abstract public class JalreVexBaseActivity extends FragmentActivity {
	protected SharedPreferences prefs;
	
	protected View findView(int viewId) {
		return findViewById(viewId);
	}
	
	public boolean isNetworkConnected() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo network = manager.getActiveNetworkInfo();
		if (network != null) {
			return network.isAvailable();
		}

		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = getSharedPreferences("com.jalrevex.math", MODE_PRIVATE);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
