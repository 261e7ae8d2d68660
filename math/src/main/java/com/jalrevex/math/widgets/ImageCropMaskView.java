/*
 * Shows a bitmap under a movable crop rectangle with eight drag handles, a darkened outer mask,
 * rule-of-thirds guide lines and a sweeping progress band. Setup is lazy: the first onDraw scales
 * the static sizes by view height, builds cropRect, then positions the handles and the four mask
 * rects from it. hitTest records in activeHandle which handle or area a point hits, and dragCrop
 * uses that to move or resize cropRect, clamp it to imageRect and rebuild handles and masks before
 * invalidating. updateImageLayout and animateToFit post animator objects, and setProgress widens
 * progressRect, which onDraw reads on the next frame.
 */
package com.jalrevex.math.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

public class ImageCropMaskView extends ImageMaskView {

	/**
	 * Sizes below are for a 480-pixel-tall view and are multiplied once by scaleDimensions; being
	 * static, the scaled values are shared by every instance of this view.
	 */
	static int cornerLength = 14;
	private static int touchPadding = 12;
	private static int cornerStrokeWidth = 6;
	private static int borderStrokeWidth = 2;
	static int minCropHeight = 40;
	static int minCropWidth = 200;
	private static int cropMargin = 60;
	static long animDuration = 50;
	static int dotRadius = 5;
	/**
	 * Guards scaleDimensions so the static sizes are multiplied only once per class load, even
	 * when several views are created.
	 */
	private static boolean scaled = false;

	// Eight handles, clockwise from the top-left corner; even indices are corners.
	private List<PointF> handles;
	/**
	 * Band inside cropRect filled by drawProgressGradient; updateMaskRects collapses it to zero
	 * width at cropRect.left, and setProgress widens it.
	 */
	RectF progressRect;
	/**
	 * Four darkening rects that together cover everything outside cropRect, laid out as in
	 * updateMaskRect.
	 */
	private List<RectF> maskRects;
	/**
	 * In view pixels; null until initCropRect runs, which updateHandles, updateMaskRects and
	 * onDraw trigger on demand.
	 */
	protected RectF cropRect;
	// Index of the touched handle, -1 when moving the whole rect, -2 when nothing is hit.
	int activeHandle = -1;
	/**
	 * True while a progress sweep runs; startProgress ignores calls while it is set, and
	 * setProgress clears it once progress reaches 1.
	 */
	boolean animating = false;
	/**
	 * Chooses whether setProgress grows the band from its left or its right edge, and which end of
	 * the gradient is cyan.
	 */
	boolean progressForward = true;
	/**
	 * Set to 0 by startProgress and to 5 by setProgress when progress reaches 1.
	 */
	int progressState = 0;
	float startX = 0;
	float startY = 0;

	private Paint borderPaint;
	private Paint handlePaint;
	private Paint dimPaint;
	private Paint maskPaint;
	private Paint progressPaint;

	/**
	 * One instance is reused, so each startProgress posts the same runnable object.
	 */
	private Runnable progressRunnable = new ProgressRunnable(this);

	/**
	 * One instance is reused, so each fit in updateImageLayout retargets and reposts the same
	 * animator.
	 */
	private CropRectAnimator fitAnimator = new CropRectAnimator(this);

	/**
	 * Handles and mask rects are allocated here with zero positions; their real positions need the
	 * view size, so they are filled on first draw.
	 */
	public ImageCropMaskView(Context context) {
		super(context);
		initHandles();
		initMaskRects();
		setupTouchListener();
	}

