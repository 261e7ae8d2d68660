/*
 * Shows a follow screen with a single button. A press logs an analytics event, then checks whether
 * the package com.tencent.mm is installed. If it is not, a toast appears; otherwise that app's
 * LauncherUI activity is started in a new task. onCreate creates and registers the WXAPIFactory
 * API object.
 */
package com.jalrevex.math.activities;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.jalrevex.math.R;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

public class InviteWechatActivity extends SwipableActivity implements View.OnClickListener {
	private View followButton;

	// IWXAPI 是第三方app和微信通信的openapi接口
	private IWXAPI wxApi;

	private void initWechatApi() {
		// 通过WXAPIFactory工厂，获取IWXAPI的实例
		wxApi = WXAPIFactory.createWXAPI(this, "WECHAT_APP_ID", true);
		wxApi.registerApp("WECHAT_APP_ID");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// With only a default branch, any view that has this listener is handled as the follow
		// button; onCreate registers it only on that button.
		default:
			MobclickAgent.onEvent(this, "common_click", "马上关注微信");
			
			PackageInfo packageInfo = null;
			try {
				packageInfo = getPackageManager().getPackageInfo(
						"com.tencent.mm", 0);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			if (packageInfo == null) {
				Toast.makeText(this, "您还没有安装微信软件", Toast.LENGTH_SHORT)
						.show();
			} else {
				Intent intent = new Intent();
				intent.setComponent(new ComponentName("com.tencent.mm",
						"com.tencent.mm.ui.LauncherUI"));
				// A new task is needed because the target activity belongs to another app.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_wechat);
		super.setupGestures();
		super.initHeader();

		followButton = findViewById(R.id.btn_follow);
		followButton.setOnClickListener(this);

		initWechatApi();
	}
}
