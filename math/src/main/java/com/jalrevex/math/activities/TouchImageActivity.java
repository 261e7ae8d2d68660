/*
 * Shows one image file, given as a path in the "url" extra, in a zoomable ImageViewTouch. The file
 * is decoded at reduced size, and the activity finishes when the path is empty or the file does
 * not exist. Between onStop and onStart the paused flag makes dispatchTouchEvent swallow every
 * touch; otherwise touches reach a GestureDetector unless touchLocked is set. onDestroy releases
 * the shown bitmap and clears the view.
 */
package com.jalrevex.math.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.jalrevex.math.R;
import com.jalrevex.math.widgets.ImageViewTouch;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class TouchImageActivity extends JalreVexBaseActivity {

	ImageViewTouch imageView;
	boolean touchLocked = false;
	boolean paused;
	private GestureDetector gestureDetector;
	/**
	 * Decodes in two passes: the first reads only the bounds, the second reads pixels with a
	 * power-of-two sample size. Any IOException leaves the result null, and onCreate then leaves
	 * the view without an image.
	 */
	private Bitmap decodeSampledBitmap(File file) {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			FileInputStream bounds = new FileInputStream(file);
			BitmapFactory.decodeStream(bounds, null, options);
			bounds.close();

			// Halve the size until another halving would drop below 400px
			int inSampleSize = 1;
			int width = options.outWidth;
			int height = options.outHeight;
			// For a 3000x2000 image: 1500x1000 with size 2, then 750x500 with size 4, then 375 is
			// below 400 and the loop stops, so pixels are decoded at 750x500. A side under 800
			// keeps inSampleSize at 1.
			while (width / 2 >= 400 && height / 2 >= 400) {
				width /= 2;
				height /= 2;
				inSampleSize *= 2;
			}
			// A fresh Options drops inJustDecodeBounds, so this pass returns real pixels.
			options = new BitmapFactory.Options();
			options.inSampleSize = inSampleSize;
			FileInputStream pixels = new FileInputStream(file);
			bitmap = BitmapFactory.decodeStream(pixels, null, options);
			pixels.close();
		} catch (IOException e) {
		}
		return bitmap;
	}
	
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (paused){
			return true;
		}
        return super.dispatchTouchEvent( ev );
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_touch_image);
		imageView = (ImageViewTouch) findView(R.id.ivt_image);
		gestureDetector = new GestureDetector(this, new ImageGestureListener(this));
		String url = getIntent().getStringExtra("url");
		if (TextUtils.isEmpty(url)){
			finish();
			return;
		}
		File file = new File(url);
		if (file.exists()){
			Bitmap originBitmap = decodeSampledBitmap(file);
			if (originBitmap != null){
				imageView.setImage(originBitmap, true);
			}
		} else {
			finish();
		}
	}
	@Override
	protected void onDestroy() {
		if (imageView != null){
			imageView.displayedBitmap.release();
			imageView.clear();
		}
		super.onDestroy();
	}
	
	@Override
	protected void onStart() {
		paused = false;
		super.onStart();
	}
	@Override
	protected void onStop() {
		paused = true;
		super.onStop();
	}
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!touchLocked) {
	        gestureDetector.onTouchEvent( ev );
		}
        if (!touchLocked) {
        	RectF rect = new RectF(0, 0, imageView.displayedBitmap.getBitmap().getWidth(), imageView.displayedBitmap.getBitmap().getHeight());
        	Matrix m = imageView.getImageViewMatrix();
            m.mapRect(rect);
        }
        return true;
	}
}
