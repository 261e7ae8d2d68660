/*
 * Draws a semi-transparent white grid of vertical and horizontal lines over the view, spacing them
 * by the columns and rows counts. View's own drawing is done after the lines.
 */
package com.jalrevex.math.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ExamFinderView extends View {
	private Paint gridPaint ;
	private int rows = 2 ;
	private int columns = 2 ;
	public ExamFinderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initPaint(context);		
	}
	public ExamFinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint(context);	
	}
	public ExamFinderView(Context context) {
		super(context);
		initPaint(context);	
	}
	private void initPaint(Context context){
		gridPaint = new Paint();
		gridPaint.setColor(Color.argb(200, 255, 255, 255));		
	}
	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// Two pixels per line are subtracted before dividing: a width of 600 with 2 columns gives
		// (600 - 4) / 3 = 198, so the lines fall at x 198 and 396.
		int h = (width -  2 * columns)/(columns+1);
		int v = (height -  2 * rows)/(rows+1);
		for(int i = 0  ; i< columns ; i++){
			canvas.drawLine(
					(i + 1)*h, 
					0, 
					(i + 1)*h, 
					height, 
					gridPaint);
		}
		// Horizontal lines are drawn at multiples of v: a height of 900 gives v = 298, so the
		// lines fall at y 298 and 596.
		for(int i = 0  ; i< columns ; i++){
			canvas.drawLine(
					0, 
					(i + 1)*v, 
					width, 
					(i + 1)*v, 
					gridPaint);
		}
		super.onDraw(canvas);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	

}
