/*
 * Shows a tick or switch icon in one ImageView inside an absolute layout; type 1 selects switch
 * images and every other value selects tick images. setEnabled and setEnabled2 both store the flag
 * and choose the image from type, checked and enabled. They differ only in the disabled images.
 * Touches are handled only through the optional gesture detector.
 */
package com.beldevo.skin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.zalvoto.b_tvt_live.R;
import com.beldevo.network.GlobalUnit;

public class UICheckBoxNew extends AbsoluteLayout {
	private ImageView imageView = null;
	private boolean checked = false;
	private int type;
	private GestureDetector gestureDetector = null;
	private boolean enabled = true;
	private int tickOnIcon = R.drawable.tick_on;
	private int tickOffIcon = R.drawable.tick_off;
	private int tickDisableIcon = R.drawable.tick_disable;
	private int switchOpenIcon = R.drawable.switch_open;
	private int switchCloseIcon = R.drawable.switch_close;
	private int locationX = 0;
	private int locationY = 0;

	public UICheckBoxNew(Context context) {
		super(context);
		int smallTextSize = GlobalUnit.m_SmallTextSize;
		imageView = new ImageView(context);
		addView(imageView);
	}

	public int getLocationX()
	{
		return locationX;
	}
	
	public int getLocationY()
	{
		return locationY;
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are consumed only when the gesture detector reports handling them; without a
		// detector none is consumed.
		if (gestureDetector != null && gestureDetector.onTouchEvent(event)) {
			return true;
		}
		return false;
	}
	

	/**
	 * When disabled, a switch shows one image whatever its state, and a tick keeps tickOn while
	 * checked. This override does not call super, so the View's own enabled state is left as it
	 * was.
	 */
	public void setEnabled(boolean b) {		
		this.enabled = b;
		if (enabled) {
			if (type == 1) {
				imageView.setImageResource(checked ? switchOpenIcon : switchCloseIcon);
			} else {
				imageView.setImageResource(checked ? tickOnIcon : tickOffIcon);
			}
		} else {
			if (type == 1) {
				imageView.setImageResource(R.drawable.switchbtndisableleft);
			} else {
				imageView.setImageResource(checked ? tickOnIcon : tickDisableIcon);
			}
		}
		return;
	}
	
	/**
	 * Unlike setEnabled, a disabled switch shows a different image for each state, and a disabled
	 * tick always shows the disabled icon.
	 */
	public void setEnabled2(boolean b) {		
		this.enabled = b;
		if (enabled) {
			if (type == 1) {
				imageView.setImageResource(checked ? switchOpenIcon : switchCloseIcon);
			}
			else {
				imageView.setImageResource(checked ? tickOnIcon : tickOffIcon);
			}
		} else {
			if (type == 1) {
				imageView.setImageResource(checked ? R.drawable.switch_on_disabled : R.drawable.switchbtndisableleft);
			} else {
				imageView.setImageResource(tickDisableIcon);
			}
		}
		return;
	}
}
