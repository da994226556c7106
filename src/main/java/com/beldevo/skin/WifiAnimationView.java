/*
 * Wi-Fi status icon whose background shows a connected image, an animation frame, or an offline
 * image. While attached to a window, a main-thread runnable advances frameIndex and redraws. The
 * chosen drawable is set in onDraw. Touches are not handled, so they pass to views beneath.
 */
package com.beldevo.skin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zalvoto.b_tvt_live.R;

public class WifiAnimationView extends View {
    private int frameIndex;
    private Handler handler;
    private boolean connected = false;//连接模式打开
    private boolean signalAvailable = false;
    private int[] frameResIds = null;
    private int connectedResId = 0;
    private Runnable runnable;

    public WifiAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);

        handler = new Handler(Looper.getMainLooper());

        runnable = new Runnable() {
            @Override
            public void run() {

                frameIndex += 1;
                // The index cycles 1, 2, 3, 0 and stays within the four entries of frameResIds.
                frameIndex = frameIndex > 3 ? 0 : frameIndex;
                invalidate();

                // The last frame is held 1500 ms; the others 500 ms.
                if (frameIndex == 3) {
                    handler.postDelayed(this, 1500);
                } else {
                    handler.postDelayed(this, 500);
                }
            }

        };

        Paint paint = new Paint();
        frameResIds = new int[4];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With both flags at their false defaults, the offline drawable is used.
        if (connected) {
            this.setBackgroundResource(connectedResId);
        } else if (signalAvailable) {
            this.setBackgroundResource(frameResIds[frameIndex]);
        } else {
            this.setBackgroundResource(R.drawable.device_wifi_offline);
        }

    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        handler.postDelayed(runnable, 500);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the runnable on detach stops the animation loop from reposting itself.
        handler.removeCallbacks(runnable);
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 关闭触摸检测
        return false;
    }


}
