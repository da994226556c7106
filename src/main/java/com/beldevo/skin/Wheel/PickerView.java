/*
 * Vertical wheel that draws a list of strings around a centred selection and lets the user drag
 * it. A drag moves a pixel offset, and past half an item spacing it rotates the list itself by one
 * entry. The selected index therefore stays in the middle and the list behaves as a ring. On
 * release a Timer fires every 10 ms and posts to a main-thread handler that pulls the offset back
 * to zero, then reports the centred item. Sizes come from onMeasure, and nothing is drawn before
 * it has run.
 */
package com.beldevo.skin.Wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class PickerView extends View {
    //定义选择接口
    public interface OnSelectListener {
        public void onSelected(String text);
    }

    private OnSelectListener selectListener;

    private ScrollTask              scrollTask;
    private List<String>            items;

    private Paint                    paint;

    private int                     viewWidth,viewHeight;

    private int                     selectedIndex;

    private Timer                   timer;

    /**
     * These defaults are replaced in onMeasure by viewHeight/4 and viewHeight/8.
     */
    private float                   radius = (float)80.0;

    private float                   lastY,itemHeight = (float)40.0;

    /**
     * Alpha range for text; fully faded items still draw at 120.
     */
    private float               maxAlpha = 255, minAlpha = 120;

    private int                     textColor = 0x333333;

    private float                  offset = (float)0.0;

    /**
     * Set by onMeasure; onDraw skips drawing until sizes exist.
     */
    private boolean ready =false;

    /**
     * Runs on the Timer thread and only posts a message, so the offset and redraws change on the
     * main thread.
     */
    class ScrollTask extends TimerTask{
        Handler handler;

        public ScrollTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            handler.sendMessage(handler.obtainMessage());
        }
    }

    //创建handler用于更新当前类，实现滚动的效果
    Handler scrollHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            // Each tick moves the offset 2 px toward zero, e.g. 9 goes 7, 5, 3, 1, then snaps to
            // 0, cancels the task and reports the selection.
            if(Math.abs(offset) < 2){
                offset = (float)0.0;
                if(scrollTask != null)
                {
                    scrollTask.cancel();
                    scrollTask = null;
                    notifySelected();
                }
            }
            else
                offset -= offset / Math.abs(offset) * 2.0f;

            invalidate();
        };
    };

    private void notifySelected()
    {
        if(selectListener!=null)
            selectListener.onSelected(items.get(selectedIndex));
    }

    public int getSelected() {
        // Items must be integer strings; a non-numeric item throws NumberFormatException.
        return Integer.parseInt(items.get(selectedIndex));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (ready){
            drawWheel(canvas);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewHeight = getMeasuredHeight();
        viewWidth = getMeasuredWidth();
        //按照View的高度计算Item的高度
        radius = viewHeight / 4.0f;
        // Item spacing used elsewhere is itemHeight * 2.8, e.g. height 400 gives radius 100,
        // itemHeight 50 and spacing 140.
        itemHeight = radius / 2.0f;
        ready = true;
        this.invalidate();
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch(event.getAction()){
            case MotionEvent.ACTION_DOWN:
                handleDown(event);
                break;
            case MotionEvent.ACTION_MOVE:
                handleMove(event);
                break;
            case MotionEvent.ACTION_UP:
                handleUp(event);
                break;
        }

        // Consuming every event keeps the MOVE and UP events of the gesture coming to this view.
        return true;
    }

    public void setData(List<String> items){
        // The caller's list is kept and scrolling rotates that same list in place; drawing and
        // getSelected need it non-empty.
        this.items = items;

        //设置当前选中项为列表中间的一项
        selectedIndex = items.size()/2;
        invalidate();
    }

    public void setOnSelectListener(OnSelectListener listener){
        selectListener = listener;
    }

    public void setSelected(int selected){
        selectedIndex = selected;
        // Rotates the list until the chosen item sits at index size/2, e.g. size 10 and selected 7
        // give p = -2, so two shiftUp calls move items 0 and 1 to the end and the item lands at 5.
        int p = items.size()/2 - selectedIndex;
        if(p < 0){
            for(int i=0; i < -p; i++){
                shiftUp();
                selectedIndex --;
            }
        }else if(p > 0){
            for(int i=0; i < p; i++)
            {
                shiftDown();
                selectedIndex ++;
            }
        }
        invalidate();
    }
    private void shiftUp() {
        // Moving the first item to the end makes the item below the centre the selected one while
        // selectedIndex stays the same.
        String temp = items.get(0);
        items.remove(0);
        items.add(temp);
    }

    private void shiftDown() {
        // Moving the last item to the front makes the item above the centre the selected one.
        String temp = items.get(items.size()-1);
        items.remove(items.size()-1);
        items.add(0, temp);
    }

    private void initView(){
        timer = new Timer();
        items = new ArrayList<String>();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(textColor);
    }
    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PickerView(Context context){
        super(context);
        initView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // initView already made a timer, so this runs only after a detach has cleared it.
        if(timer == null)
        {
            timer = new Timer();
            // A settle that was under way at detach starts again here.
            if(scrollTask != null)
            {
                scrollTask = new ScrollTask(scrollHandler);
                timer.schedule(scrollTask, 0, 10);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if(timer != null)
        {
            // A cancelled Timer cannot schedule again, so it is dropped; scrollTask stays set so
            // attach can tell a settle was under way.
            timer.cancel();
            timer = null;
        }
        super.onDetachedFromWindow();
    }
    private void handleMove(MotionEvent event){
        // The offset accumulates finger travel since the last event.
        offset += event.getY() - lastY;
        //滑过半个间距时移动一项
        if(offset > itemHeight * 2.8f / 2.0f){
            shiftDown();
            offset -= itemHeight * 2.8f;
        }
        else if(offset < itemHeight * -2.8f / 2.0f){
            shiftUp();
            offset += itemHeight * 2.8f;
        }
        lastY = event.getY();
        invalidate();
    }

    private void handleUp(MotionEvent event){
        // A release with no net offset needs no settle.
        if(Math.abs(offset) < 1e-4){
            offset = 0;
            return;
        }

        // Any running settle is cancelled first so two tasks never step the offset together.
        if(scrollTask != null)
        {
            scrollTask.cancel();
            scrollTask = null;
        }
        scrollTask = new ScrollTask(scrollHandler);
        timer.schedule(scrollTask, 0, 10);
        return;
    }

    private void handleDown(MotionEvent event) {
        // A touch stops a running settle and leaves the offset where it is; lastY anchors the
        // first move.
        if(scrollTask != null)
        {
            scrollTask.cancel();
            scrollTask = null;
        }
        lastY = event.getY();
    }

    private void drawWheel(Canvas canvas)
    {
        float baseSize =  viewHeight / 4.0f;
        float yPos, fontSize;

        // Fade is 1 - (offset / (viewHeight/4))^2, clamped at 0 and mapped to alpha 120..255, e.g.
        // height 400 and offset 50 give ratio 0.75 and alpha 221.
        float alphaRatio = computeFade(baseSize, offset);

        fontSize = (float) (viewHeight / 6.0f);

        paint.setTextSize(fontSize);
        int alpha = (int) ((maxAlpha - minAlpha) * (alphaRatio) + minAlpha);
        paint.setAlpha(alpha);

        float xPos = (float) (viewWidth / 2.0);
        yPos = (float) (viewHeight / 2.0 + offset);

        Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
        // Subtracting the midpoint of the font's top and bottom centres the glyphs vertically on
        // yPos.
        float baseline = (float) (yPos - (fmi.bottom / 2.0 + fmi.top / 2.0));
        // Guide lines at one third and two thirds of the height frame the selected row.
        canvas.drawLine(viewWidth /4.0f, viewHeight/3.0f,  viewWidth * 3 / 4.0f, viewHeight/3.0f,   paint);
        canvas.drawText(items.get(selectedIndex), xPos, baseline, paint);
        canvas.drawLine(viewWidth /4.0f, viewHeight * 2 / 3.0f,  viewWidth * 3 / 4.0f, viewHeight * 2 / 3.0f,   paint);


        // Items above the selection draw with dir -1 and those below with dir 1, every one of
        // them, including those outside the view.
        for(int i = 1; selectedIndex - i >= 0; i ++)
            drawItem(canvas, i, -1);

        for(int i = 1; selectedIndex + i < items.size() ; i++)
            drawItem(canvas, i, 1);
    }

    private void drawItem(Canvas canvas, int arg, int dir)
    {
        float baseSize = itemHeight * 2.8f;
        // dir is applied here and again below, so every item ends up shifted by the plain offset;
        // with height 400 and offset 0 the first neighbour is 140 px out, past the 100 px fade
        // radius, so it draws at alpha 120.
        float yPos = baseSize * arg + offset * dir;
        float alphaRatio = computeFade(viewHeight / 4.0f, yPos);

        float fontSize = (float) (viewHeight / 6.0f);
        paint.setTextSize(fontSize);
        int alpha = (int) ((maxAlpha - minAlpha) * (alphaRatio) + minAlpha);
        paint.setAlpha(alpha);

        yPos = (float) (viewHeight / 2.0 + dir * yPos);

        Paint.FontMetricsInt fmi = paint.getFontMetricsInt();
        float baseline = (float) (yPos - (fmi.bottom / 2.0 + fmi.top / 2.0));
        canvas.drawText(items.get(selectedIndex + dir * arg), (float) (viewWidth / 2.0), baseline, paint);
    }
    private float computeFade(float baseSize, float yPos)
    {
        float alphaRatio = (float) (1.0 - Math.pow(yPos / baseSize, 2));
        return alphaRatio < 0.0 ? 0 : alphaRatio;
    }
}
