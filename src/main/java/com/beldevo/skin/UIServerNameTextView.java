/*
 * Server-name label that tells a tap apart from a long-press drag. A press starts a long-press
 * timer and prepares a floating copy of the text in the parent AbsoluteLayout. If the timer fires
 * and the finger then moves, the copy follows the finger, offset by offsetX and offsetY. On
 * release the host gets either a click, or a drag report with the copy's screen position. Gesture
 * state is shared between onTouchEvent and LongPressRunnable and is reset on every up and cancel.
 */
package com.beldevo.skin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsoluteLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalvoto.b_tvt_live.R;
import com.beldevo.network.GlobalUnit;

@SuppressLint("NewApi")
public class UIServerNameTextView extends TextView {
    private boolean longPressed = false; // 是否长按
    private boolean dragging = false;
    private boolean moved = false;

    private AbsoluteLayout parentLayout = null;
    private ListView listView = null;
    private int viewWidth = 0;

    private TextView dragView = null;
    private CHTextViewInterface callback = null;

    private float downRawX = 0, downRawY = 0, moveRawX = 0, moveRawY = 0;
    /**
     * Both offsets start at 0 until calculateOffsets or resetOffsets is called.
     */
    private int offsetX = 0, offsetY = 0; // 浮动文本显示的位置偏移量

    private float downY = 0, moveY = 0;

    private AbsoluteLayout.LayoutParams dragLayoutParams = null;
    private int[] dragLocation = new int[2];
    private LongPressRunnable runnable;

