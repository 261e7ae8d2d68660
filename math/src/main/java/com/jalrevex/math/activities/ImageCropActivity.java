/*
 * Lets the user crop an image and sends the crop for recognition. onCreate loads the image named
 * by the intent's data URI, downsampled and turned to landscape, into a crop mask view and an
 * affine view. Normalize replaces the source with the affine view's crop. Done saves the masked
 * area as a JPEG and starts a RecognizeTask with the saved path and an app key.
 * onRecognitionResult then records the search and opens ResultActivity, or shows the error. A
 * static instance field keeps one live screen, and a first-run guide shows until a preference key
 * is written.
 */
package com.jalrevex.math.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.jalrevex.api.math.MathSearcher;
import com.jalrevex.math.JalrevexApplication;
import com.jalrevex.math.R;
import com.jalrevex.math.persistence.SearchHistoryStore;
import com.jalrevex.math.support.FileUtils;
import com.jalrevex.math.widgets.ImageAffineTransformView;
import com.jalrevex.math.widgets.ImageCropMaskView;
import com.umeng.socialize.utils.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageCropActivity extends JalreVexBaseActivity {
	/**
	 * Set in onCreate from the intent's data URI and reused to name the saved crop file.
	 */
	private String imagePath;
	/**
	 * Written only by saveCroppedImage, and only when the JPEG is written; read by
	 * startRecognition and onRecognitionResult.
	 */
	private String cropPath;
	private String appKey;
	/**
	 * Set at the end of onCreate; a newer instance finishes the older one, so at most one crop
	 * screen stays open.
	 */
	public static ImageCropActivity instance = null;

	private View doneButton, closeButton, rotateButton, guideOkButton;
	View firstGuideTips;
	ImageAffineTransformView affineView;
	ImageCropMaskView maskView;
	TextView normalizeButton, tipsText;
	/**
	 * The bitmap that saveCroppedImage draws; normalizeImage swaps in the corrected crop.
	 */
	Bitmap sourceBitmap;
	/**
	 * Non-null while a recognition is under way: startRecognition refuses a second one, and
	 * onRecognitionResult clears it.
	 */
	RecognizeTask recognizeTask;

	private View toolsBar;

	class DoneClickListener implements Button.OnClickListener {

		public void onClick(View v) {
			// Only a crop saved by this press is recognised.
			cropPath = null;
			// A failed save leaves cropPath null, so recognition is not started.
			saveCroppedImage();
			if (cropPath != null) {
				startRecognition();
			}
		}
	}
	
	class NormalizeClickListener implements Button.OnClickListener {
		public void onClick(View v) {
			normalizeImage();
		}
	}

	/**
	 * Shows the given overlay and hides the tools bar, mask and tips, or the reverse; used for the
	 * first-run guide.
	 */
	private void showView(View view, boolean show) {
		if (show) {
			toolsBar.setVisibility(View.INVISIBLE);
			view.setVisibility(View.VISIBLE);
			maskView.setVisibility(View.INVISIBLE);
			tipsText.setVisibility(View.INVISIBLE);
		} else {
			toolsBar.setVisibility(View.VISIBLE);
			view.setVisibility(View.INVISIBLE);
			maskView.setVisibility(View.VISIBLE);
			tipsText.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * onResume tests only that the key exists, not its value, so the guide appears until the first
	 * press.
	 */
	class GuideOkClickListener implements Button.OnClickListener {
		SharedPreferences prefs;
		
		public GuideOkClickListener(SharedPreferences prefs) {
			this.prefs = prefs;
		}

		public void onClick(View v) {
			prefs.edit().putBoolean("first_img_search", true).commit();
			showView(firstGuideTips, false);
		}
	}

	class CloseClickListener implements Button.OnClickListener {

		public void onClick(View v) {
			finish();
		}
	}

	class RotateClickListener implements Button.OnClickListener {

		public void onClick(View v) {

		}
	}

	/**
	 * Decodes the file, downsampled when it has more than 1024x768 pixels, and returns null if the
	 * file is missing or cannot be decoded.
	 */
	public static Bitmap loadBitmap(String path) {
		FileInputStream fis = null;
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		try {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			// This pass reads only the width and height; no pixels are decoded.
			opt.inJustDecodeBounds = true;

			BitmapFactory.decodeFile(path, opt);
			int bmpWidth = opt.outWidth;
			int bmpHeight = opt.outHeight;
			int maxmWidth = 1024;
			int maxmHeight = 768;
			options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			// The sample size is the larger of the integer width and height ratios. For 4000x3000
			// both are 3, so inSampleSize is 3. A 1100x800 image passes the pixel test, but both
			// ratios are 1, so it is decoded at full size.
			if (bmpWidth * bmpHeight > maxmWidth * maxmHeight) {
				int widthRatio = bmpWidth / maxmWidth;
				int heightRatio = bmpHeight / maxmHeight;
				options.inSampleSize = (widthRatio > heightRatio ? widthRatio
						: heightRatio);
			}

			fis = new FileInputStream(path);
			bitmap = BitmapFactory.decodeStream(fis, null, options);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (Exception e) {
				}
			}
		}
		return bitmap;
	}

	private void bindClickListeners() {
		doneButton.setOnClickListener(new DoneClickListener());
		normalizeButton.setOnClickListener(new NormalizeClickListener());
		CloseClickListener closeClickListener = new CloseClickListener();
		closeButton.setOnClickListener(closeClickListener);
		rotateButton.setOnClickListener(new RotateClickListener());
	}

	/**
	 * On a non-null crop the affine view is hidden and the mask view shows the new bitmap, which
	 * saveCroppedImage then draws. On null or an exception a toast appears and the source stays
	 * unchanged.
	 */
	final void normalizeImage() {
		try {
			Bitmap cropBitmap = affineView.cropBitmap();
			if (cropBitmap == null) {
				Toast.makeText(this, "纠偏失败，请重试.", Toast.LENGTH_LONG).show();
			} else {
				sourceBitmap = cropBitmap;
				affineView.setVisibility(View.INVISIBLE);
				maskView.setVisibility(View.VISIBLE);
				maskView.setSrcImage(sourceBitmap);
				normalizeButton.setText(R.string.text_normalize_image);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, "纠偏失败，请重试.", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Scales the masked area so its shorter side is 480 px, then writes it as JPEG at quality 80.
	 * A 960x600 crop gives a ratio of 0.8 and a 768x480 output. On any failure cropPath is not
	 * set, and a toast tells of it.
	 */
	final void saveCroppedImage() {
		try {
			FileOutputStream fos = null;

			Bitmap cropped;
			Paint paint = new Paint();
			paint.setFilterBitmap(true);

			float aimWidth = 480.0f;

			float aspectRatio = aimWidth
					/ (maskView.getCropHeight() < maskView.getCropWidth() ? maskView
							.getCropHeight() : maskView.getCropWidth());

			cropped = Bitmap.createBitmap(
					(int) (maskView.getCropWidth() * aspectRatio),
					(int) (maskView.getCropHeight() * aspectRatio),
					Bitmap.Config.ARGB_8888);
			int cropTop = maskView.getCropTop();
			int cropLeft = maskView.getCropLeft();

			Canvas canvas = new Canvas(cropped);

			// Copies the mask view's matrix, then shifts so the crop's top-left corner lands at
			// 0,0, then scales by the output ratio. With the crop at left 100, top 50, a point the
			// mask maps to (100,50) is drawn at (0,0).
			Matrix matrix = new Matrix();
			matrix.set(maskView.getMatrix());
			matrix.postTranslate(-cropLeft, -cropTop);
			matrix.postScale(aspectRatio, aspectRatio);
			canvas.drawBitmap(sourceBitmap, matrix, null);

			try {
				File dir;
				File f;

				// On mounted external storage the crop goes into FileUtils.getStorageDir().
				// Otherwise it goes into a "Camera" folder under the cache dir, which is created
				// if missing.
				String state = Environment.getExternalStorageState();
				// SD卡已挂载时保存到存储目录
				if (state.equals(Environment.MEDIA_MOUNTED)) {
					File storageDirectory = FileUtils.getStorageDir();

					// "IMG_1.jpg" becomes "IMG_1_crop.jpg". A name without a dot throws here, and
					// the outer catch tells of it, so no file is written.
					String filename = imagePath.substring(imagePath
							.lastIndexOf('/') + 1);
					String extension = filename.substring(filename
							.lastIndexOf('.'));
					f = new File(storageDirectory, filename.replace(extension,
							"_crop" + extension));
					fos = new FileOutputStream(f);
				} else {
					// 系统缓存
					File storageDirectory = getCacheDir();
					dir = new File(storageDirectory, "Camera");

					if (!dir.exists()) {
						dir.mkdir();
					}
					String filename = imagePath.substring(imagePath
							.lastIndexOf('/') + 1);
					String extension = filename.substring(filename
							.lastIndexOf('.'));

					f = new File(dir, filename.replace(extension, "_crop"
							+ extension));
					fos = new FileOutputStream(f);
				}
				// cropPath is set only when compress reports success, and from the path FileUtils
				// resolves for the file's URI.
				if (cropped.compress(Bitmap.CompressFormat.JPEG, 80, fos)) {

					cropPath = FileUtils.getPath(Uri.fromFile(f), this);
				} else {
					Toast.makeText(this, "图片压缩失败，请重试.", Toast.LENGTH_LONG)
							.show();
				}
			} catch (FileNotFoundException e) {
				Toast.makeText(this, "文件未找到，图片压缩失败，请重试.", Toast.LENGTH_LONG)
						.show();
				e.printStackTrace();
			} finally {
				if (fos != null) {
					try {
						fos.close();
					} catch (IOException e) {
					}
				}
			}
		} catch (Exception e) {
			Log.e("ImageCropActivity", "Image crop error", e);
			Toast.makeText(this, "图片压缩失败，请重试.", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Uses the application's key seed, or the package name if the seed is under 8 characters. The
	 * result is cut down to a multiple of 8, so 21 characters become 16. Any exception, such as a
	 * null seed, yields an empty string.
	 */
	private String getAppKey() {
		try {
			JalrevexApplication app = (JalrevexApplication) getApplication();
			String key = app.getKeySeed();
			if (key.length() < 8)
				key = app.getPackageName();
			// 截断为8的整数倍长度
			if (key.length() % 8 > 0) {
				key = key.substring(0, key.length() - key.length() % 8);
			}
			return key;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Only one recognition runs at a time. It takes the path of the latest saved crop and the key
	 * computed in onCreate, and a progress thread starts beside it.
	 */
	final void startRecognition() {
		if (recognizeTask == null) {
			recognizeTask = new RecognizeTask(this, maskView);
			recognizeTask.execute(cropPath, appKey);
			new RecognizeProgressThread(this).start();
		} else {
			Toast.makeText(this, "正在识别中，请稍侯.", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * On success the crop path and text are added to history, the text goes to ResultActivity as
	 * the search key, and both the capture screen and this screen finish. On failure content is
	 * shown as the message. Either way the tips text is reset and the task cleared, so Done can
	 * start another recognition.
	 */
	public void onRecognitionResult(boolean ok, String content) {
		if (ok) {
			SearchHistoryStore.getInstance().addImageSearch(cropPath, content);
			Intent intent = new Intent(this, ResultActivity.class);
			intent.putExtra("search_key", content);
			intent.putExtra("ocr_result", true);
			intent.putExtra("search_data_type", MathSearcher.DT_IMAGE);
			intent.setAction(Intent.ACTION_SEND);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);

			JYCaptureActivity.instance.finish();
			finish();
		} else {
			Toast.makeText(this, content, Toast.LENGTH_LONG).show();
		}
		tipsText.setText(getResources().getString(R.string.tips_crop));
		recognizeTask = null;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_crop);

		imagePath = FileUtils
				.getPath(getIntent().getData(), this);

		// The bitmap is loaded before any view is set up; a null result ends the screen below.
		sourceBitmap = loadBitmap(imagePath);
		// A file that cannot be opened or decoded leaves nothing to crop: the screen closes.
		if (sourceBitmap == null) {
			finish();
			return;
		}
		int w = sourceBitmap.getWidth();
		int h = sourceBitmap.getHeight();

		// Portrait images are rotated 270 degrees with filtering, so 3000x4000 becomes 4000x3000.
		// If the rotation throws, the unrotated bitmap is kept.
		if (h > w) {
			Matrix matrix = new Matrix();
			matrix.postRotate(270);
			try {
				sourceBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, w, h,
						matrix, true);
			} catch (Exception e) {
				Log.e("ImageCropActivity", "Image rotate error", e);
			}
		}

		maskView = (ImageCropMaskView) findViewById(R.id.image_crop_mask);
		maskView.setSrcImage(sourceBitmap);

		affineView = (ImageAffineTransformView) findViewById(R.id.image_affine_transform);
		affineView.setSrcImage(sourceBitmap);

		doneButton = findViewById(R.id.btn_done);
		closeButton = findViewById(R.id.btn_close);
		rotateButton = findViewById(R.id.btn_rotate);
		normalizeButton = (TextView) findViewById(R.id.btn_normalize);

		// Computed once here, so every recognition on this screen uses the same key.
		appKey = getAppKey();

		toolsBar = findViewById(R.id.ll_tools_bar);
		tipsText = (TextView) findViewById(R.id.tv_tips);
		firstGuideTips = findViewById(R.id.first_guide_tips);
		guideOkButton = findViewById(R.id.guide_tips_ok);

		bindClickListeners();

		if (instance != null && instance != this) {
			instance.finish();
		}
		instance = this;
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		SharedPreferences prefs = getSharedPreferences("com.jalrevex.math", MODE_PRIVATE);
		if (!prefs.contains("first_img_search")) {
			showView(firstGuideTips, true);
			// The guide's OK listener is bound only when the guide is shown, not in
			// bindClickListeners.
			guideOkButton.setOnClickListener(new GuideOkClickListener(prefs));
		}
	}
	
}