	public ImageCropMaskView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initHandles();
		initMaskRects();
		setupTouchListener();
	}

	/**
	 * Multiplies each static size by density and truncates to int; with a 960-pixel-tall view
	 * density is 2, so cornerLength 14 becomes 28 and minCropWidth 200 becomes 400. Paints are
	 * rebuilt on every call because they read the stroke widths, and views created after the first
	 * still need their own paints.
	 */
	private void scaleDimensions(float density) {
		if (!scaled) {
			cornerLength = (int) (cornerLength * density);
			touchPadding = (int) (touchPadding * density);
			cornerStrokeWidth = (int) (cornerStrokeWidth * density);
			borderStrokeWidth = (int) (borderStrokeWidth * density);
			minCropHeight = (int) (minCropHeight * density);
			minCropWidth = (int) (minCropWidth * density);
			dotRadius = (int) (dotRadius * density);
			cropMargin = (int) (cropMargin * density);
			scaled = true;
		}
		initPaints();
	}

	/**
	 * Finds the translation for the image scaled by zoom: on an axis where it is smaller than the
	 * view it is centered, and where it is larger it is centered and then shifted so the zoomed
	 * cropRect stays inside the view. Example: view width 480, zoomed image width 300 at left 100
	 * gives outTrans.x = (480 - 300) / 2 - 100 = -10. cropRect is scaled about the view origin,
	 * matching postScale on the matrix.
	 */
	private void centerImage(float zoom, PointF outTrans) {
		Matrix zoomedIrMatrix = new Matrix();
		zoomedIrMatrix.set(imageMatrix);
		zoomedIrMatrix.postScale(zoom, zoom);
		RectF imageRectZoomed = new RectF();
		imageRectZoomed.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
		zoomedIrMatrix.mapRect(imageRectZoomed);
		RectF cropRectZoomed = new RectF();
		cropRectZoomed.set(cropRect.left * zoom, cropRect.top * zoom, cropRect.right * zoom, cropRect.bottom * zoom);
		if (imageRectZoomed.width() < getWidth()) {
			outTrans.x = (getWidth() - imageRectZoomed.width()) / 2 - imageRectZoomed.left;
		} else {
			float transX = (getWidth() - imageRectZoomed.width()) / 2 - imageRectZoomed.left;
			outTrans.x = transX;
			cropRectZoomed.offset(transX, 0);
			// Only one edge is corrected per axis: overshoot on the left shifts right by that
			// amount, otherwise overshoot on the right shifts left.
			if (cropRectZoomed.left < 0) {
				outTrans.x += 0 - cropRectZoomed.left;
			} else if (cropRectZoomed.right > getWidth()) {
				outTrans.x += getWidth() - cropRectZoomed.right;
			}
		}
		if (imageRectZoomed.height() < getHeight()) {
			outTrans.y = (getHeight() - imageRectZoomed.height()) / 2 - imageRectZoomed.top;
		} else {
			float transY = (getHeight() - imageRectZoomed.height()) / 2 - imageRectZoomed.top;
			outTrans.y = transY;
			cropRectZoomed.offset(0, transY);
			if (cropRectZoomed.top < 0) {
				outTrans.y += 0 - cropRectZoomed.top;
			} else if (cropRectZoomed.bottom > getHeight()) {
				outTrans.y += getHeight() - cropRectZoomed.bottom;
			}
		}
	}

	/**
	 * Places one handle on cropRect; odd types sit at edge midpoints, so for a crop from x 100 to
	 * 300 and y 50 to 150, type 3 lands at (300, 100).
	 */
	private void updateHandle(int type) {
		float x = 0, y = 0;

		switch (type) {
			case 0:
				x = cropRect.left;
				y = cropRect.top;
				break;
			case 1:
				x = cropRect.left + cropRect.width() / 2;
				y = cropRect.top;
				break;
			case 2:
				x = cropRect.right;
				y = cropRect.top;
				break;
			case 3:
				x = cropRect.right;
				y = cropRect.top + cropRect.height() / 2;
				break;
			case 4:
				x = cropRect.right;
				y = cropRect.bottom;
				break;
			case 5:
				x = cropRect.left + cropRect.width() / 2;
				y = cropRect.bottom;
				break;
			case 6:
				x = cropRect.left;
				y = cropRect.bottom;
				break;
			case 7:
				x = cropRect.left;
				y = cropRect.top + cropRect.height() / 2;
				break;
		}
		handles.get(type).set(x, y);
	}

	/**
	 * Draws an L at an even-indexed corner, pushed outward by about half the border stroke so it
	 * sits outside the border line; the horizontal arm is twice cornerLength long, the vertical
	 * arm once. Odd types draw nothing.
	 */
	private void drawCornerHandle(Canvas canvas, int type) {
		PointF handle = handles.get(type);
		float offsetX = cornerStrokeWidth - borderStrokeWidth;
		float offsetY = borderStrokeWidth / 2 + 1;

		switch (type) {
			case 0:
				canvas.drawLine(handle.x - offsetX, handle.y - offsetY, handle.x
						+ cornerLength * 2, handle.y - offsetY, handlePaint);
				canvas.drawLine(handle.x - offsetY, handle.y - offsetX, handle.x
						- offsetY, handle.y + cornerLength, handlePaint);
				break;
			case 2:
				canvas.drawLine(handle.x + offsetX, handle.y - offsetY, handle.x
						- cornerLength * 2, handle.y - offsetY, handlePaint);
				canvas.drawLine(handle.x + offsetY, handle.y - offsetX, handle.x
						+ offsetY, handle.y + cornerLength, handlePaint);
				break;
			case 4:
				canvas.drawLine(handle.x + offsetX, handle.y + offsetY, handle.x
						- cornerLength * 2, handle.y + offsetY, handlePaint);
				canvas.drawLine(handle.x + offsetY, handle.y + offsetX, handle.x
						+ offsetY, handle.y - cornerLength, handlePaint);
				break;
			case 6:
				canvas.drawLine(handle.x - offsetX, handle.y + offsetY, handle.x
						+ cornerLength * 2, handle.y + offsetY, handlePaint);
				canvas.drawLine(handle.x - offsetY, handle.y + offsetX, handle.x
						- offsetY, handle.y - cornerLength, handlePaint);
				break;
		}
	}

	/**
	 * Radius uses integer division, so an odd cornerLength rounds down.
	 */
	private void drawHandleDot(Canvas canvas, PointF handle) {
		canvas.drawCircle(handle.x, handle.y, cornerLength / 2, handlePaint);
	}

	/**
	 * Corners accept a square of 2 * cornerLength reaching into the crop from the corner, widened
	 * by touchPadding on every side; midpoints accept a square of cornerLength + touchPadding
	 * around the point. Unscaled, a top-left corner at (60, 60) accepts x and y from 48 to 100.
	 */
	private boolean hitHandle(int x, int y, int type) {
		PointF handle = handles.get(type);
		RectF touchRect = new RectF();

		switch (type) {
			case 0:
				touchRect.set(handle.x - touchPadding, handle.y - touchPadding,
						handle.x + cornerLength * 2 + touchPadding, handle.y
								+ cornerLength * 2 + touchPadding);
				break;
			case 1:
			case 3:
			case 5:
			case 7:
				touchRect.set(handle.x - cornerLength - touchPadding,
						handle.y - cornerLength - touchPadding, handle.x
								+ cornerLength + touchPadding, handle.y
								+ cornerLength + touchPadding);
				break;
			case 2:
				touchRect.set(handle.x - cornerLength * 2 - touchPadding,
						handle.y - touchPadding, handle.x + touchPadding,
						handle.y + cornerLength * 2 + touchPadding);
				break;
			case 4:
				touchRect.set(handle.x - cornerLength * 2 - touchPadding,
						handle.y - cornerLength * 2 - touchPadding, handle.x
								+ touchPadding, handle.y + touchPadding);
				break;
			case 6:
				touchRect.set(handle.x - touchPadding, handle.y - cornerLength
						* 2 - touchPadding, handle.x + cornerLength * 2
						+ touchPadding, handle.y + touchPadding);
				break;
		}
		return touchRect.contains(x, y);
	}

	/**
	 * Handles are tried in index order, so where touch boxes overlap on a small crop the lowest
	 * index wins; a hit inside the rect means move (-1). activeHandle is always overwritten, so a
	 * miss leaves -2 and dragCrop then does nothing.
	 */
	boolean hitTest(int x, int y) {
		activeHandle = -2;

		for (int i = 0; i < handles.size(); i++) {
			if (hitHandle(x, y, i)) {
				activeHandle = i;
				return true;
			}
		}

		if (cropRect.contains(x, y)) {
			activeHandle = -1;
			return true;
		}

		return false;
	}

	/**
	 * The four rects tile the area outside cropRect without overlap: 0 above from crop left to the
	 * view's right edge, 1 right from crop top to the bottom edge, 2 below from the left edge to
	 * crop right, 3 left from the top edge to crop bottom.
	 */
	private void updateMaskRect(int type) {
		float left = 0, top = 0, right = 0, bottom = 0;

		switch (type) {
			case 0:
				left = cropRect.left;
				top = 0;
				right = getWidth();
				bottom = cropRect.top;
				break;
			case 1:
				left = cropRect.right;
				top = cropRect.top;
				right = getWidth();
				bottom = getHeight();
				break;
			case 2:
				left = 0;
				top = cropRect.bottom;
				right = cropRect.right;
				bottom = getHeight();
				break;
			case 3:
				left = 0;
				top = 0;
				right = cropRect.left;
				bottom = cropRect.bottom;
				break;
		}
		maskRects.get(type).set(left, top, right, bottom);
	}

	/**
	 * Acts only when activeHandle is -1 (move) or a handle index. A move is partly undone on an
	 * axis when the rect is below that axis's minimum size and touches an image edge. A resize
	 * moves an edge only if the rect is above the minimum on that axis or the step enlarges it.
	 */
	final void dragCrop(int dx, int dy) {
		// Invalidates the old bounds plus cornerLength first so the previous handles are erased.
		if (this.activeHandle >= -1) {
			invalidateRect(cropRect.left - cornerLength, cropRect.top
					- cornerLength, cropRect.right + cornerLength,
					cropRect.bottom + cornerLength);

			if (this.activeHandle < 0) {
				cropRect.offset(dx, dy);

				if (cropRect.height() < minCropHeight
						&& (cropRect.left <= imageRect.left
						|| cropRect.top <= imageRect.top
						|| cropRect.right >= imageRect.right
						|| cropRect.bottom >= imageRect.bottom)) {
					cropRect.offset(0, -dy);
				}
				if (cropRect.width() < minCropWidth
						&& (cropRect.left <= imageRect.left
						|| cropRect.top <= imageRect.top
						|| cropRect.right >= imageRect.right
						|| cropRect.bottom >= imageRect.bottom)) {
					cropRect.offset(-dx, 0);
				}
			} else
				switch (this.activeHandle) {
					case 0:
						if ((cropRect.width() > minCropWidth) || (dx < 0)) {
							cropRect.left += dx;
						}
						if ((cropRect.height() > minCropHeight) || (dy < 0)) {
							cropRect.top += dy;
						}
						break;
					case 1:
						if ((cropRect.height() > minCropHeight) || (dy < 0)) {
							cropRect.top += dy;
						}
						break;
					case 2:
						if ((cropRect.width() > minCropWidth) || (dx > 0)) {
							cropRect.right += dx;
						}
						if ((cropRect.height() > minCropHeight) || (dy < 0))
							cropRect.top += dy;
						break;
					case 3:
						if ((cropRect.width() > minCropWidth) || (dx > 0)) {
							cropRect.right += dx;
						}
						break;
					case 4:
						if ((cropRect.width() > minCropWidth) || (dx > 0)) {
							cropRect.right += dx;
						}
						if ((cropRect.height() > minCropHeight) || (dy > 0)) {
							cropRect.bottom += dy;
						}
						break;
					case 5:
						if ((cropRect.height() > minCropHeight) || (dy > 0)) {
							cropRect.bottom += dy;
						}
						break;
					case 6:
						if ((cropRect.width() > minCropWidth) || (dx < 0)) {
							cropRect.left += dx;
						}
						if ((cropRect.height() > minCropHeight) || (dy > 0)) {
							cropRect.bottom += dy;
						}
						break;
					case 7:
						if ((cropRect.width() > minCropWidth) || (dx < 0)) {
							cropRect.left += dx;
						}
						break;
				}

			// Clamps each edge on its own, so a move that crosses an image edge shrinks the rect
			// rather than stopping it.
			if (cropRect.left < imageRect.left)
				cropRect.left = imageRect.left;
			if (cropRect.top < imageRect.top)
				cropRect.top = imageRect.top;
			if (cropRect.right > imageRect.right)
				cropRect.right = imageRect.right;
			if (cropRect.bottom > imageRect.bottom)
				cropRect.bottom = imageRect.bottom;

			// Handles and masks are derived from cropRect, so both must be rebuilt after every
			// change and before invalidation.
			updateHandles();
			updateMaskRects();

			if (mirrored) {
				invalidateRect(-imageRect.left, -imageRect.top, imageRect.right
						+ imageRect.width() + cornerLength * 2, imageRect.bottom
						+ imageRect.height() + cornerLength * 2);
				return;
			} else {
				// When the bitmap is shown larger than its pixel width, the redraw region runs
				// from the view origin to the crop's bottom-right plus cornerLength.
				if (bitmap.getWidth() < imageRect.width())
					invalidateRect(0, 0, cropRect.right + cornerLength,
							cropRect.bottom + cornerLength);
				else
					invalidateRect(cropRect.left - cornerLength, cropRect.top
							- cornerLength, cropRect.right + cornerLength,
							cropRect.bottom + cornerLength);
			}
		}
	}

	private void drawOuterMask(Canvas canvas) {
		for (int i = 0; i < maskRects.size(); i++)
			canvas.drawRect(maskRects.get(i), maskPaint);
	}

	/**
	 * Draws the border, then two horizontal and two vertical lines at thirds with stroke width 1;
	 * the width is restored afterwards because borderPaint also draws the border on the next
	 * frame.
	 */
	private void drawGuideLines(Canvas canvas) {
		canvas.drawRect(cropRect, borderPaint);

		float strokePadding = borderPaint.getStrokeWidth();
		borderPaint.setStrokeWidth(1);

		float offset = cropRect.height() / 3;

		canvas.drawLine(cropRect.left, cropRect.top + offset, cropRect.right,
				cropRect.top + offset, borderPaint);

		canvas.drawLine(cropRect.left, cropRect.bottom - offset,
				cropRect.right, cropRect.bottom - offset, borderPaint);

		offset = cropRect.width() / 3;

		canvas.drawLine(cropRect.left + offset, cropRect.top, cropRect.left
				+ offset, cropRect.bottom, borderPaint);

		canvas.drawLine(cropRect.right - offset, cropRect.top, cropRect.right
				- offset, cropRect.bottom, borderPaint);

		borderPaint.setStrokeWidth(strokePadding);
	}

	/**
	 * A new gradient is built each draw from progressRect's current edges, so the fade spans
	 * exactly the filled band: transparent to cyan left to right when forward, reversed otherwise.
	 */
	private void drawProgressGradient(Canvas canvas) {
		if (progressForward) {
			progressPaint.setShader(new LinearGradient(progressRect.left,
					progressRect.top, progressRect.right, progressRect.top,
					Color.TRANSPARENT, Color.CYAN, Shader.TileMode.MIRROR));
		} else {
			progressPaint.setShader(new LinearGradient(progressRect.left,
					progressRect.top, progressRect.right, progressRect.top,
					Color.CYAN, Color.TRANSPARENT, Shader.TileMode.MIRROR));
		}
		canvas.drawRect(progressRect, progressPaint);
	}

	/**
	 * Corners are stroked and midpoint dots filled; the style is saved and restored because
	 * handlePaint is shared by both.
	 */
	private void drawHandles(Canvas canvas) {
		drawCornerHandle(canvas, 0);
		drawCornerHandle(canvas, 2);
		drawCornerHandle(canvas, 4);
		drawCornerHandle(canvas, 6);
		Paint.Style savePaintStyle = handlePaint.getStyle();
		handlePaint.setStyle(Paint.Style.FILL);
		drawHandleDot(canvas, handles.get(1));
		drawHandleDot(canvas, handles.get(3));
		drawHandleDot(canvas, handles.get(5));
		drawHandleDot(canvas, handles.get(7));
		handlePaint.setStyle(savePaintStyle);
	}

	/**
	 * dimPaint fills the whole view under the image at alpha 200; maskPaint darkens outside the
	 * crop over the image at alpha 128.
	 */
	private void initPaints() {
		this.dimPaint = new Paint();
		this.dimPaint.setStyle(Paint.Style.FILL);
		this.dimPaint.setAntiAlias(true);
		this.dimPaint.setColor(Color.argb(200, 0, 0, 0));

		this.borderPaint = new Paint();
		this.borderPaint.setStyle(Paint.Style.STROKE);
		this.borderPaint.setAntiAlias(true);
		this.borderPaint.setColor(Color.argb(255, 63, 187, 4));
		this.borderPaint.setStrokeWidth(borderStrokeWidth);

		this.maskPaint = new Paint();
		this.maskPaint.setStyle(Paint.Style.FILL);
		this.maskPaint.setAntiAlias(true);
		this.maskPaint.setColor(Color.argb(128, 0, 0, 0));

		this.handlePaint = new Paint();
		this.handlePaint.setStyle(Paint.Style.STROKE);
		this.handlePaint.setAntiAlias(true);
		this.handlePaint.setColor(Color.argb(255, 63, 187, 4));
		this.handlePaint.setStrokeWidth(cornerStrokeWidth);

		this.progressPaint = new Paint();
		this.progressPaint.setStyle(Paint.Style.FILL);
	}

	private void initHandles() {
		handles = new ArrayList<PointF>();
		for (int i = 0; i < 8; i++)
			handles.add(new PointF(0.0F, 0.0F));
	}

	/**
	 * Starts the crop inset by cropMargin on left and top, with right and bottom at twice
	 * cropMargin from the view edges. imageRect is reset to empty and refilled by
	 * updateImageLayout only when a bitmap is set, which may also post a fit toward it.
	 */
	private void initCropRect() {
		imageRect = new RectF();
		cropRect = new RectF(cropMargin, cropMargin, getWidth() - cropMargin
				* 2, getHeight() - cropMargin * 2);

		updateImageLayout();
	}

	private void initMaskRects() {
		maskRects = new ArrayList<RectF>();
		for (int i = 0; i < 4; i++)
			maskRects.add(new RectF());
	}

	@SuppressLint("ClickableViewAccessibility")
	private void setupTouchListener() {
		setOnTouchListener(new CropTouchListener(this));
	}

	/**
	 * Zooming out is preferred; zoom-in is tried only when calcZoomOut returns exactly 1, and
	 * nothing is posted when both return 1. The target translation is truncated to int.
	 */
	final void animateToFit() {
		float zoom = calcZoomOut();
		if (zoom == 1f) {
			zoom = calcZoomIn();
		}
		if (zoom != 1) {
			PointF trans = new PointF();
			centerImage(zoom, trans);

			ZoomAnimator animator = new ZoomAnimator(this);
			animator.setTarget(zoom, (int) trans.x, (int) trans.y);

			animator.setListener(new ZoomAnimationListener(this));
			post(animator);
		}
	}

	/**
	 * Returns 1 when the shown image already reaches maxZoom times the bitmap size on either axis.
	 * Otherwise the local maxZoom, which shadows the field, is the factor still allowed: with
	 * field 2 and a 500-pixel-wide bitmap shown 250 wide it is 4. A narrow crop zooms to fit crop
	 * height to image height, a short one to fit crop width to image width, each capped at 2 and
	 * that factor; image height 400 over crop height 100 gives 4, capped to 2.
	 */
	private float calcZoomIn() {
		float zoom = 1;

		RectF zoomedImgRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		imageMatrix.mapRect(zoomedImgRect);
		if ((zoomedImgRect.width() >= maxZoom * bitmap.getWidth())
				|| (zoomedImgRect.height() >= maxZoom * bitmap.getHeight())) {
			// Do not zoom in.
		} else {
			float maxZoom = (float) this.maxZoom * bitmap.getWidth()
					/ zoomedImgRect.width();
			if (cropRect.width() <= minCropWidth + cropMargin * 2) {
				float boundZoom = imageRect.height() / cropRect.height();
				boundZoom = Math.min(2, boundZoom);
				boundZoom = Math.min(boundZoom, maxZoom);
				zoom = boundZoom;
			} else if (cropRect.height() <= minCropHeight + cropMargin) {
				float boundZoom = imageRect.width() / cropRect.width();
				boundZoom = Math.min(2, boundZoom);
				boundZoom = Math.min(boundZoom, maxZoom);
				zoom = boundZoom;
			}
		}
		return zoom;
	}

	/**
	 * Returns 1 when the shown image fits the view. Otherwise the floor factor fits the bitmap's
	 * longer side to the view, and a crop spanning nearly the full image width or height scales
	 * the minimum crop size against the current one, raised to at least 0.5 and that floor.
	 * Example: minCropHeight 40 over crop height 200 is 0.2, raised to 0.5, or to 0.6 if the floor
	 * is 0.6.
	 */
	private float calcZoomOut() {
		float zoom = 1;

		RectF zoomedImgRect = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		imageMatrix.mapRect(zoomedImgRect);
		if ((zoomedImgRect.width() <= getWidth()) &&
				(zoomedImgRect.height() <= getHeight())) {
			// Do not zoom out.
		} else {
			float maxZoom;
			if (bitmap.getHeight() < bitmap.getWidth()) {
				maxZoom = (float) getWidth() / zoomedImgRect.width();
			} else {
				maxZoom = (float) getHeight() / zoomedImgRect.height();
			}
			if (cropRect.width() >= (imageRect.width() - cropMargin * 2)) {
				float boundZoom = minCropHeight / cropRect.height();
				boundZoom = Math.max(0.5f, boundZoom);
				boundZoom = Math.max(boundZoom, maxZoom);
				zoom = boundZoom;
			} else if (cropRect.height() >= (imageRect.height() - cropMargin * 2)) {
				float boundZoom = minCropWidth / cropRect.width();
				boundZoom = Math.max(0.5f, boundZoom);
				boundZoom = Math.max(boundZoom, maxZoom);
				zoom = boundZoom;
			}
		}
		return zoom;
	}

	/**
	 * Restarts the sweep forward from state 0 and marks it running so further calls are ignored
	 * until setProgress ends it.
	 */
	public void startProgress() {
		if (!animating) {
			progressForward = true;
			progressState = 0;
			post(progressRunnable);

			animating = true;
		}
	}

	/**
	 * After the base lays out the image, each crop edge lying outside imageRect gets a target
	 * cornerLength inside that image edge, while edges already inside keep their value; if any
	 * edge must move, fitAnimator is retargeted and posted. Example: image left 40, crop left 30,
	 * cornerLength 14 gives a target left of 54.
	 */
	@Override
	protected void updateImageLayout() {
		super.updateImageLayout();

		if (cropRect != null) {
			float leftPos = imageRect.left > cropRect.left ? imageRect.left
					+ cornerLength : cropRect.left;
			float topPos = imageRect.top > cropRect.top ? imageRect.top
					+ cornerLength : cropRect.top;
			float bottomPos = imageRect.bottom < cropRect.bottom ? imageRect.bottom
					- cornerLength : cropRect.bottom;
			float rightPos = imageRect.right < cropRect.right ? imageRect.right
					- cornerLength : cropRect.right;

			if (cropRect.left < leftPos || cropRect.top < topPos
					|| cropRect.right > rightPos || cropRect.bottom > bottomPos) {
				fitAnimator.setTarget(leftPos, topPos, rightPos, bottomPos, false);

				fitAnimator.setListener(new FitAnimationListener(this));
				post(fitAnimator);
			}
		}

		if (mirrored) {
			postInvalidate(
					(int) -imageRect.left,
					(int) -imageRect.top,
					(int) (imageRect.right + imageRect.width() + cornerLength * 2),
					(int) (imageRect.bottom + imageRect.height() + cornerLength * 2));
		} else {
			invalidateRect(-imageRect.left, -imageRect.top, imageRect.right,
					imageRect.bottom);
		}
	}

	/**
	 * Creates cropRect on demand so this can run before the first draw.
	 */
	public void updateHandles() {
		if (cropRect == null) {
			initCropRect();
		}
		for (int i = 0; i < handles.size(); i++)
			updateHandle(i);
	}

	public void updateMaskRects() {
		if (cropRect == null) {
			initCropRect();
		}
		if (progressRect == null)
			progressRect = new RectF();
		// Collapses the band to zero width at the crop's left edge, so any crop change resets the
		// drawn band until the next setProgress.
		progressRect.set(cropRect.left, cropRect.top, cropRect.left,
				cropRect.bottom);
		for (int i = 0; i < maskRects.size(); i++)
			updateMaskRect(i);
	}

	/**
	 * Crop values are in view pixels, truncated toward zero.
	 */
	public int getCropHeight() {
		return (int) cropRect.height();
	}

	public int getCropLeft() {
		return (int) cropRect.left;
	}

	public int getCropTop() {
		return (int) cropRect.top;
	}

	public int getCropWidth() {
		return (int) cropRect.width();
	}

	/**
	 * Setup waits for the first draw because the view size is only known after layout. Scaling
	 * must come before initCropRect, which reads cropMargin. A cropRect made before the first draw
	 * (by updateHandles or updateMaskRects) is made again here.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		if (cropRect == null || dimPaint == null) {
			scaleDimensions(getHeight() / 480f);

			initCropRect();
			updateHandles();
			updateMaskRects();
		}

		// Draw order sets layering: dark background, image, outer mask, guides, handles, then the
		// progress band on top.
		canvas.drawRect(0, 0, getWidth(), getHeight(), dimPaint);

		drawImage(canvas);
		drawOuterMask(canvas);
		drawGuideLines(canvas);
		drawHandles(canvas);
		drawProgressGradient(canvas);
	}

	/**
	 * progress is a fraction of cropRect width; the band only grows, since it is resized only
	 * while its current fraction is below progress. With a crop 300 wide, progress 0.5 sets right
	 * to left + 150, and progress of 1 or more ends the sweep.
	 */
	public void setProgress(float progress) {
		if (this.animating) {
			if (progressRect.width() / cropRect.width() < progress) {
				if (progressForward) {
					progressRect.right = progressRect.left
							+ (int) (cropRect.width() * progress);
				} else {
					progressRect.left = progressRect.right
							- (int) (cropRect.width() * progress);
				}
			}
			if (progress >= 1) {
				animating = false;
				progressState = 5;
			}
		}
	}
}
