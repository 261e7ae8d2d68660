/*
 * Runs the home screen: a search box, a photo button, a side drawer menu, and either a local web
 * page or the search history list. onCreate finds the views and builds the adapters before
 * bindListeners, because every listener there uses those fields. It then registers for push
 * messages, starts a broadcast check with the stored broadcast id, and forces an update check.
 * Push messages, onResume and the drawer callbacks all update the new-message flag and icon.
 * drawerOpened and shareBoardShowing are set by callbacks and read by onBackPressed. onResume
 * picks the home or history container from the stored history count.
 */
package com.jalrevex.math.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.jalrevex.math.R;
import com.jalrevex.math.adapters.DrawerMenuAdapter;
import com.jalrevex.math.adapters.HistoryAdapter;
import com.jalrevex.math.listeners.PushListener;
import com.jalrevex.math.model.BroadcastInfo;
import com.jalrevex.math.persistence.SearchHistoryStore;
import com.jalrevex.math.push.MessageReceiver;
import com.jalrevex.math.push.MessageStore;
import com.jalrevex.math.push.PushMessage;
import com.jalrevex.math.support.ShareHelper;
import com.jalrevex.math.widgets.ConfirmDialog;
import com.jalrevex.math.widgets.DialogStyle;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.umeng.update.UpdateStatus;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class MainActivity extends JalreVexBaseActivity implements
		DrawerLayout.DrawerListener, PushListener {

	DrawerLayout drawerLayout;

	private ListView drawerList;

	private EditText searchInput;

	private View takePhotoButton;

	private View headerTitle;

	HistoryAdapter historyAdapter;

	private ListView historyList;

	private WebView homeWebView;

	DrawerMenuAdapter drawerAdapter;

	View newMsgIcon;

	private View cleanHistoryButton;

	ConfirmDialog confirmDialog;

	View loadingProgress;

	View homeContainer;

	View historyContainer;

	UMSocialService shareService;

	private Toast exitToast;

	/**
	 * Starts at zero, so the first back press is always more than 2000 ms after it and shows the
	 * exit toast.
	 */
	private long lastBackPressTime = 0;

	private View historyFooter;

	/**
	 * Set by onDrawerOpened and cleared by onDrawerClosed. onBackPressed reads it to close the
	 * drawer, and the idle drawer state reads it to decide on refocusing.
	 */
	boolean drawerOpened = false;

	/**
	 * While true, back only dismisses the share board.
	 */
	boolean shareBoardShowing = false;

	SnsPostListener shareListener = new SnsPostListener() {

		@Override
		public void onStart() {

		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int stCode,
				SocializeEntity entity) {

		}
	};

	/**
	 * To open: if the search box is not the active input target the soft keyboard is toggled on,
	 * otherwise it is shown for the search box. To close: the keyboard is hidden through the
	 * search box's window token.
	 */
	private void toggleKeyboard(boolean open) {
		if (open) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

			// 得到InputMethodManager的实例
			if (!imm.isActive(searchInput)) {
				imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
			} else {
				imm.showSoftInput(searchInput, InputMethodManager.SHOW_FORCED);
			}
		} else {
			// 得到InputMethodManager的实例
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			if (imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0)) {
				System.out.println("hide finished");
			}

		}
	}

	private void initShare() {

		MobclickAgent.updateOnlineConfig(this);
		shareService = ShareHelper.createShareService(this, "分享App",
				"星河学堂：数学作业解答利器", "星河学堂独家授权，数千名数学老师每日持续更新",
				"http://share.example/html/share.html?from=android",
				null);

	}

	/**
	 * Returns true only when this press comes within 2000 ms of the press that last showed the
	 * toast. Presses at 10000, 11500 and 14000 ms: the first shows the toast and stores 10000. The
	 * second gives 1500, which is not over 2000, so it returns true. The third gives 2500 from the
	 * stored 10000, so the toast shows again and 14000 is stored.
	 */
	private boolean confirmExit() {
		if ((System.currentTimeMillis() - lastBackPressTime) > 2000) {
			exitToast = Toast.makeText(getApplicationContext(), "再按一次退出程序",
					Toast.LENGTH_LONG);
			exitToast.show();
			lastBackPressTime = System.currentTimeMillis();
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Dereferences views and adapters that onCreate assigns, so onCreate must not call it before
	 * they are set.
	 */
	private void bindListeners() {
		headerTitle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				final Intent intent = new Intent(MainActivity.this,
						MathReportActivity.class);
				startActivity(intent);

				MobclickAgent.onEvent(MainActivity.this, "title_click", "数学报");

			}
		});

		drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Positions other than 0 to 2 leave intent null, so nothing is started and the
				// checked item is unchanged.
				Intent intent = null;
				switch (position) {
				case 0: // 数学报
					intent = new Intent(MainActivity.this,
							MathReportActivity.class);
					MobclickAgent.onEvent(MainActivity.this, "menu_click",
							"数学报");
					break;
				case 1: // 我的反馈
					intent = new Intent(MainActivity.this,
							FeedbackActivity.class);
					MobclickAgent.onEvent(MainActivity.this, "menu_click",
							"我的反馈");
					break;

				case 2: // 设置
					intent = new Intent(MainActivity.this,
							SettingsActivity.class);
					MobclickAgent.onEvent(MainActivity.this, "menu_click", "设置");
					break;
				default:
					break;
				}

				if (intent != null) {
					startActivity(intent);
					drawerList.setItemChecked(position, true);
				}

			}
		});
		// 考虑一下监听位置
		searchInput.setOnTouchListener(new View.OnTouchListener() {

			// Swaps in the pressed clear icon only when the box has text. Returning false lets the
			// touch go on to normal handling, so the click listener below still fires.
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 输入框得到焦点的时候，改变关闭图标
				if (!"".equals(searchInput.getText().toString())) {
					final Drawable cleanIcon = getResources().getDrawable(
							R.drawable.normal_cleaninput_pressed);
					cleanIcon.setBounds(0, 0,
							cleanIcon.getMinimumWidth(),
							cleanIcon.getMinimumHeight());
					searchInput.setCompoundDrawables(null, null, cleanIcon,
							null);
				}

				return false;
			}
		});

		// Search text is not edited here. The click opens InputActivity and passes the current
		// text as "search_key".
		searchInput.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, InputActivity.class);
				intent.putExtra("search_key", searchInput.getText().toString());
				startActivity(intent);
			}
		});

		View.OnClickListener takePhotoListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(MainActivity.this, "search_click",
						"拍照");
				Intent intent = new Intent(MainActivity.this,
						JYCaptureActivity.class);
				startActivity(intent);
			}
		};// 拍照item点击监听
		takePhotoButton.setOnClickListener(takePhotoListener);
		
		cleanHistoryButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The dialog is built on the first click and reused afterwards.
				if(confirmDialog == null) {
					confirmDialog = new ConfirmDialog(MainActivity.this, DialogStyle.OK_CANCEL, "提示",
						"确认要删除所有历史记录？", new ConfirmDialog.OnButtonClickListener() {
	
							@Override
							public void onOkClick() {
								
								SearchHistoryStore store = SearchHistoryStore.getInstance();
								// With no store instance nothing is cleared and the containers are
								// left as they are, but the analytics event is still sent.
								if(store != null) {
									store.clear();
									historyAdapter.refresh();
									// History is now empty, so the home page replaces the history
									// list, as onResume would do for a count of zero.
									homeContainer.setVisibility(View.VISIBLE);
									historyContainer.setVisibility(View.GONE);
								}
								
								MobclickAgent.onEvent(MainActivity.this, "clean_history");
							}
							
							@Override
							public void onCancelClick() {
								
							}
						});
				}
				confirmDialog.setOkText(R.string.ok);
				confirmDialog.setCancelText(R.string.single_button_cancel);
				confirmDialog.show();
			}
		});
		
		// The footer hides when the count is zero or below and shows otherwise. It starts hidden
		// in onCreate.
		historyAdapter.setChangeListener(new SearchHistoryStore.ChangeListener() {
			@Override
			public void onSearchHistoryChanged() {
				int count = SearchHistoryStore.getInstance().getCount();
				if(count <= 0) {
					historyFooter.setVisibility(View.GONE);
				} else {
					historyFooter.setVisibility(View.VISIBLE);
				}
			}
			
		});
	}

	@Override
	public void onDrawerStateChanged(int newState) {

		// Idle: the search box is refocused only if the drawer ended up closed. Dragging: the
		// keyboard is hidden as soon as a drag starts.
		switch (newState) {
		case DrawerLayout.STATE_IDLE:

			if (!drawerOpened)
				searchInput.requestFocus();
			break;

		case DrawerLayout.STATE_DRAGGING:
			MobclickAgent.onEvent(MainActivity.this, "swipable", "菜单拖动");
			toggleKeyboard(false);
			break;

		default:
			break;
		}
	}

	@Override
	public void onDrawerSlide(View drawerView, float slideOffset) {

	}

	@Override
	public void onPushMessage(PushMessage msg) {
		// A null message is ignored. The icon is only turned on here; onResume recomputes it,
		// including turning it off.
		if (msg != null) {
			if (drawerAdapter != null) {
				drawerAdapter.setHasNewMessage(true);
			}

			if (newMsgIcon != null) {
				newMsgIcon.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * An empty or null string is not written, so the last stored broadcast info is kept.
	 */
	public void saveBroadcastInfo(String json) {

		if (!TextUtils.isEmpty(json)) {
			SharedPreferences.Editor edit = prefs.edit();
			edit.putString("broadcast_info", json);
			edit.commit();
		}
	}

	/**
	 * Returns -1 when nothing is stored, the string is empty, the JSON does not parse, or it has
	 * no "id". For example, {"id":42,"title":"a"} gives 42. The other fields are parsed, but only
	 * the id is returned.
	 */
	public long getBroadcastId() {

		String json = prefs.getString("broadcast_info", null);

		long id = -1;
		if (!TextUtils.isEmpty(json)) {

			try {
				JSONObject jObject = new JSONObject(json);

				BroadcastInfo info = new BroadcastInfo();
				info.id = jObject.optLong("id", -1L);
				info.title = jObject.optString("title", "");
				info.desc = jObject.optString("desc", "");
				info.url = jObject.optString("url", "");
				info.icon = jObject.optString("icon", "");

				id = info.id;// system broadcast id
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return id;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {

		// Back acts in this order: first the share board, then an open drawer, then the
		// double-press exit check.
		if (shareBoardShowing) {
			shareService.dismissShareBoard();
			shareBoardShowing = false;
		} else if (drawerOpened) {
			drawerLayout.closeDrawers();
		} else if (confirmExit()) {
			// The toast is non-null here, because a true result needs an earlier press that
			// created it.
			exitToast.cancel();

			super.onBackPressed();

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		drawerLayout = (DrawerLayout) findView(R.id.drawer_layout);
		drawerLayout.setDrawerListener(this);
		// 注册drawerlayout滑动监听

		searchInput = (EditText) this.findViewById(R.id.search);
		headerTitle = this.findViewById(R.id.header_title);
		newMsgIcon = this.findViewById(R.id.iv_new_msg);

		String keyword = "";

		Intent intent = getIntent();
		// The keyword stays empty unless the launching intent carries "search_key".
		if (intent.getExtras() != null
				&& intent.getExtras().containsKey("search_key")) {
			keyword = intent.getExtras().get("search_key").toString();
		}

		loadingProgress = findViewById(R.id.loading_html_progress);
		homeWebView = (WebView) findViewById(R.id.home_webview);
		homeWebView.setBackgroundColor(Color.TRANSPARENT); // 透明背景
		homeWebView.loadUrl("file:///android_asset/home.html");

		homeWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

				// The progress view is visible from page start until onPageFinished hides it.
				loadingProgress.setVisibility(View.VISIBLE);

			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				loadingProgress.setVisibility(View.GONE);

			}

		});
		homeWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

		searchInput.setText(keyword);
		searchInput.setSelection(keyword.length()); // 将光标移动到末端
		drawerList = (ListView) findViewById(R.id.left_drawer);
		drawerAdapter = new DrawerMenuAdapter(MainActivity.this);
		drawerList.setAdapter(drawerAdapter);

		// The clear icon is shown only for a non-empty starting keyword. The touch listener later
		// swaps it for the pressed variant.
		if (!"".equals(keyword)) {
			final Drawable cleanIcon = getResources().getDrawable(
					R.drawable.normal_cleaninput);
			cleanIcon.setBounds(0, 0, cleanIcon.getMinimumWidth(),
					cleanIcon.getMinimumHeight());
			searchInput.setCompoundDrawables(null, null, cleanIcon, null);
		}

		takePhotoButton = findViewById(R.id.take_photo_float);

		initShare();

		historyList = (ListView) findView(R.id.history_list_view);
		// The footer is inflated without a parent, added to the list, then hidden until the
		// history change listener shows it.
		historyFooter = LayoutInflater.from(this)
				.inflate(R.layout.history_footer_layout, null);
		historyList.addFooterView(historyFooter);
		historyFooter.setVisibility(View.GONE);

		historyAdapter = new HistoryAdapter(this);
		historyList.setAdapter(historyAdapter);

		homeContainer = findViewById(R.id.home_container);
		historyContainer = findViewById(R.id.history_container);
		cleanHistoryButton = findViewById(R.id.clean_history);

		// Must come after every field it uses has been assigned above.
		bindListeners();

		// Paired with the unregister in onDestroy.
		MessageReceiver.register(this);

		// -1 when no broadcast info has been saved.
		long sid = getBroadcastId();

		new BroadcastCheckTask(this, sid).execute();

		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {

			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {

				if (updateStatus == UpdateStatus.Yes) {

					updateInfo.hasUpdate = true;
				}
			}
		});
		// 友盟更新，强制在wifi和非wifi下检查更新
		UmengUpdateAgent.forceUpdate(this);

		// Hides the keyboard that focusing the search box could bring up.
		toggleKeyboard(false);
	}

	@Override
	protected void onDestroy() {
		MessageReceiver.unregister(this);
		super.onDestroy();

		toggleKeyboard(false);

	}

	@Override
	public void onDrawerClosed(View drawerView) {
		MobclickAgent.onEvent(MainActivity.this, "swipable", "菜单关闭");

		// Clearing the flag here lets onBackPressed fall through to the exit check, and lets the
		// idle drawer state refocus the search box.
		drawerOpened = false;
		searchInput.requestFocus();
	}

	@Override
	public void onDrawerOpened(View drawerView) {
		drawerOpened = true;
	}

	@Override
	public void onPause() {
		super.onPause();

		toggleKeyboard(false);

	}

	@Override
	public void onResume() {
		super.onResume();

		if (drawerAdapter != null) {
			// The message flag follows the stored unread count. The icon shows if either the
			// notice flag or the message flag is set.
			int count = MessageStore.getInstance(this).getUnreadCount();
			if (count > 0) {
				drawerAdapter.setHasNewMessage(true);
			} else {
				drawerAdapter.setHasNewMessage(false);
			}

			if (drawerAdapter.hasNewNotice() || drawerAdapter.hasNewMessage()) {
				newMsgIcon.setVisibility(View.VISIBLE);
			} else {
				newMsgIcon.setVisibility(View.GONE);
			}
		}

		if (historyAdapter != null) {
			historyAdapter.refresh();
		}

		// Any stored history shows the history list instead of the home page.
		if (SearchHistoryStore.getInstance().getCount() > 0) {
			homeContainer.setVisibility(View.GONE);
			historyContainer.setVisibility(View.VISIBLE);

		} else {
			homeContainer.setVisibility(View.VISIBLE);
			historyContainer.setVisibility(View.GONE);
		}
	}
}
