/*
 * Draws the image via the inherited drawImage, with an editable quadrilateral over it shown as a
 * green outline and a square handle at each vertex. cropBitmap cuts the quadrilateral's content
 * out as a straightened bitmap. The first draw scales the static sizes, then creates the paints,
 * shape and handles, and the shape methods assume that draw has happened. A drag is three calls in
 * order: hitTest picks a handle or the whole shape and records the start point, dragTo applies
 * each move, and endDrag clears the drag state.
 */
package com.jalrevex.math.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

public class ImageAffineTransformView extends ImageMaskView {
	private Paint linePaint ;
	private Paint handlePaint ;
	QuadShape shape ;
	private RectF[]  handleRects ;
	/**
	 * Pixel sizes for a 480-pixel-high view, scaled once per process on the first draw and shared
	 * by all instances.
	 */
	static int handleSize = 14; 
	private static int hitSlop = 12 ; 
	private static int handleStrokeWidth = 6; 
	private static int lineStrokeWidth = 2 ;
	private static int shapeMargin = 60 ;
	private static boolean scaled ;
	static long animationDuration = 50 ;
	private Point lastTouch= new Point(0,0) ;
	boolean dragging = false ;
	/**
	 * Index of the dragged vertex, or -1 when the whole shape moves.
	 */
	private int activeHandle = -1 ;
	public ImageAffineTransformView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupTouch();
		
	}
	public ImageAffineTransformView(Context context) {
		super(context);
		setupTouch();
	}
	private void applyScale(float scale){
		if(!scaled){
			handleSize = (int) (handleSize * scale);
			hitSlop = (int) (hitSlop * scale);
			handleStrokeWidth = (int) (handleStrokeWidth * scale);
			lineStrokeWidth = (int) (lineStrokeWidth * scale);
			shapeMargin = (int) (shapeMargin * scale);
			scaled = true ;
		}
	}
	/**
	 * Handles are tested first, so a touch near a vertex grabs that vertex even inside the shape.
	 * The touch point is stored even on a miss.
	 */
	final boolean hitTest(int x , int y ){
		boolean hit = false ;
		lastTouch.set(x, y);
		if(handleRects == null) return hit ;
		for(int i = 0 ; i < handleRects.length; i++){
			if(isInsideHandle(x, y, handleRects[i])){
				dragging = true ;
				activeHandle = i ;
				return true ;
			}
		}
		if(shape.contains(x, y)){
			dragging = true;
			activeHandle = -1 ;
			hit = true ;
		}

		return hit ;					
	}
	// the handle rect enlarged by hitSlop on every side
	private boolean isInsideHandle(int x, int y , RectF rect){
		// With handleSize 14 and hitSlop 12, a vertex at (100,100) has a handle from 86 to 114 and
		// accepts touches from 74 to 126 on each axis.
		Rect hitRect = new Rect();
		hitRect.set(	
				(int)(rect.left - hitSlop), 
				(int)(rect.top - hitSlop), 
				(int)(rect.right + hitSlop), 
				(int)(rect.bottom + hitSlop)
				);
		return hitRect.contains(x, y);
	}
	/**
	 * The move is the offset from the previous touch, e.g. (50,50) to (58,45) gives (8,-5).
	 * Invalidating before and after repaints both the old and the new outline.
	 */
	final void dragTo(int x ,int y ){
		if(dragging && lastTouch != null){
			int offsetX = x - lastTouch.x ;
			int offsetY = y - lastTouch.y ;
			lastTouch.set(x, y);
			invalidateShape();
			if(activeHandle < 0){
				shape.moveBy(offsetX,offsetY);
			}else{
				shape.moveVertex(activeHandle,offsetX,offsetY);
			}
			shape.constrainTo(getWidth(),getHeight());
			updateHandleRects();
			invalidateShape();
		}		
	}
	private void drawShape(Canvas canvas){
		if(shape != null){
			canvas.drawPath(shape.getPath(), linePaint);
		}
	}
	private void drawHandles(Canvas canvas){
		if(handleRects == null) return ;
		for(int i = 0 ; i < handleRects.length ; i++){
			canvas.drawRect(handleRects[i], handlePaint);				
		}
	}
	private void initPaints() {
		linePaint = new Paint();
		linePaint.setStyle(Paint.Style.STROKE);
		linePaint.setAntiAlias(true);
		linePaint.setColor(Color.argb(255, 63, 187, 4));
		linePaint.setStrokeWidth(lineStrokeWidth);
		
		handlePaint = new Paint();
		handlePaint.setStyle(Paint.Style.STROKE);
		handlePaint.setAntiAlias(true);
		handlePaint.setColor(Color.argb(255, 63, 187, 4));
		handlePaint.setStrokeWidth(handleStrokeWidth);
	}
	
	private void initShape() {
		handleRects = new RectF[4];
		for(int i = 0 ; i < handleRects.length ; i++){
			handleRects[i] = new RectF();
		}
		shape = new QuadShape();
		// Vertices run top-left, top-right, bottom-right, bottom-left, the order cropBitmap reads.
		// A 480x480 view with margin 60 gives (60,120), (360,60), (360,420), (60,360).
		shape.addVertex(new PointF(shapeMargin ,shapeMargin * 2 ));
		shape.addVertex(new PointF(getWidth() - shapeMargin * 2, shapeMargin ));
		shape.addVertex(new PointF(getWidth() - shapeMargin * 2, getHeight() - shapeMargin));
		shape.addVertex(new PointF(shapeMargin, getHeight() - shapeMargin *2 ));
		updateHandleRects();
		updateImageLayout();

	}
	@SuppressLint("ClickableViewAccessibility")
	private void setupTouch(){
		setOnTouchListener(new TouchHandler(this));
	}
	private void invalidateShape(){
		RectF rect = shape.getBounds();
		// The padding of twice handleSize covers the handles, which reach handleSize past each
		// vertex, plus their stroke.
		invalidate(
				(int)rect.left - handleSize * 2,
				(int)rect.top - handleSize * 2,
				(int)rect.right + handleSize * 2,
				(int)rect.bottom + handleSize * 2
				);
	}
	final void endDrag() {
		lastTouch.set(0,0);
		dragging = false ;
		activeHandle = -1 ;
	}
	/**
	 * 在shape中切图
	 */
	public Bitmap cropBitmap(){
		PointF leftop = shape.getVertex(0);
		PointF rightop = shape.getVertex(1);
		PointF rightbottom = shape.getVertex(2);
		PointF leftbottom = shape.getVertex(3);
		
		// The shape's view points become bitmap points through the inverse of imageMatrix, which
		// fits the bitmap into the view keeping its shape, centred; they are kept on the bitmap.
		float[] p = { leftop.x, leftop.y, rightop.x, rightop.y, rightbottom.x, rightbottom.y, leftbottom.x, leftbottom.y };
		Matrix toBitmap = new Matrix();
		imageMatrix.invert(toBitmap);
		toBitmap.mapPoints(p);
		for (int i = 0; i < p.length; i++) {
			p[i] = Math.max(0, Math.min(i % 2 == 0 ? bitmap.getWidth() : bitmap.getHeight(), p[i]));
		}
		// Bounding box of the four bitmap points, rounded outward to whole pixels; only this
		// region is cropped.
		RectF rect = new RectF(p[0], p[1], p[0], p[1]);
		rect.union(p[2], p[3]);
		rect.union(p[4], p[5]);
		rect.union(p[6], p[7]);
		Rect boundRect = new Rect();
		rect.roundOut(boundRect);

		// Corners are given relative to that crop, since createBitmap applies the matrix to the
		// cropped region.
		float[] src = new float[] { 
				p[0] - boundRect.left, 
				p[1] - boundRect.top, 
				p[2] - boundRect.left, 
				p[3] - boundRect.top, 
				p[4] - boundRect.left, 
				p[5] - boundRect.top, 
				p[6] - boundRect.left, 
				p[7] - boundRect.top };
		
		// Targets are the full source size, so the quad is stretched to the original bitmap's
		// width and height.
		float[] dst = new float[] { 
				0, 0,
				bitmap.getWidth(), 0, 
				bitmap.getWidth(), bitmap.getHeight(), 
				0, bitmap.getHeight() 
				};
		
		Bitmap resultBitmap = null ;
		Matrix matrix = new Matrix();
		// When setPolyToPoly cannot map the points, null is returned.
		if( matrix.setPolyToPoly(src, 0, dst, 0, 4)){
			Bitmap rectBitmap = Bitmap.createBitmap(bitmap, 
					boundRect.left, boundRect.top, 
					boundRect.width(),boundRect.height(), 
					matrix, true);
			// The least mapped x and y, capped at 0, tell where target point (0,0) lies in
			// rectBitmap, so cropping at their negatives selects the target area.
			float[] mapped = new float[]{
					0,0,
					boundRect.width(), 0,
					boundRect.width(),boundRect.height(),
					0, boundRect.height()
			};
			matrix.mapPoints(mapped);
			float offsetX = 0 ;
			float offsetY = 0 ;
			for(int i = 0 ; i< 4 ; i++){
				if(mapped[i * 2 ] < offsetX )  offsetX = mapped[i * 2 ];
				if(mapped[i * 2 + 1] < offsetY) offsetY = mapped[i * 2 +1];
			}
			// If the window would run past rectBitmap's right or bottom edge, the offset is moved
			// so that the window ends on that edge.
			if(bitmap.getWidth() - offsetX > rectBitmap.getWidth()) offsetX = bitmap.getWidth() - rectBitmap.getWidth();
			if(bitmap.getHeight() - offsetY > rectBitmap.getHeight()) offsetY = bitmap.getHeight() - rectBitmap.getHeight();
			resultBitmap = Bitmap.createBitmap(rectBitmap,
					(int)-offsetX,(int)-offsetY,bitmap.getWidth(), bitmap.getHeight());
		}

		return resultBitmap ;
	}
	@Override
	protected void updateImageLayout() {
		super.updateImageLayout();
		// Once a shape exists, new random targets are set inside imageRect: a left inset under a
		// quarter of its width, a right inset under half, and top and bottom insets under a
		// quarter of its height. Vertices 0 and 3, and 1 and 2, share an x, so the target has
		// vertical sides.
		if(shape != null){
			float xstep = imageRect.width()/4f;
			float ystep = imageRect.height()/4f;
			float lr = (float) Math.random() * xstep ;
			float lt = (float) Math.random() * ystep ;
			float rt = (float) Math.random() * xstep * 2 ;
			float rb = (float) Math.random() * ystep;
			PointF[] vertexes = new PointF[]{
					new PointF(imageRect.left + lr,imageRect.top + lt), 
					new PointF(imageRect.right - rt,imageRect.top + rb),
					new PointF(imageRect.right - rt, imageRect.bottom - rb),
					new PointF(lr + imageRect.left, imageRect.bottom - lt )
			};
			ShakeAnimator animator = new ShakeAnimator(this);
			animator.setTargetVertexes(vertexes,false);
			post(animator);

		}
	}
	public void updateHandleRects(){
		// Each handle is a square of side 2 * handleSize centred on its vertex; handleRects exists
		// only after the first draw.
		for(int i = 0 ; i< handleRects.length ; i++){
			PointF vertex = shape.getVertex(i);
			RectF rect = handleRects[i];
			rect.set(vertex.x-handleSize, 
					vertex.y - handleSize, 
					vertex.x + handleSize,
					vertex.y + handleSize);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The view size is known only at draw time. Drawing the image, then the outline, then the
		// handles keeps the handles on top.
		if(!scaled) applyScale(getHeight()/480.0f);
		if(linePaint == null ){
			initPaints();
			initShape();
		}
		drawImage(canvas);
		drawShape(canvas);
		drawHandles(canvas);
	}

}
