/*
 * Stand-in for the Umeng share SDK's service, which cannot be had here. openShare opens a board
 * (a dialog showing what is shared) and tells the listener it started; dismissShareBoard closes it.
 * Nothing is sent anywhere.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;

public class UMSocialService {

	private final String descriptor;
	private String title = "";
	private String content = "";
	private String url = "";
	private String imageUrl;
	private Dialog board;

	public UMSocialService(String descriptor) {
		this.descriptor = descriptor;
	}

	public void setShareContent(String title, String content, String url, String imageUrl) {
		this.title = title;
		this.content = content;
		this.url = url;
		this.imageUrl = imageUrl;
	}

	public void openShare(Activity activity, boolean forceLogin) {
		openShare(activity, (SnsPostListener) null);
	}

	public void openShare(Activity activity, SnsPostListener listener) {
		dismissShareBoard();
		board = new Dialog(activity);
		board.setTitle(descriptor);
		TextView text = new TextView(activity);
		text.setText(title + "\n" + content + "\n" + url + (imageUrl == null ? "" : "\n" + imageUrl));
		board.setContentView(text);
		board.show();
		if (listener != null) {
			listener.onStart();
		}
	}

	public void dismissShareBoard() {
		if (board != null) {
			board.dismiss();
			board = null;
		}
	}
}
