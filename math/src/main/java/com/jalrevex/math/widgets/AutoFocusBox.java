/*
 * Draws a square focus marker made of four rounded corner brackets, which callers can move, resize
 * and recolor to show a focus result. The first draw scales the static pixel sizes by view height
 * over 480 and creates the paint and the four corner rects. Until that draw, setFocusCenter and
 * setAutoFocusResult only store their values and startFocus does nothing. updateBox rebuilds
 * boxRect around center and then each corner rect, from which onDraw strokes one arc and two
 * straight segments per corner.
 */
package com.jalrevex.math.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class AutoFocusBox extends View {
	private static int strokeWidth = 3 ;
	private static int armLength = 20 ;
	private static int cornerGap = 20;
	static int boxSize = 100;
	static int defaultMargin = 20 ;
	static int hitRadius = 15 ;
	
	private static int focusColor = Color.argb(255, 63, 187, 4);
	private static int errorColor = Color.RED ;
	Paint paint ;
	private RectF boxRect;
	private List<RectF> cornerRects ;
	private Point center ;
	private Runnable animator ;
	int boxWidth = boxSize ;
	boolean focusing = false ;
	public AutoFocusBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		animator = new FocusAnimation(this);
		currentColor = focusColor ;
	}

	public AutoFocusBox(Context context) {
		super(context);
		animator = new FocusAnimation(this);
		currentColor = focusColor ;
	}
	/**
	 * Static, so the size fields are multiplied only on the first applyScale call in the process;
	 * later calls only rebuild the paint and the corner rects.
	 */
	private static boolean scaled ;
	private void applyScale(float scale){
		if(!scaled ){
			cornerGap = (int) (cornerGap * scale);
			boxWidth = (int) (boxWidth * scale);
			strokeWidth = (int) (strokeWidth * scale);
			armLength = (int) (armLength * scale);
			boxSize = (int) (boxSize * scale);
			hitRadius = (int) (hitRadius * scale);
			scaled = true ;
		}
		 initPaint();
		 initCornerRects();
	}
	/**
	 * Each corner rect is a square of side armLength + cornerGap pinned to one box corner: 0
	 * top-left, 1 top-right, 2 bottom-right, 3 bottom-left. Example: box (0,0,100,100) with length
	 * 40 gives corner 1 the rect (60,0,100,40).
	 */
	private void updateCornerRect(int cornerIndex){
		float left, top, right, bottom ;
		int length = armLength + cornerGap ;
		switch (cornerIndex) {
		case 0:
			left = boxRect.left ;
			top = boxRect.top ;
			right = left + length ;
			bottom = top + length ;
			break;
		case 1:
			right = boxRect.right;
			top = boxRect.top ;
			left =  right - length;
			bottom = top + length ;		
			break;
		case 2:
			right = boxRect.right;
			bottom = boxRect.bottom ;
			left =  right - length;
			top = bottom - length;
			break;
		case 3:
			left = boxRect.left ;
			bottom = boxRect.bottom ;
			right = left + length ;
			top = bottom - length;
			break;
		default:
			left = top = right = bottom = 0 ;
			break;
		}
		cornerRects.get(cornerIndex).set(left, top, right, bottom);		
	}
	
	/**
	 * Each segment starts armLength in from the box corner and runs to the far edge of the corner
	 * rect. With the unscaled 20 and 20, corner 0 at (0,0) gets a top line from x 20 to 40, and
	 * its arc ends at (20,0), so the two meet.
	 */
	private void drawCornerLines(Canvas canvas){
		RectF cornerRect = cornerRects.get(0);
		canvas.drawLine(cornerRect.left + armLength, 
				cornerRect.top, 
				cornerRect.right, 
				cornerRect.top, 
				paint);

		canvas.drawLine(cornerRect.left, 
				cornerRect.top + armLength, 
				cornerRect.left, 
				cornerRect.bottom, 
				paint); 
		
		cornerRect = cornerRects.get(1);
		canvas.drawLine(cornerRect.left, 
				cornerRect.top, 
				cornerRect.right - armLength, 
				cornerRect.top, 
				paint);	
		canvas.drawLine(cornerRect.right, 
				cornerRect.top + armLength, 
				cornerRect.right, 
				cornerRect.bottom, 
				paint); 
		
		cornerRect = cornerRects.get(2);
		canvas.drawLine(cornerRect.left, 
				cornerRect.bottom, 
				cornerRect.right - armLength, 
				cornerRect.bottom, 
				paint);	
		canvas.drawLine(cornerRect.right, 
				cornerRect.top, 
				cornerRect.right, 
				cornerRect.bottom - armLength, 
				paint);
		cornerRect = cornerRects.get(3);
		canvas.drawLine(cornerRect.left + armLength, 
				cornerRect.bottom, 
				cornerRect.right, 
				cornerRect.bottom, 
				paint);	
		canvas.drawLine(cornerRect.left, 
				cornerRect.top, 
				cornerRect.left, 
				cornerRect.bottom - armLength, 
				paint);		
	}
	private void drawCornerArcs(Canvas canvas){
		float angle = 90f ;
		RectF oval = cornerRects.get(0);
		boolean useCenter = false ;
		canvas.drawArc(oval, 
				inverseAngle(0), 
				angle, 
				useCenter, 
				paint);
		oval = cornerRects.get(1);
		canvas.drawArc(oval, 
				inverseAngle(1), 
				angle, 
				useCenter, 
				paint);
		oval = cornerRects.get(2);
		canvas.drawArc(oval, 
				inverseAngle(2), 
				angle, 
				useCenter, 
				paint);
		oval = cornerRects.get(3);
		canvas.drawArc(oval, 
				inverseAngle(3), 
				angle, 
				useCenter, 
				paint);		
	}
	// start angle of the rounded arc for each corner
	private int inverseAngle(int cornerNumber){
		// Angles follow Canvas.drawArc, clockwise from the positive x axis: 180 to 270 sweeps the
		// left-to-top quarter for corner 0, and each following corner turns 90 degrees further.
		switch (cornerNumber) {
		case 0:
			return 180;
		case 1:
			return 270 ;
		case 2:
			return 0;
		case 3:
			return 90 ;
		default:
			return 0;
		}
	}
	private void initPaint(){
		paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setColor(currentColor);
		paint.setStrokeWidth(strokeWidth);		
	}
	private void initCornerRects(){
		cornerRects = new ArrayList<RectF>();
		for(int i = 0 ; i <4 ; i++){
			cornerRects.add(new RectF());
		}
	}
	/**
	 * Needs center and cornerRects, which onDraw sets up on the first draw. Integer halving drops
	 * odd pixels: a width of 101 around x 200 gives left 150 and right 250.
	 */
	private void updateBox(){
		if(boxRect == null) boxRect = new RectF();
		boxRect.set(
				center.x - boxWidth/2,
				center.y - boxWidth/2,
				center.x + boxWidth/2,
				center.y + boxWidth/2
				);			
		for(int i = 0 ; i < cornerRects.size();i++){
			updateCornerRect(i);
		}
	}
	
	/**
	 * Same precondition as updateBox. Only the new box plus 20 pixels on each side is repainted.
	 */
	final void setBoxWidth(int w){
		boxWidth = w ;
		updateBox();
		invalidate((int)(boxRect.left  - 20), 
				(int)(boxRect.top - 20), 
				(int)(boxRect.right + 20), 
				(int)(boxRect.bottom + 20));
	}
	/**
	 * paint is null until the first draw, so an earlier call does nothing. The box starts as tall
	 * as the view before the posted FocusAnimation runs.
	 */
	public void startFocus(){
		if(paint != null && !focusing){
			boxWidth = getHeight();
			focusing = true ;
			paint.setColor(focusColor);
			post(animator);		
		}		
	}
	/**
	 * Before the first draw only the point is stored and onDraw keeps it. After it, the box is
	 * rebuilt and the old box area plus 10 pixels is repainted.
	 */
	public void setFocusCenter(int x, int y) {
		if(center == null) center = new Point();
		center.set(x , y);
		if(boxRect != null){
			float left = boxRect.left ;
			float top = boxRect.top ;
			float right = boxRect.right ;
			float bottom = boxRect.bottom ;
			updateBox();
			invalidate((int)(left - 10), 
					(int)(top - 10), 
					(int)(right + 10), 
					(int)(bottom + 10));
		}
	}
	int currentColor ;
	@Override
	protected void onDraw(Canvas canvas) {
		// The first draw has the real view size, so it centers the box if no point was given and
		// scales sizes, e.g. a height of 960 doubles a 20-pixel arm to 40.
		if(center == null) center = new Point(getWidth()/2,getHeight()/2);
		if(boxRect == null){
			applyScale(getHeight()/(float)HD_HEIGHT);
			updateBox();
		}
		drawCornerArcs(canvas);
		drawCornerLines(canvas);
	}
	private final static int HD_HEIGHT = 480 ;

	public void setAutoFocusResult(boolean result) {
		currentColor = result?focusColor:errorColor ;
		if(paint != null) paint.setColor(currentColor);
		if(boxRect != null){
			invalidate(
					(int)(boxRect.left - 10), 
					(int)(boxRect.top - 10), 
					(int)(boxRect.right+10), 
					(int)(boxRect.bottom+10));
		}
	}

}
