/*
 * A text view that sets up a main-thread message handler to drive scrolling. Message 0 moves the
 * content to horizontal scroll position -scrollOffset, and message 1 restores the original text,
 * resets the scroll position and offset, and stops scrolling.
 */
package com.beldevo.skin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 
 * 自滚动文本组件
 *       
 */
public class AutoScrollTextView extends TextView
{
	private int scrollOffset = 1; 		//滚动偏移量
	private Timer scrollTimer = null;   //滚动定时器
	private TimerTask scrollTask = null; //滚动任务
	private String originalText = null;	//原始文本
		
	@SuppressLint("HandlerLeak")
	public AutoScrollTextView(Context context) 
	{
		super(context);
		
		new Handler(Looper.getMainLooper())
		{
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) 
				{
					case 0:
						scrollTo(-scrollOffset, 0);
						break;
					case 1:
						setText(originalText);
						scrollTo(0, 0);
						scrollOffset = 1;
						stopScrolling();
					default:
						break;
					}
			};
		};
	}
	
	/**
	 * Cancels the task before the timer and nulls both, so a repeated call skips them; it then
	 * puts back the saved text if there is any.
	 */
	private void stopScrolling() 
	{
		if (null != scrollTask) {
			scrollTask.cancel();
			scrollTask = null;
		}

		if (null != scrollTimer) {
			scrollTimer.cancel();
			scrollTimer = null;
		}
		if (null != originalText)
			setText(originalText);
	}
}
