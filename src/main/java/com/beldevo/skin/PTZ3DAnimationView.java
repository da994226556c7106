/*
 * Plays a four-frame background animation, moving one drawable forward every 150 ms on a
 * main-thread Handler. setToRestart shows the view and starts the ticks; after every four ticks
 * the view hides itself unless keepVisible was passed. stopAnimation and detaching from the window
 * remove the pending tick.
 */
package com.beldevo.skin;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zalvoto.b_tvt_live.R;

public class PTZ3DAnimationView extends View {

	private int[] frameIds = null;
	private int frameIndex = 0;
	private Handler handler = new Handler(Looper.getMainLooper());
	private int tickCount = 0;
	private boolean keepVisible = false;
	private Runnable tickTask = new Runnable() {
		@Override
		public void run() {
			tickCount++;
			frameIndex++;
			// Wraps after the fourth frame, so frameIndex stays 0 to 3.
			frameIndex = frameIndex > 3 ? 0 : frameIndex;
			invalidate();
			// The next tick is posted before the count check, so removeCallbacks below is what
			// cancels that already-posted tick.
			handler.postDelayed(this, 150);
			if(tickCount == 4)
			{
				if(!keepVisible)
				{
					handler.removeCallbacks(tickTask);
					setVisibility(View.INVISIBLE);
				}
				tickCount = 0;
			}
		}
	};

	public PTZ3DAnimationView(Context context, AttributeSet attrs) {
		super(context, attrs);
		frameIds = new int[4];
		frameIds[0] = R.drawable.ptz3d_circle4;
		frameIds[1] = R.drawable.ptz3d_circle3;
		frameIds[2] = R.drawable.ptz3d_circle2;
		frameIds[3] = R.drawable.ptz3d_circle1;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Each redraw shows the current frame by swapping the background drawable.
		setBackgroundResource(frameIds[frameIndex]);
	}

	public void setToRestart(boolean keepVisible)
	{
		setVisibility(View.VISIBLE);
		frameIndex = 0;
		invalidate();
		// Removing first keeps a restart from stacking a second tick chain.
		handler.removeCallbacks(tickTask);
		tickCount = 0;
		this.keepVisible = keepVisible;
		handler.postDelayed(tickTask, 200);
	}

	public void stopAnimation()
	{
		handler.removeCallbacks(tickTask);
		setVisibility(View.INVISIBLE);
	}

	@Override
	protected void onDetachedFromWindow() {
		handler.removeCallbacks(tickTask);
		super.onDetachedFromWindow();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false lets touches pass to the views underneath.
		return false;
	}
}
