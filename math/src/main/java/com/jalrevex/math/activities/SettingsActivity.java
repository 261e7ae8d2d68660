/*
 * Runs the settings screen: sharing the app, update checks, about and invite pages, and the push
 * switch. The switch starts from the "xg_push_switch" preference, default true. Toggling it
 * registers or unregisters push, and the outcome comes back through onPushSwitchChanged. That
 * method saves the preference on success or reverts the checkbox on failure. ignorePushChange
 * stops the revert from registering again, and pushSwitchReady drops results until the user has
 * toggled once. checkingUpdate lets the update listener act only for button-started checks.
 */
package com.jalrevex.math.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.jalrevex.math.R;
import com.jalrevex.math.listeners.PushSwitchListener;
import com.jalrevex.math.push.MessageReceiver;
import com.jalrevex.math.support.ShareHelper;
import com.tencent.android.tpush.XGPushManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.umeng.update.UpdateStatus;

public class SettingsActivity extends SwipableActivity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener, PushSwitchListener {


	@Override
	protected void onDestroy() {
		
		MessageReceiver.unregister(this);
		
		super.onDestroy();
	}

	private View btnShareApp;

	private View btnCheckApp;

	private View btnAboutApp;

	private View btnInviteWechat;

	private UMSocialService shareService;

	private CheckBox pushCheckBox;
	
	View newBadge;

	boolean shareBoardShowing = false;

	/**
	 * Set to true after a failed switch so the revert's setChecked does not register or unregister
	 * again. onCheckedChanged clears it after that one skipped call.
	 */
	private boolean ignorePushChange = false;

	/**
	 * False during the forced check in initShareAndUpdate, so the listener ignores that response.
	 * The check button sets it before asking.
	 */
	boolean checkingUpdate = false;
	
	/**
	 * Stays false until the first onCheckedChanged, so push results arriving earlier are ignored.
	 */
	private boolean pushSwitchReady = false;

