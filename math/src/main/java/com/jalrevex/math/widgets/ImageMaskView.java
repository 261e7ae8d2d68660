/*
 * Holds a bitmap and fits it into the view with uniform scaling and centering, keeping the
 * transform in imageMatrix and the shown bounds in imageRect for subclasses. setSrcImage stores
 * the bitmap and recomputes the layout; drawImage renders through that matrix, and mirrored is
 * read once per constructor.
 */
package com.jalrevex.math.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.jalrevex.math.support.DeviceUtils;

public abstract class ImageMaskView extends View {

	protected Bitmap bitmap;
	protected Matrix imageMatrix;
	protected RectF imageRect;

	protected int maxZoom = 2;
	protected boolean mirrored = false;

	public ImageMaskView(Context context) {
		super(context);

		mirrored = DeviceUtils.isMirrored(context);
	}

	public ImageMaskView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mirrored = DeviceUtils.isMirrored(context);
	}

	protected void invalidateRect(float left, float top, float right, float bottom) {
		invalidate((int) left, (int) top, (int) right, (int) bottom);
	}

	protected void drawImage(Canvas canvas) {
		if (bitmap == null || imageMatrix == null) {
			return;
		} else {
			canvas.drawBitmap(bitmap, imageMatrix, null);
		}
	}

	/**
	 * Does nothing without a bitmap. Scale is the smaller of the view-to-bitmap ratios: a 480x800
	 * view and 1000x1000 bitmap give 0.48, maxZoom (int) 0.48 + 2 = 2, offsetX 0 and offsetY 160.
	 * The vertical offset is halved after truncating to int, the horizontal one is not.
	 */
	protected void updateImageLayout() {
		if (bitmap != null) {
			int bmpWidth = bitmap.getWidth();
			int bmpHeight = bitmap.getHeight();
			float scaleX = (float) getWidth() / bmpWidth;
			float scaleY = (float) getHeight() / bmpHeight;
			float scale = scaleX < scaleY ? scaleX : scaleY;
			maxZoom = (int) scale + 2;

			float offsetX = (getWidth() - bmpWidth * scale) / 2;
			float offsetY = (int) (getHeight() - bmpHeight * scale) / 2;
			if (imageRect == null) {
				imageRect = new RectF();
			}
			imageRect.left = offsetX;
			imageRect.right = getWidth() - offsetX;
			imageRect.top = offsetY;
			imageRect.bottom = getHeight() - offsetY;
			if (imageMatrix == null) {
				imageMatrix = new Matrix();
			}
			imageMatrix.reset();
			imageMatrix.postScale(scale, scale);
			imageMatrix.postTranslate(offsetX, offsetY);
		}
	}

	/**
	 * Returns the image transform instead of the view's own transform, and is null until a bitmap
	 * has been laid out.
	 */
	@Override
	public Matrix getMatrix() {
		return imageMatrix;
	}

	public void setSrcImage(Bitmap bitmap) {
		this.bitmap = bitmap;

		updateImageLayout();
	}

}
