/*
 * Camera capture screen and entry point to cropping. A CameraPreviewCallback, added to the preview
 * surface's holder, drives the preview and takes pictures through the shared handler. The gallery
 * button opens an image picker (request 1), and the returned URI goes to ImageCropActivity
 * (request 3); a result with action "home" closes this screen. An accelerometer listener is
 * registered in onCreate and removed in onDestroy. The static instance lets ImageCropActivity
 * finish this screen after a recognition succeeds.
 */
package com.jalrevex.math.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.jalrevex.math.R;
import com.jalrevex.math.camera.CameraPreviewCallback;
import com.jalrevex.math.support.DeviceUtils;
import com.jalrevex.math.widgets.AutoFocusBox;
import com.umeng.analytics.MobclickAgent;

public class JYCaptureActivity extends JalreVexBaseActivity implements
		View.OnClickListener {
	private View takePhotoButton, closeButton;
	private TextView galleryButton, tipsText;
	CameraPreviewCallback cameraCallback;
	private SurfaceView cameraView;
	private SurfaceHolder surfaceHolder;
	AutoFocusBox focusBox;
	boolean busy = false;
	boolean ready = false;

	private SensorManager sensorManager;
	private Sensor accelerometer;
	private SensorEventListener sensorListener;
	private View toolsBar;

	@SuppressLint("HandlerLeak")
	Handler handler = new CaptureHandler(this);
	
	View verticalTips;
	/**
	 * Set at the end of onCreate; a newer instance finishes the older one.
	 */
	public static JYCaptureActivity instance = null;

	/**
	 * A null URI is ignored; the crop screen's result returns under request code 3.
	 */
	private void openCropper(Uri filePath) {
		if (filePath != null) {
			Intent intent = new Intent(this, ImageCropActivity.class);
			intent.setData(filePath);
			startActivityForResult(intent, 3);
		}
	}

	/**
	 * Shows the given overlay and hides the tools bar, focus box and tips, or the reverse.
	 */
	private void showView(View view, boolean show) {
		if (show) {
			toolsBar.setVisibility(View.INVISIBLE);
			view.setVisibility(View.VISIBLE);
			focusBox.setVisibility(View.INVISIBLE);
			tipsText.setVisibility(View.INVISIBLE);
		} else {
			toolsBar.setVisibility(View.VISIBLE);
			view.setVisibility(View.INVISIBLE);
			focusBox.setVisibility(View.VISIBLE);
			tipsText.setVisibility(View.VISIBLE);
		}
	}

	private void openGallery() {
		// 创建一个相册浏览intent
		Intent intent = new Intent();
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that are not RESULT_OK skip the switch. A branch with null data returns early
		// and skips the superclass call.
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			case 1:// 相册浏览
				if (data != null) {
					Uri uri = data.getData();
					openCropper(uri);
				} else {
					return;
				}
				break;
			case 2:// 拍摄照片
				if (data != null) {
					if (cameraCallback != null) {
					}
				} else {
					return;
				}
				break;
			case 3:// 选择图片匹配
				if (data != null) {
					String action = data.getAction();
					// Only the action "home" closes this screen; any other result leaves it open.
					if ("home".equals(action)) {// 返回首页
						finish();
					}
				} else {
					return;
				}

				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_take_photo:
			MobclickAgent.onEvent(this, "common_click", "拍照按钮");
			// Nothing happens on a press if the camera callback was not created.
			if (cameraCallback != null)
				cameraCallback.takePicture(handler);
			break;
		case R.id.btn_gallery:
			openGallery();
			break;
		case R.id.btn_close:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);

		takePhotoButton = findView(R.id.btn_take_photo);
		takePhotoButton.setOnClickListener(this);
		closeButton = findView(R.id.btn_close);
		closeButton.setOnClickListener(this);
		galleryButton = (TextView) findView(R.id.btn_gallery);
		galleryButton.setOnClickListener(this);
		focusBox = (AutoFocusBox) findView(R.id.auto_focus_box);
		toolsBar = findView(R.id.ll_tools_bar);
		verticalTips = findView(R.id.vertical_tips);
		tipsText = (TextView) findView(R.id.tv_tips);

		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// The listener is told whether DeviceUtils recognises this device, so it can treat that
		// device differently.
		boolean isGalaxyS3 = DeviceUtils.isGalaxyS3(this);
		sensorListener = new AccelerometerListener(this,
				isGalaxyS3);
		sensorManager.registerListener(sensorListener, accelerometer,
				SensorManager.SENSOR_DELAY_NORMAL);

		cameraView = (SurfaceView) findViewById(R.id.sv_camera);
		cameraView.setOnTouchListener(new CameraTouchListener(this));

		surfaceHolder = cameraView.getHolder();
		// Keeps the screen awake while the preview surface is shown.
		surfaceHolder.setKeepScreenOn(true);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		cameraCallback = new CameraPreviewCallback(JYCaptureActivity.this,
				handler, 1, focusBox);
		// The callback reacts to the surface's lifecycle, so the preview follows the surface being
		// created and destroyed.
		surfaceHolder.addCallback(cameraCallback);

		if (instance != null && instance != this) {
			instance.finish();
		}
		instance = this;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Unregistered before the superclass teardown, so the sensor stops reporting to this
		// screen.
		sensorManager.unregisterListener(sensorListener);
		super.onDestroy();
	}
}
