/*
 * Draws a rounded rectangle that can have a border, a filled interior and text that is centered or
 * placed at a fixed x. setColors and setStyleAndText set the has flags, then applyConfig builds
 * only the paints those flags enable. onDraw takes every size from getLayoutParams() rather than
 * the measured size, so layout params with explicit pixel width and height must be set before the
 * view draws. setTouch installs a listener that switches the fill to clickColor while pressed and
 * back to normalColor on release, on cancel, or when the finger leaves the bounds.
 */
package com.beldevo.skin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.zalvoto.b_tvt_live.R;
import com.zalvoto.f_tvt_log.Logger;
import com.beldevo.network.GlobalUnit;

public class RoundRectView extends View {
	Paint borderPaint = null;
	Paint textPaint = null;
	Paint fillPaint = null;
	private boolean hasBorder = false;
	private boolean hasFill = false;
	private boolean hasText = false;

	private Rect textBounds;
	private int textOffsetY;//store the offset of text's centerY

	private String text;

	private int normalColor = 0xffffffff;
	/**
	 * Set when the current gesture has left the bounds, so the fill is restored only once per
	 * gesture.
	 */
	boolean pointerOutside = false;
	private int strokeWidth;
	private int radian;
	private int textX;
	private boolean touchEnabled = false;
	/**
	 * Resolved once at construction; the context is already available because super(context) has
	 * run.
	 */
	private int clickColor = getContext().getResources().getColor(R.color.promp_box_button_click);

	public RoundRectView(Context context) {
		super(context);
	}
	
	public void setClickColor(int color) {
		clickColor = color;
	}

	public void setRadian(int r) {
		radian = r;
	}
	
	public int getStrokeWidth() {
		return strokeWidth;
	}
	
	/**
	 * Takes dp and stores pixels, so the getter returns pixels; applyConfig later replaces this
	 * with 1 dp whenever a border is enabled.
	 */
	public void setStrokeWidth(int dipWidth) {
		strokeWidth = GlobalUnit.dip2px(getContext(), dipWidth);
	}
	
	/**
	 * Has effect only after a text style has created textPaint; before that the call is ignored.
	 */
	public void setText(String text) {
		if (textPaint != null) {			
			this.text = text;
			textBounds = new Rect();
			textPaint.getTextBounds(text, 0, text.length(), textBounds);
			Paint.FontMetricsInt fmInt = textPaint.getFontMetricsInt();
			// Baseline offset from the top of the text box: with bounds height 20, font top -24
			// and bottom 6, (20 - 6 - 24) / 2 + 24 = 19.
			textOffsetY = (textBounds.height() - fmInt.bottom + fmInt.top) / 2 - fmInt.top;
			invalidate();
		}
	}

	public void setHint(String hint) {

	}

	public Object getText() {
		return null;
	}

	public void setTextColor(int color) {

	}

