package com.jalrevex.math.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows a bitmap fitted to the view, zoomed and panned by its image matrix.
 */
public class ImageViewTouch extends ImageView {

	/** The bitmap on show; released when the screen closes. */
	public static class DisplayedBitmap {
		private Bitmap bitmap;

		DisplayedBitmap(Bitmap bitmap) {
			this.bitmap = bitmap;
		}

		public Bitmap getBitmap() {
			return bitmap;
		}

		public void release() {
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
			bitmap = null;
		}
	}

	public static final float MAX_SCALE = 4f;

	public DisplayedBitmap displayedBitmap = new DisplayedBitmap(null);
	private final Matrix baseMatrix = new Matrix();
	private final Matrix userMatrix = new Matrix();
	private final Matrix displayMatrix = new Matrix();
	private boolean fitToScreen;

	public ImageViewTouch(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.MATRIX);
	}

	/**
	 * Shows the bitmap; with fitToScreen it is scaled to fit the view and centred.
	 */
	public void setImage(Bitmap bitmap, boolean fitToScreen) {
		this.fitToScreen = fitToScreen;
		displayedBitmap = new DisplayedBitmap(bitmap);
		setImageBitmap(bitmap);
		userMatrix.reset();
		updateBaseMatrix();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		updateBaseMatrix();
	}

	private void updateBaseMatrix() {
		baseMatrix.reset();
		Bitmap bitmap = displayedBitmap.getBitmap();
		if (bitmap != null && fitToScreen && getWidth() > 0 && getHeight() > 0) {
			float scale = Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
			baseMatrix.postScale(scale, scale);
			baseMatrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2,
					(getHeight() - bitmap.getHeight() * scale) / 2);
		}
		setImageMatrix(getImageViewMatrix());
	}

	/** The matrix that maps the bitmap onto the view: the fit, then the user's zoom and pan. */
	public Matrix getImageViewMatrix() {
		displayMatrix.set(baseMatrix);
		displayMatrix.postConcat(userMatrix);
		return displayMatrix;
	}

	/** The user's zoom: 1 is the fitted size. */
	public float getScale() {
		float[] values = new float[9];
		userMatrix.getValues(values);
		return values[Matrix.MSCALE_X];
	}

	/** Zooms to the scale (1 to MAX_SCALE) about a point of the view. */
	public void zoomTo(float scale, float centerX, float centerY) {
		scale = Math.max(1f, Math.min(MAX_SCALE, scale));
		float factor = scale / getScale();
		userMatrix.postScale(factor, factor, centerX, centerY);
		if (scale == 1f) {
			userMatrix.reset();
		}
		setImageMatrix(getImageViewMatrix());
	}

	/** Moves the zoomed image by the distance. */
	public void panBy(float dx, float dy) {
		if (getScale() > 1f) {
			userMatrix.postTranslate(dx, dy);
			setImageMatrix(getImageViewMatrix());
		}
	}

	public void clear() {
		setImageBitmap(null);
		displayedBitmap = new DisplayedBitmap(null);
		userMatrix.reset();
	}
}