    public UIServerNameTextView(Context context, AbsoluteLayout layout,
                                CHTextViewInterface feather,
                                ListView chListView, int width, int height) {
        super(context);
        runnable = new LongPressRunnable();

        parentLayout = layout;
        listView = chListView;
        callback = feather;
        viewWidth = width;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 转换Android源码坐标，左上角为原点坐标，向右和向下为正
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downY = event.getY(0);
                // A press held for the long-press timeout runs LongPressRunnable; up and cancel
                // remove it.
                postDelayed(runnable, ViewConfiguration.getLongPressTimeout());
                // 创建相关的文本浮动层
                if (!isTextEmpty()) {
                    if (dragView == null) {
                        dragView = new TextView(getContext());
                        dragView.setBackgroundResource(R.drawable.background_graybox_for_servername_drag);
                        dragView.setTextColor(getResources().getColor(R.color.live_middle_servername_text));
                        dragView.setTextSize(GlobalUnit.m_BigTextSize);
                        dragView.setSingleLine();
                        dragView.setEllipsize(TextUtils.TruncateAt.END);
                        dragView.setGravity(Gravity.CENTER);
                        dragView.setVisibility(View.INVISIBLE);
                    }
                    // 确定浮动层的位置
                    if (dragLayoutParams == null) {
                        // The floating label is 1.2 times this view's height and its top-left sits
                        // at the raw touch point minus the offsets.
                        dragLayoutParams = new AbsoluteLayout.LayoutParams(viewWidth, (int) (getLayoutParams().height * 1.2),
                                (int) downRawX - offsetX, (int) downRawY - offsetY);
                    } else {
                        dragLayoutParams.width = viewWidth;
                        dragLayoutParams.height = (int) (getLayoutParams().height * 1.2);
                        dragLayoutParams.x = (int) downRawX - offsetX;
                        dragLayoutParams.y = (int) downRawY - offsetY;
                    }
                    dragView.setLayoutParams(dragLayoutParams);
                    // 这里增加了文本的remove，add实现更改层级的功能，将新加层置于最上层
                    // 更改浮动文本层的文本内容
                    dragView.setText(getText().toString().trim());
                    if (null != parentLayout) {
                        parentLayout.removeView(dragView);
                        parentLayout.addView(dragView);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // 长按状态更新浮动文本的位置
                moveRawX = event.getRawX();
                moveRawY = event.getRawY();
                moveY = event.getY(0);
                // 二个方向移动阀值取绝对值，经验值
                if (downRawX != 0 || downRawY != 0) {
                    int disX = (int) (moveRawX - downRawX);
                    int disY = (int) (moveRawY - downRawY);
                    if (1.0 * Math.abs(disX) > 10 || 1.0 * Math.abs(disY) > 10) {
                        moved = true;
                    }
                }
                // moved is set once the finger is more than 10 px from where it went down.
                // Dragging needs both a move and longPressed, which only LongPressRunnable sets.
                if (moved && longPressed && null != dragView && !isTextEmpty()) {
                    // 启动悬浮窗口显示
                    if (null != listView) {
                        // Stops the list from scrolling while the label is dragged.
                        listView.requestDisallowInterceptTouchEvent(true);
                    }
                    dragView.setVisibility(View.VISIBLE);
                    // 更新浮动窗口位置参数
                    dragLayoutParams.x = (int) moveRawX - offsetX;
                    dragLayoutParams.y = (int) moveRawY - offsetY;
                    dragView.setLayoutParams(dragLayoutParams);
                    dragging = true;
                }
                // 上下移动超过阈值时禁止列表拦截触摸事件
                if (Math.abs(moveY - downY) > 100) {
                    if (null != listView) {
                        listView.requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                removeCallbacks(runnable);
                float upRawX = event.getRawX();
                float upRawY = event.getRawY();
                // A tap is reported only when the finger neither moved more than 10 px nor stayed
                // down past the long-press timeout.
                if (!longPressed && !moved) { // 非长按模式并且没有移动，处理单击事件
                    if (null != callback) {
                        callback.CHTextViewInterface_ClickServerName(this);
                    }
                }

                if (dragView != null && !isTextEmpty()) {
                    dragView.setVisibility(View.INVISIBLE);

                    if (dragging && callback != null) {
                        // The drop point is the floating view's screen position, so it already
                        // includes the offsets.
                        dragView.getLocationOnScreen(dragLocation);
                        callback.CHTextViewInterface_DragServerName(dragLocation[0], dragLocation[1], getText().toString().trim(),
                                viewWidth, (int) (getLayoutParams().height * 1.2));
                    }
                }

                // Clears all gesture state so the next press starts from scratch; the same reset
                // follows a cancel.
                downRawX = 0;
                downRawY = 0;
                moveRawX = 0;
                moveRawY = 0;
                longPressed = false;
                dragging = false;
                moved = false;
                downY = 0;
                moveY = 0;
                break;
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(runnable);
                // A cancel hides the floating label without reporting a click or a drag.
                if (dragView != null) {
                    dragView.setVisibility(View.INVISIBLE);
                }

                if (callback != null) {
                    callback.CHTextViewInterface_Touch_Cancel();
                }

                downRawX = 0;
                downRawY = 0;
                moveRawX = 0;
                moveRawY = 0;
                longPressed = false;
                dragging = false;
                moved = false;
                downY = 0;
                moveY = 0;
                break;
        }

        // Consuming every event keeps this view receiving the rest of the gesture after the down.
        return true;
    }

    private boolean isTextEmpty() {
        if(getText().toString().trim().equals("")){
            return true;
        }
        return false;
    }

    /**
     * With viewWidth 200 and height 50, true gives offsets 220 and 40, and false gives 100 and
     * 100.
     */
    public void calculateOffsets(boolean show){
        if(show){
            offsetX = (int) (viewWidth * 1.1);
            offsetY = (int) (getLayoutParams().height * 0.8);
        }else {
            offsetX = viewWidth / 2;
            offsetY = getLayoutParams().height * 2;
        }
    }

    /**
     * Same values as calculateOffsets(false).
     */
    public void resetOffsets(){
        offsetX = viewWidth / 2;
        offsetY = getLayoutParams().height * 2;
    }

    /**
     * Runs on the UI thread through postDelayed. It marks the press as long and shows the floating
     * label where the finger went down, before any move. It tells the host only when there is text
     * to drag.
     */
    public class LongPressRunnable implements Runnable {

        @Override
        public void run() {
            if (null != listView) {
                listView.requestDisallowInterceptTouchEvent(true);
            }
            longPressed = true;
            if (null != dragView && !isTextEmpty()) {
                dragView.setVisibility(View.VISIBLE);
                if (callback != null) {
                    callback.CHTextViewInterface_LongClickStart();
                }
            }
        }

    }
}
