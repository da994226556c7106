/*
 * Draws a circular progress indicator: a full ring in one color with an arc or filled sector in a
 * second color on top, whose sweep is proportional to progress divided by max. The constructor
 * builds both stroke paints from the color and width fields, and the color setters update those
 * paints in place. setProgress clamps the value and schedules a redraw through postInvalidate,
 * which can be called from a non-UI thread. The progress and max accessors synchronize on the view
 * instance.
 */
package com.beldevo.skin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class RoundProgressBar extends View {
	
	private Paint circlePaint;
	private Paint progressPaint;
	
	private int progress;
	
	private int circleColor = 0xFFFF0000;
	private int circleProgressColor = 0xFF00FF00;
	
	private float roundWidth = 4;
	
	private float textSize;
	private int max = 100;
	
	/**
	 * Style 0 draws an outline arc, style 1 draws a filled sector from the centre, and any other
	 * value draws only the ring.
	 */
	private int style = 0;
	
	public RoundProgressBar(Context context)
	{
		this(context, null);
	}
	
	public int getCircleColor()
	{
		return circleColor;
	}
	
	public int getCircleProgressColor() 
	{
		return circleProgressColor;
	}
	
	public synchronized int getMax()
	{
		return max;
	}
	
	public synchronized int getProgress()
	{
		return progress;
	}
	
	public float getRoundWidth()
	{
		return roundWidth;
	}
	
	public float getTextSize()
	{
		return this.textSize;
	}
	
	public RoundProgressBar(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}
	
	public RoundProgressBar(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		circlePaint = new Paint();
		circlePaint.setColor(circleColor);
		circlePaint.setStyle(Paint.Style.STROKE);
		circlePaint.setStrokeWidth(roundWidth);
		circlePaint.setAntiAlias(true);
		
		progressPaint = new Paint();
		progressPaint.setColor(circleProgressColor);
		progressPaint.setStyle(Paint.Style.STROKE);
		progressPaint.setStrokeWidth(roundWidth);
		progressPaint.setAntiAlias(true);
		
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		
		// Geometry comes from the width alone, so the view is assumed to be at least as tall as it
		// is wide; width 100 with roundWidth 4 gives centre 50 and radius 48, so the stroke's
		// outer edge reaches 50 and touches the view edge.
		int centre = getWidth() / 2;
		int radius = (int)(centre - roundWidth / 2);
		canvas.drawCircle(centre, centre, radius, circlePaint);
		// A max of 0 would divide by zero in the sweep, so only the ring is drawn.
		if (max == 0)
			return;
		RectF oval = new RectF(centre - radius, centre - radius, centre
				+ radius, centre + radius);
		switch (style) {
		case 0:
			progressPaint.setStyle(Paint.Style.STROKE);
			// The sweep uses integer math and starts at angle 0 (three o'clock), going clockwise:
			// progress 25 of max 100 gives 360*25/100 = 90 degrees.
			canvas.drawArc(oval, 0, 360 * progress / max, false, progressPaint); // 根据进度画圆弧
			break;
		case 1:
			progressPaint.setStyle(Paint.Style.FILL_AND_STROKE);
			// At zero progress nothing is drawn in fill mode.
			if (progress != 0)
				canvas.drawArc(oval, 0, 360 * progress / max, true, progressPaint); // 根据进度画圆弧
			break;
		}

	}
	
	public void setCircleColor(int circleColor) 
	{
		this.circleColor = circleColor;
		circlePaint.setColor(circleColor);
	}
	
	public void setCircleProgressColor(int circleProgressColor)
	{
		this.circleProgressColor = circleProgressColor;
		this.progressPaint.setColor(circleProgressColor);
	}
	
	public void setTextColor(int textColor) 
	{
	}

	/**
	 * Zero is accepted and makes onDraw skip the progress arc.
	 */
	public synchronized void setMax(int max)
	{
		if (max < 0)
		{
			throw new IllegalArgumentException("max not less than 0");
		}
		this.max = max;
	}
	
	public synchronized void setProgress(int progress) {
		if (progress < 0) {
			throw new IllegalArgumentException("progress not less than 0");
		}
		// Values above max are clamped, so setProgress(150) with max 100 stores 100; negative
		// values throw instead.
		if (progress > max) {
			progress = max;
		}
		this.progress = progress;
		postInvalidate();// 刷新视图
	}
	
	public void setRoundWidth(float roundWidth) {
		this.roundWidth = roundWidth;
	}
	
	public void setTextSize(float textSize) {
		this.textSize = textSize;
	}
}
