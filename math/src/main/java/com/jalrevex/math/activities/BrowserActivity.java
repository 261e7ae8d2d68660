/*
 * Hosts a WebView that loads the URL from the "url" extra and exposes this activity to page
 * scripts under the name "JYTouch". Scripts can close the screen, read the device id, open share
 * panels, and change the back text or title visibility. The view-changing calls are posted to the
 * handler because JavaScript interface methods are called off the UI thread. loadUrl records
 * currentUrl, which the share button uses to build a share once per new URL and then reuse. Back
 * presses step through the page history before leaving.
 */
package com.jalrevex.math.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebSettings.RenderPriority;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalrevex.math.R;
import com.jalrevex.math.support.DeviceUtils;
import com.jalrevex.math.support.ShareHelper;
import com.umeng.socialize.controller.UMSocialService;

public class BrowserActivity extends SwipableActivity implements OnClickListener {
	
	private WebView webView;
	TextView titleView;
	TextView headerTextView;
	ProgressBar progressBar;
	View shareButton;
	String backText;
	/**
	 * Created while the activity is constructed on the main thread, so the runnables posted to it
	 * run on the UI thread.
	 */
	private Handler handler = new Handler();

	private UMSocialService shareService = null;
	
	/**
	 * 初始化分享工具
	 */
	private void shareCurrentUrl() {
		// A new share is built only when the URL has changed since the last share; otherwise the
		// cached shareService is reopened.
		if (!TextUtils.isEmpty(currentUrl) && !currentUrl.equals(lastSharedUrl)) {
			lastSharedUrl = currentUrl;
			String url = this.currentUrl;
			shareService = ShareHelper.createShare(this,
					"分享Web", "启航数学：数学作业解答利器",
					"启航题库独家授权，数千名数学老师每日持续更新",
					this.currentUrl.indexOf("?") == -1 ? this.currentUrl + "?" : url, null);
		}
		
		if (shareService != null) {
			shareService.openShare(BrowserActivity.this, null);
		}
	}

	@Override
	protected void finishWithSlideOut() {
		super.finishWithSlideOut();
	}

	@JavascriptInterface
	public void close() {
		finishWithSlideOut();
	}
	
	@JavascriptInterface
	public String getAppDeviceId() {
		return DeviceUtils.getDeviceId(this);
	}

	public void loadUrl(String url) {
		if (!TextUtils.isEmpty(url)) {
			if (!url.startsWith("http://") && !url.startsWith("https://") && !url.startsWith("file://")) {
				url = "http://" + url;
			}
			currentUrl = url;
			webView.loadUrl(url);
		}
	}
	
	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
		}
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_share:
			shareCurrentUrl();
			break;
		}
	}
	
	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cheats);
    	super.initHeader();
    	super.setupGestures();
		webView = (WebView) findView(R.id.wv_browser);
		titleView = (TextView) findView(R.id.header_title);
		headerTextView = (TextView) findView(R.id.header_text);
		shareButton = findView(R.id.btn_share);
		shareButton.setOnClickListener(this);
		progressBar = (ProgressBar) findView(R.id.pb_loading);

		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setRenderPriority(RenderPriority.HIGH);
		webView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
		String userAgentString = webView.getSettings().getUserAgentString();
		// Adds the channel and app version to the default user agent, so every page request
		// carries them.
		userAgentString += " JYBrowser/" + DeviceUtils.getChannel(this) + "/" + DeviceUtils.getAppVersion(this);
		webView.getSettings().setUserAgentString(userAgentString);

		// Each public method marked @JavascriptInterface becomes callable from page scripts as
		// JYTouch.<method>.
		webView.addJavascriptInterface(this, "JYTouch");
		webView.setWebChromeClient(new BrowserChromeClient(this));
		webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		webView.setWebViewClient(new BrowserWebViewClient(this));
		Intent intent = getIntent();
		String url = intent.getStringExtra("url");

		// The title stays visible unless the extra is explicitly false.
		if (!intent.getBooleanExtra("show_title", true)) {
			titleView.setVisibility(View.GONE);
		}

		String backTextExtra = intent.getStringExtra("back_text");
		if (!TextUtils.isEmpty(backTextExtra)) {
			backText = backTextExtra;
			headerTextView.setText(backTextExtra);
		}

		if (!TextUtils.isEmpty(url)) {
			loadUrl(url);
		}
		
		// Falls back to the back text when the extra is missing or empty.
		webDesc = intent.getStringExtra("web_desc");
		if (TextUtils.isEmpty(webDesc)) {
			webDesc = backTextExtra;
		}
	}

	private String lastSharedUrl = null;
	String currentUrl = null;

	private String webDesc = "";

	@JavascriptInterface
	public void openShare() {
		// Only reopens a share prepared earlier; does nothing before one exists.
		if (shareService != null) {
			shareService.openShare(this, false);
		}
	}
	
	@JavascriptInterface
	public void openShare(String shareUrl, String title, String description) {
		openShare(shareUrl, title, description, null);
	}
	
	/**
	 * Replaces the cached share, so a later share-button press on an unchanged URL reopens this
	 * one.
	 */
	@JavascriptInterface
	public void openShare(String shareUrl, String title, String description, String imageUrl) {
		shareService = ShareHelper.createShare(this,
				"活动分享", title, description, shareUrl, imageUrl);
		shareService.openShare(this, false);
	}

	@JavascriptInterface
	public void setBackText(String text) {
		handler.post(new SetBackTextRunnable(this, text));
	}
	
	@JavascriptInterface
	public void showTitle(boolean show) {
		handler.post(new ShowTitleRunnable(this, show));
	}
}
