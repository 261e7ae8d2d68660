/*
 * Shows the splash screen, then routes. On a tablet a dialog explains the tips, and every way out
 * of it finishes the activity. Otherwise goNext runs after 1500 ms, or at once when the logo is
 * tapped. It opens the guide when the preferences have no "first_run" key, and the main screen
 * otherwise.
 */
package com.jalrevex.math.activities;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.jalrevex.math.R;
import com.jalrevex.math.support.DeviceUtils;

public class SplashActivity extends JalreVexBaseActivity {

	final void goNext() {
		SharedPreferences prefs = this.getSharedPreferences("com.jalrevex.math", MODE_PRIVATE);
		// Only the key's presence matters, not its value.
		if(!prefs.contains("first_run")) { //跳转到引导页面
			finish();
			Intent intent = new Intent(SplashActivity.this, GuideActivity.class);
		    startActivity(intent);
		} else { //跳转到主界面
			Intent intent = new Intent(SplashActivity.this, MainActivity.class);
		    startActivity(intent);
			finish();
		}
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		if (DeviceUtils.isTablet(this)) {
			AlertDialog dialog = new AlertDialog.Builder(this)
					.setTitle("对不起亲")
					.setMessage(getResources().getString(R.string.tablet_tips))
					.setCancelable(true)
					.setPositiveButton("现在就去看看", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									SplashActivity.this.finish();
								}})
					.create();

			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					SplashActivity.this.finish();
				}
			});

			dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

					// Back dismisses the dialog and finishes the splash.
					if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
						dialog.dismiss();
						SplashActivity.this.finish();
					}
					// Returning false leaves the key to default handling as well.
					return false;
				}
			});
			dialog.show();
		} else {
			final Runnable task = new Runnable() {
				@Override
				public void run() {
					goNext();
				}
			};
			
			final Handler handler = new Handler();
			// A single delayed run of goNext, 1500 ms after creation.
			handler.postDelayed(task, 1500);
			
			ImageView logoImg = (ImageView) this.findViewById(R.id.spash_img);
			logoImg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// Dropping the pending run before posting keeps a tap from running goNext a
					// second time when the 1500 ms delay ends.
					handler.removeCallbacks(task);
					handler.post(task);
				}
			});
		
		}
	}

}