	/**
	 * The enable flag is read on each event, and the listener returns false so the view's own
	 * touch handling still runs; later events of a gesture reach the listener only if that
	 * handling consumes the down event, for example when the view is clickable.
	 */
	public void setTouch(final boolean enable) {
		touchEnabled = enable;
		setOnTouchListener(new OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				if (!touchEnabled) {
					return false;
				}
				int action = event.getAction();
				RoundRectView roundRectView = (RoundRectView)v;
				if (action == MotionEvent.ACTION_DOWN) {
					// Does nothing when no fill paint exists.
					setFillColor(clickColor);
				}
				else if (action == MotionEvent.ACTION_MOVE) {
					// we only need to change pointerOutside to true once.
					if (!pointerOutside) {
						float x = event.getX();
						float y = event.getY();
						// Coordinates are relative to the view, so anything outside 0 to width or
						// 0 to height counts as outside.
						if (x < 0 || x > roundRectView.getWidth() || y < 0
								|| y > roundRectView.getHeight()) {
							pointerOutside = true;
							roundRectView.setFillColor(normalColor);
						}
					}
				}
				else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
					roundRectView.setFillColor(normalColor);
					if (pointerOutside) {
						pointerOutside = false;// reset for the next gesture
					}
				}
				return false;
			}
		});
	}

	/**
	 * Paint.setColor replaces the whole ARGB value, so the fillAlpha applied in applyConfig gives
	 * way to the new color's own alpha.
	 */
	private void setFillColor(int color) {
		if (fillPaint != null) {
			fillPaint.setColor(color);
			invalidate();
		}
	}

	/**
	 * Enables border and fill without text; the white text color and the -1 values passed on are
	 * not used because hasText is false.
	 */
	public void setColors(int strokeColor, int fillColor, int fillAlpha, int radian) {
		hasBorder = true;
		hasFill = true;
		hasText = false;
		this.normalColor = fillColor;
		applyConfig(strokeColor, 0xffffffff, fillColor, null, -1, -1, fillAlpha, radian);
	}

	public void setStyleAndText(int strokeColor, int fillColor, String text, int textColor, int textSize,
			int radian, int fillAlpha) {
		Logger.log("--------borderColor = " + strokeColor);
		// -10 means that part is absent, and a border matching the fill color is left out, so
		// strokeColor == fillColor draws no border.
		hasBorder = (strokeColor != -10 && strokeColor != fillColor);
		hasFill = (fillColor != -10);
		if (hasFill) {
			normalColor = fillColor;
		}
		hasText = true;
		applyConfig(strokeColor, textColor, fillColor, text, textSize, -1, fillAlpha, radian);
	}
	
	/**
	 * onDraw tests whether the paints are null rather than checking the flags, so a paint created
	 * by an earlier call stays in use even if a later call turns its flag off.
	 */
	private void applyConfig(int strokeColor, int textColor, int fillColor,
			String text, int textSize, int textX, int fillAlpha, int radian) {
		// initialize colors
		if (hasBorder) {
			borderPaint = new Paint();
			borderPaint.setAntiAlias(true);
			borderPaint.setStyle(Paint.Style.STROKE);
			borderPaint.setColor(strokeColor);
			// The border width is fixed at 1 dp here, overriding any earlier setStrokeWidth.
			strokeWidth = GlobalUnit.dip2px(getContext(), 1);
			borderPaint.setStrokeWidth(strokeWidth);
		}
		if (hasText) {
			this.textX = textX;
			this.text = text;
			textPaint = new Paint();
			textPaint.setAntiAlias(true);
			textPaint.setTextSize(GlobalUnit.sp2px(getContext(), textSize));
			textPaint.setColor(textColor);
			textBounds = new Rect();
			textPaint.getTextBounds(text, 0, text.length(), textBounds);
			Paint.FontMetricsInt fmInt = textPaint.getFontMetricsInt();
			// Uses the same offset formula as setText.
			textOffsetY = (textBounds.height() - fmInt.bottom + fmInt.top) / 2 - fmInt.top;
		}
		if (hasFill) {
			fillPaint = new Paint();
			fillPaint.setAntiAlias(true);
			fillPaint.setStyle(Paint.Style.FILL);
			fillPaint.setColor(fillColor);
			// Applied after setColor so this alpha overrides the color's own alpha.
			fillPaint.setAlpha(fillAlpha);
		}
		this.radian = radian;
	}
	
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (borderPaint != null) {
			RectF rect = new RectF();
			// The stroke is centered on the rect edge; with strokeWidth 2 the rect starts at 2 and
			// the stroke spans 1 to 3 inside the view.
			rect.left = strokeWidth;
			rect.top = strokeWidth;
			rect.right = getLayoutParams().width - strokeWidth;
			rect.bottom = getLayoutParams().height - strokeWidth;
			canvas.drawRoundRect(rect, radian, radian, borderPaint);
		}
		
		if (fillPaint != null) {
			if (borderPaint != null) {
				RectF rect = new RectF();
				// Inset of 1.5 stroke widths in integer math: strokeWidth 2 gives 3, so the fill
				// starts exactly where the border stroke ends.
				rect.left = strokeWidth * 3 / 2;
				rect.top = strokeWidth * 3 / 2;
				rect.right = getLayoutParams().width - strokeWidth * 3 / 2;
				rect.bottom = getLayoutParams().height - strokeWidth * 3 / 2;
				canvas.drawRoundRect(rect, radian, radian, fillPaint);
			}
			else {
				RectF rect = new RectF();
				rect.left = 0;
				rect.top = 0;
				rect.right = getLayoutParams().width;
				rect.bottom = getLayoutParams().height;
				canvas.drawRoundRect(rect, radian, radian, fillPaint);
			}
		}
		
		if (textPaint != null) {
			//whether the text is specified to draw at a specified position
			if (textX<0) {
				// Negative textX, the -1 both config methods pass, centers the text horizontally;
				// vertically, the top of the text box is centered and textOffsetY turns it into a
				// baseline.
				canvas.drawText(this.text, (getLayoutParams().width - textBounds.width()) / 2,
					(getLayoutParams().height - textBounds.height()) / 2 + textOffsetY, textPaint);
			}
			else {
				canvas.drawText(this.text, textX, (getLayoutParams().height - textBounds.height()) / 2 + textOffsetY, textPaint);
			}
		}
	}
}