	private void initShareAndUpdate() {
		MobclickAgent.updateOnlineConfig(this);

		shareService = ShareHelper.createShareService(this, "分享App",
				"星河学堂：数学作业解答利器", "星河学堂独家授权，数千名数学老师每日持续更新",
				"http://share.example/html/share.html?from=android",
				null);

		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			
			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				// Only one response is handled per button press, because the flag is cleared on
				// the first one.
				if (checkingUpdate) {
					checkingUpdate = false;
					if (updateStatus == UpdateStatus.Yes) {
						updateInfo.hasUpdate = true;
					}
					
				}
			}
		});
		UmengUpdateAgent.forceUpdate(this);
	}

	@Override
	public void onPushSwitchChanged(boolean checked, boolean success) {
		
		if(pushSwitchReady) {
			String tips = "";
			SharedPreferences.Editor edit = prefs.edit();
			
			// After a success the next change is handled normally. After a failure the setChecked
			// call below fires onCheckedChanged, which skips the push call.
			ignorePushChange = !success;
			
			if(checked) {
				if (success) {
					tips = "打开成功";
					edit.putBoolean("xg_push_switch", true);
				} else {
					tips = "打开失败";
					pushCheckBox.setChecked(false);
				}
			} else {
				if (success) {
					tips = "关闭成功";
					edit.putBoolean("xg_push_switch", false);
				} else {
					tips = "关闭失败";
					pushCheckBox.setChecked(true);
				}
			}
			
			// Commits even when a failure wrote nothing, and the toast reports the outcome either
			// way.
			edit.commit();
			Toast.makeText(this, tips, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onBackPressed() {
		if (shareBoardShowing) {
			shareService.dismissShareBoard();
			shareBoardShowing = false;
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		pushSwitchReady = true;
		
		// A skipped call still clears the flag, so only one change is ever ignored.
		if (!ignorePushChange) {
			if(isChecked) {
				XGPushManager.registerPush(this);
			} else {
				XGPushManager.unregisterPush(this);
			}
		}
		ignorePushChange = false;
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.btn_share_app: // 分享应用
			MobclickAgent.onEvent(this, "menu_click",
					getString(R.string.setting_share_app));
			if (shareService != null) {
				shareService.openShare(this, shareListener);
				shareBoardShowing = true;
			}
			break;
		case R.id.btn_invite_wechat:
			MobclickAgent.onEvent(this, "menu_click",
					getString(R.string.setting_wechat));
			Intent intent = new Intent(SettingsActivity.this,
					InviteWechatActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_check_app: // 检查新版本
			// Set before the request so the listener treats its response as user-started.
			checkingUpdate = true;
			MobclickAgent.onEvent(this, "menu_click",
					getString(R.string.setting_new_version));
			// 友盟更新
			UmengUpdateAgent.forceUpdate(this);
			break;
		case R.id.btn_about_app: // 关于
			MobclickAgent.onEvent(this, "menu_click",
					getString(R.string.setting_jalrevex_math));
			intent = new Intent(SettingsActivity.this, AboutActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		// 左滑手势
		super.setupGestures();
		super.initHeader();

		btnShareApp = this.findView(R.id.btn_share_app);
		btnShareApp.setOnClickListener(this);
		btnCheckApp = this.findView(R.id.btn_check_app);
		btnCheckApp.setOnClickListener(this);
		btnAboutApp = this.findView(R.id.btn_about_app);
		btnAboutApp.setOnClickListener(this);
		this.pushCheckBox = (CheckBox) this.findView(R.id.checkbox_push);
		// Checked before the listener is attached, so setting the stored state does not trigger a
		// register or unregister.
		pushCheckBox.setChecked(prefs.getBoolean("xg_push_switch", true));
		pushCheckBox.setOnCheckedChangeListener(this);

		btnShareApp.setOnTouchListener(touchListener);
		btnCheckApp.setOnTouchListener(touchListener);
		btnAboutApp.setOnTouchListener(touchListener);
		
		btnInviteWechat = this.findView(R.id.btn_invite_wechat);
		btnInviteWechat.setOnTouchListener(touchListener);
        btnInviteWechat.setOnClickListener(this);
        
		initShareAndUpdate();
		
		MessageReceiver.register(this);
		
		newBadge = this.findView(R.id.iv_new);
	}


	/**
	 * Mirrors a pressed look on the four buttons between ACTION_DOWN and ACTION_UP. Returning
	 * false keeps their click listeners working.
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				switch (v.getId()) {
				case R.id.btn_share_app: // 分享应用
					btnShareApp.setPressed(true);
					break;
				case R.id.btn_check_app: // 检查新版本
					btnCheckApp.setPressed(true);
					break;
				case R.id.btn_about_app: // 关于
					btnAboutApp.setPressed(true);
					break;
				case R.id.btn_invite_wechat: 
					btnInviteWechat.setPressed(true);
				default:
					break;
				}
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				switch (v.getId()) {
				case R.id.btn_share_app: // 分享应用
					btnShareApp.setPressed(false);
					break;
				case R.id.btn_check_app: // 检查新版本
					btnCheckApp.setPressed(false);
					break;
				case R.id.btn_about_app: // 关于
					btnAboutApp.setPressed(false);
					break;
				case R.id.btn_invite_wechat:
					btnInviteWechat.setPressed(false);
				default:
					break;
				}
			}
			return false;
		}
	};

	/**
	 * onComplete clears shareBoardShowing, so back no longer tries to dismiss the board.
	 */
	private SnsPostListener shareListener = new SnsPostListener() {

		/**
		 * @param platform
		 *            分享的目标对象，可能为：新浪微博 ({@code SHARE_MEDIA.SINA})、腾讯微博
		 *            ({@code SHARE_MEDIA.TENCENT})或人人网
		 *            ({@code SHARE_MEDIA.RENREN})
		 * @param stCode
		 *            分享成功则 返回200
		 * @param entity
		 *            分享的{@code SocializeEntity}数据
		 */
		@Override
		public void onComplete(SHARE_MEDIA platform, int stCode,
				SocializeEntity entity) {
			// a target was chosen: the board is gone
			shareBoardShowing = false;
		}

		@Override
		public void onStart() {

		}

	};

}
