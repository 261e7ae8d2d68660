/*
 * Shows the about screen: the app's version name, read once from the package manager and cached in
 * a static field for later instances, plus two HTML-formatted contact lines taken from string
 * resources.
 */
package com.jalrevex.math.activities;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.jalrevex.math.R;

public class AboutActivity extends SwipableActivity {

	/**
	 * Shared by every instance of this activity, so the package lookup in onCreate runs only while
	 * this is still null or empty.
	 */
	private static String versionName;
	private TextView versionView; // 显示版本信息的控件

    /**
     * 返回当前程序版本名
     */
    public static String getVersionName(Context context) {
		String verName = "v1.0";
        try {
            // Flag 0 asks for no extra package details; only versionName is used, prefixed with
            // "v", e.g. 2.3 becomes "v2.3".
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            verName = "v"+pi.versionName;
            if (verName == null || "".equals(verName)) {
            	verName = "v1.0";
            }
        } catch (Exception e) {
            e.printStackTrace();
            verName = "v1.0";
        }
		return verName;
	}

	/* (non-Javadoc)
	 * @see com.jalrevex.math.activities.SwipableActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about_new);
    	super.setupGestures();
		versionView = (TextView) findViewById(R.id.version_name);
		// 显示当前版本
		if (versionName == null || "".equals(versionName)) {
			versionName = getVersionName(this);
		}
		versionView.setText(versionName);
		
		// 设置微信公众号和QQ的富文本
		TextView wechatView = (TextView) findView(R.id.tv_about_wechat);
		wechatView.setText(Html.fromHtml(getString(R.string.about_wechat)));
		TextView qqView =  (TextView) findView(R.id.tv_about_qq);
		qqView.setText(Html.fromHtml(getString(R.string.about_qq)));
    	super.initHeader();
	}
}
