/*
 * Draws a ring progress indicator: a full background circle, a progress arc sweeping clockwise
 * from the right side, and a centred label made of a string resource and a percentage. Colours,
 * ring width, text size, and the initial and maximum progress come from the RingProgressView
 * styled attributes. setCurrentProgress redraws at once. setmShowProgress animates toward a target
 * by posting main-looper messages every 20 ms, each raising the value by one. releaseHandler
 * cancels pending steps. The size is taken from the measured width alone, so the view is drawn as
 * a square.
 */
package com.zalvoto.f_tvt_base.widget.progress;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.zalvoto.f_tvt_base.R;

public class MyProgressView extends View {

    /**
     * 圆环底色颜色
     */
    private int ringColor = 0xff00ff00;
    /**
     * 当前进度进度颜色
     */
    private int ringProgressColor = 0xffff0000;
    /**
     * 圆环线宽
     */
    private int ringWidth = 10;

    private int textSizePx = 16;


    /**
     * 圆环绘制画笔
     */
    private Paint ringPaint;

    private int textColor = 0xff0000ff;
    /**
     * 当前进度绘制画笔
     */
    private Paint progressPaint;
    /**
     * 文字绘制画笔
     */
    private Paint textPaint;
    /**
     * 用于绘制圆弧的矩形框
     */
    private RectF arcRect;
    /**
     * 暂存文字的矩形框
     */
    private Rect textBounds;
    /**
     * 目前的进度
     */
    private int currentProgress = 0;
    /**
     * 目标进度
     */
    private int targetProgress;
    /**
     * 总进度
     */
    private int maxProgress = 100;
    /**
     * 自定义view尺寸(正方形)
     */
    private int viewSize;

    /**
     * Stored before the attributes are read, because dpToPx uses it for the default dimensions
     * inside the constructor.
     */
    private Context context;

    public MyProgressView(Context context) {
        this(context, null);
    }

    public MyProgressView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Adds 0.5 before truncating to round to the nearest pixel; for example, 10 dp at density 2.75
     * gives 27.5 + 0.5 = 28 px.
     */
    private int dpToPx(int i) {
        return (int) (i * this.context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public MyProgressView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RingProgressView);
        ringColor = typedArray.getColor(R.styleable.RingProgressView_ringColor, ringColor);
        ringProgressColor = typedArray.getColor(R.styleable.RingProgressView_ringProgressColor, ringProgressColor);
        ringWidth = (int) typedArray.getDimension(R.styleable.RingProgressView_ringWidth, dpToPx(10));
        textSizePx = (int) typedArray.getDimension(R.styleable.RingProgressView_textSize, dpToPx(10));
        textColor = typedArray.getColor(R.styleable.RingProgressView_textColor, textColor);
        currentProgress = typedArray.getInt(R.styleable.RingProgressView_currentProgress, currentProgress);
        maxProgress = typedArray.getColor(R.styleable.RingProgressView_maxProgress, maxProgress);
        typedArray.recycle();
        initPaints();
        initDrawingObjects();
    }

    /**
     * 进度动画处理: 1 前进一步, 2 动画结束
     */
    @SuppressLint("HandlerLeak")
    private Handler progressHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    setCurrentProgress(animatedProgress);
                    advanceProgress();
                    break;
                case 2:
                    animatedProgress = 0;
                    break;
            }
        }
    };
    /**
     * The value the animation has reached, which is separate from currentProgress, the value being
     * drawn.
     */
    int animatedProgress = 0;

    private void initPaints() {
        ringPaint = new Paint();
        ringPaint.setAntiAlias(true);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(ringWidth);
        ringPaint.setColor(ringColor);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(ringWidth);
        progressPaint.setColor(ringProgressColor);

        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSizePx);
    }

    private void initDrawingObjects() {
        arcRect = new RectF();
        textBounds = new Rect();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 绘制底色
        canvas.drawCircle(viewSize / 2, viewSize / 2, viewSize / 2 - ringWidth / 2, ringPaint);

        // 绘制进度
        arcRect.left = ringWidth / 2;
        arcRect.top = ringWidth / 2;
        arcRect.right = viewSize - ringWidth / 2;
        arcRect.bottom = viewSize - ringWidth / 2;
        // The sweep uses integer maths; for example, 25 of 100 gives 360 × 25 / 100 = 90 degrees.
        canvas.drawArc(arcRect, 0, 360 * currentProgress / maxProgress, false, progressPaint);
        // 绘制文字
        String text = getResources().getString(R.string.FaceFeature_Simulator) + ": " + currentProgress * 100 / maxProgress + "%";
        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        // Offsets by half the measured text width and height to centre the label on the ring's
        // centre.
        canvas.drawText(text, viewSize / 2 - textBounds.width() / 2,
                viewSize / 2 + textBounds.height() / 2, textPaint);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Only the width is kept, and it is used for both axes when drawing.
        viewSize = getMeasuredWidth();
    }

    /**
     * 设置当前进度(int)
     */
    public void setCurrentProgress(int currentProgress) {
        this.currentProgress = currentProgress;
        // Uses postInvalidate, so it may be called off the UI thread.
        postInvalidate();
    }

    public void setmShowProgress(int c) {
        this.targetProgress = c;
        // Drops any pending step before starting, so only one animation chain runs at a time.
        progressHandler.removeCallbacksAndMessages(null);
        advanceProgress();
    }

    /**
     * Example with target 3 from 0: three type-1 messages show 1, 2 and 3, 20 ms apart. The next
     * call finds 3 is not less than 3, so it shows 3 again and sends message 2. A target below the
     * reached value jumps straight there.
     */
    private void advanceProgress() {
        Message msg = new Message();
        if (animatedProgress < targetProgress) {
            animatedProgress++;
            msg.what = 1;
        } else {
            animatedProgress = targetProgress;
            setCurrentProgress(animatedProgress);
            msg.what = 2;
        }
        progressHandler.sendMessageDelayed(msg, 20);
    }

    public void releaseHandler(){
        if(progressHandler != null){
            progressHandler.removeCallbacksAndMessages(null);
            progressHandler = null;
        }
    }
}
