/*
 * Handles a launch from a URI: a URI whose host is "content" starts the splash screen. Any other
 * host, or no URI, starts nothing, and the activity always finishes at once.
 */
package com.jalrevex.math.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class SchemeActivity extends JalreVexBaseActivity {

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 解析URL中想要传递给应用的数据
		Intent intent = getIntent();
		Uri uri = intent.getData();
		
		System.out.println("SchemeActivity:" + uri);

		if(uri != null) {
			String host = uri.getHost();
			if("content".equals(host)) {
				Intent mainIntent = new Intent(this, SplashActivity.class);
				startActivity(mainIntent);
			} 
		} 
		this.finish();

	}

}
