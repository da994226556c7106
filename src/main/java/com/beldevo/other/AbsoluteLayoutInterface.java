/*
 * Callback contract through which a layout reports gestures to its owner: fling direction, click
 * and long-click by id, single tap, finger lift, and zoom.
 */
package com.beldevo.other;

import android.view.MotionEvent;

public interface AbsoluteLayoutInterface {

	public void  AbsoluteLayoutInterface_Fling(int direction);

	public void AbsoluteLayoutInterface_BtnClick(int id);
		
	public void AbsoluteLayoutInterface_BtnLongClick(int id);	
	
	public void AbsoluteLayoutInterface_SingleTap(MotionEvent ev);
	
	public void AbsoluteLayoutInterface_TouchActionUp();
	
	public void AbsoluteLayoutInterface_ZoomInOrOut(boolean bZoomIn, boolean isDoubleClick);
 
}
