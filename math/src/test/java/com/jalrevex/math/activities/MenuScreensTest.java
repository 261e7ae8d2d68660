/*
 * Robolectric tests of the screens reached from the drawer and settings. These are the report list
 * fed by push messages and MessageStore, the push switch, the share board, the about and invite
 * links, the update check, feedback sending, and the entry activity that starts without finishing.
 * Pushes are simulated by the push helper, which broadcasts the push library's message action to
 * this package and then settles so the receiver has stored the message.
 */
package com.jalrevex.math.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrevex.math.R;
import com.jalrevex.math.Screens;
import com.jalrevex.math.push.MessageReceiver;
import com.jalrevex.math.push.MessageStore;
import com.jalrevex.math.push.PushMessage;
import com.jalrevex.math.wxapi.WXEntryActivity;
import com.tencent.android.tpush.XGPushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenuScreensTest {

	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * title and url go into the message, while the content text is always the same. A null url
	 * yields a message without a link.
	 */
	private void push(String title, String url) {
		app.sendBroadcast(new Intent(XGPushManager.ACTION_MESSAGE).setPackage(app.getPackageName())
				.putExtra(XGPushManager.EXTRA_TITLE, title).putExtra(XGPushManager.EXTRA_CONTENT, "内容")
				.putExtra(XGPushManager.EXTRA_URL, url));
		Screens.settle();
	}

	@Test
	public void reportsListStoredAndLiveMessagesClearAskingFirstAndAreReadOnLeaving() throws Exception {
		// This message is stored before the screen opens. The second one arrives while the list is
		// showing, and the list grows to 2.
		push("第一期", "share.example/1");
		MathReportActivity reports = Screens.start(new Intent(app, MathReportActivity.class));
		ListView list = (ListView) reports.findViewById(R.id.lv_math_report);
		assertEquals(1, list.getAdapter().getCount());
		push("第二期", null);
		assertEquals(2, list.getAdapter().getCount());
		// The newest message is at index 0.
		assertEquals("第二期", ((PushMessage) list.getAdapter().getItem(0)).title);

		// Row 1 is the first message, the only one with a url. Clicking it starts a browser screen
		// that carries the url as an extra.
		list.getAdapter().getView(1, null, list).performClick();
		Intent browser = shadowOf(reports).getNextStartedActivity();
		assertEquals("share.example/1", browser.getStringExtra("url"));

		reports.findViewById(R.id.btn_clear).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick();
		assertEquals(2, list.getAdapter().getCount());
		// Messages stay unread while the screen is shown; onPause marks all of them read.
		assertEquals(2, MessageStore.getInstance(app).getUnreadCount());
		reports.onPause();
		assertEquals(0, MessageStore.getInstance(app).getUnreadCount());

		reports.findViewById(R.id.btn_clear).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok).performClick();
		assertEquals(0, list.getAdapter().getCount());
		assertEquals(android.view.View.VISIBLE, reports.findViewById(R.id.tv_empty).getVisibility());
	}

	@Test
	public void pushSwitchSucceedsOrRevertsShareBoardAndMenuTargets() throws Exception {
		SettingsActivity settings = Screens.start(new Intent(app, SettingsActivity.class));
		CheckBox push = (CheckBox) settings.findViewById(R.id.checkbox_push);
		assertTrue(push.isChecked());
		// Unchecking turns push off, shows the success toast and stores false under
		// xg_push_switch.
		push.performClick();
		Screens.settle();
		assertEquals("关闭成功", ShadowToast.getTextOfLatestToast());
		assertFalse(app.getSharedPreferences("com.jalrevex.math", 0).getBoolean("xg_push_switch", true));

		// a refused registration: the box goes back without a second call
		push.performClick();
		// The switch is checked again, then the callback is invoked by hand with a failed outcome.
		// The box reverts to unchecked and the failure toast shows.
		MessageReceiver.unregister(settings);
		settings.onPushSwitchChanged(true, false);
		assertFalse(push.isChecked());
		assertEquals("打开失败", ShadowToast.getTextOfLatestToast());

		settings.findViewById(R.id.btn_share_app).performClick();
		Dialog board = ShadowDialog.getLatestDialog();
		assertTrue(board.isShowing());
		// Back first closes the share board and leaves the settings screen open.
		settings.onBackPressed();
		assertFalse(board.isShowing());
		assertFalse(settings.isFinishing());

		settings.findViewById(R.id.btn_about_app).performClick();
		assertEquals(AboutActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		settings.findViewById(R.id.btn_invite_wechat).performClick();
		assertEquals(InviteWechatActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		settings.findViewById(R.id.btn_check_app).performClick();
		// checkingUpdate is already false when the click returns.
		assertFalse(settings.checkingUpdate);
	}

	@Test
	public void aboutShowsTheVersionAndRichTexts() throws Exception {
		AboutActivity about = Screens.start(new Intent(app, AboutActivity.class));
		// The version text comes from the package's version name.
		assertEquals("v1.0", ((TextView) about.findViewById(R.id.version_name)).getText().toString());
		assertEquals("微信公众号：星河学堂", ((TextView) about.findViewById(R.id.tv_about_wechat)).getText().toString());
	}

	@Test
	public void inviteOpensWeChatWhenInstalledElseToasts() throws Exception {
		InviteWechatActivity invite = Screens.start(new Intent(app, InviteWechatActivity.class));
		invite.findViewById(R.id.btn_follow).performClick();
		// No such package is installed yet, so only the toast shows.
		assertEquals("您还没有安装微信软件", ShadowToast.getTextOfLatestToast());

		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		// Registering a PackageInfo for that package with the shadow package manager makes the
		// follow button launch its launcher activity instead.
		shadowOf(app.getPackageManager()).installPackage(wechat);
		invite.findViewById(R.id.btn_follow).performClick();
		assertEquals("com.tencent.mm.ui.LauncherUI", shadowOf(invite).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void feedbackIsSentAndTheWeChatCallbackStarts() throws Exception {
		FeedbackActivity feedback = Screens.start(new Intent(app, FeedbackActivity.class));
		EditText input = (EditText) feedback.findViewById(R.id.feedback);
		input.setText("希望增加物理题");
		feedback.findViewById(R.id.feedback_btn).performClick();
		assertEquals("反馈已发送，谢谢！", ShadowToast.getTextOfLatestToast());
		// A sent feedback empties the input box.
		assertEquals("", input.getText().toString());

		// The entry activity, started with no intent data, stays open.
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).setup().get();
		assertFalse(entry.isFinishing());
	}
}
