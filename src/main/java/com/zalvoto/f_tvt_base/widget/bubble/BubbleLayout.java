/*
 * Draws a filled, shadowed rounded rectangle with one triangular pointer behind the children of a
 * FrameLayout. The constructor reads the colors, shadow, corner radius, direction and offset from
 * XML. onSizeChanged then fits the rectangle inside the padding and puts the pointer's anchor at
 * the middle of the chosen edge, shifted by the offset. onDraw builds one path from the rectangle
 * and the triangle and fills it. The padding on the pointer's side doubles as room for the
 * triangle, and nothing is drawn until a size change has placed the anchor.
 */
package com.zalvoto.f_tvt_base.widget.bubble;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.IntDef;
import androidx.annotation.Nullable;

import com.zalvoto.f_tvt_base.R;

/**
 * 自定义气泡
 * 1、布局的四周会有一个三角形，可朝上、朝下、朝左、朝右，指定四个方向中的一个
 * 2、提供三角形的偏移量，让三角形沿所在边移动
 */
public class BubbleLayout extends FrameLayout {
    /**
     * Values read from the bubble_direction attribute; the switches match only these four, so any
     * other int draws nothing.
     */
    private static final int DIRECTION_LEFT = 1;
    private static final int DIRECTION_TOP = 2;
    private static final int DIRECTION_RIGHT = 3;
    private static final int DIRECTION_BOTTOM = 4;

    /**
     * Shared by all four draw methods; holds the fill color and the shadow, both set once in
     * initAttributes.
     */
    private Paint paint;
    private int bubbleRadius;
    /**
     * Reused path, reset at the start of every onDraw before the rectangle and triangle are added
     * again.
     */
    private Path path;
    /**
     * Inner area of the view, the bounds minus padding, recomputed on each size change.
     */
    private RectF bubbleRect;
    private Point triangleLocation;// 三角的定位点，非三点坐标点
    @Direction
    private int triangleDirection;
    /**
     * Shift in pixels along the pointer's edge: added to x for top and bottom, to y for left and
     * right.
     */
    private int triangleOffset;

    public BubbleLayout(Context context,
                        @Nullable AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    /**
     * 初始化属性
     *
     * @param context
     * @param attrs
     */
    private void initAttributes(Context context,
                                AttributeSet attrs) {
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.BubbleLayout);
        // 背景颜色
        int bgColor = ta.getColor(R.styleable.BubbleLayout_bubble_background_color, Color.WHITE);
        // 阴影颜色
        int shadowColor = ta.getColor(R.styleable.BubbleLayout_bubble_shadow_color, Color.parseColor("#999999"));
        // 阴影大小
        int mShadowSizeDefault = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 4, getResources().getDisplayMetrics());// 默认阴影大小
        int shadowSize = ta.getDimensionPixelSize(R.styleable.BubbleLayout_bubble_shadow_size, mShadowSizeDefault);
        // 气泡背景矩形的圆角大小
        bubbleRadius = ta.getDimensionPixelSize(R.styleable.BubbleLayout_bubble_radius, 0);
        // 三角形的方向
        triangleDirection = ta.getInt(R.styleable.BubbleLayout_bubble_direction, DIRECTION_BOTTOM);
        // 三角形的偏移量
        triangleOffset = ta.getDimensionPixelOffset(R.styleable.BubbleLayout_bubble_offset, 0);
        // Recycled only after every attribute has been read; the TypedArray must not be touched
        // afterwards.
        ta.recycle();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(bgColor);
        // Zero dx and dy spread the shadow evenly around the whole shape, triangle included.
        paint.setShadowLayer(shadowSize, 0, 0, shadowColor);

        path = new Path();
        bubbleRect = new RectF();
        triangleLocation = new Point();

        // ViewGroups skip onDraw by default; without this the bubble would never be painted.
        setWillNotDraw(false);
        // 使用软件层绘制
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The anchor stays at (0,0) until onSizeChanged runs, so this skips drawing before the
        // first layout. It also skips when the anchor lies on a zero-padding edge: for example,
        // LEFT with paddingLeft 0 gives x = 0.
        if (triangleLocation.x <= 0 || triangleLocation.y <= 0) return;
        path.reset();
        // The rectangle is drawn only inside the chosen helper, so a direction outside the four
        // leaves the view with no background.
        switch (triangleDirection) {
            case DIRECTION_TOP:
                drawTopTriangle(canvas);
                break;
            case DIRECTION_RIGHT:
                drawRightTriangle(canvas);
                break;
            case DIRECTION_BOTTOM:
                drawBottomTriangle(canvas);
                break;
            case DIRECTION_LEFT:
                drawLeftTriangle(canvas);
                break;
        }
    }

    @Override
    protected void onSizeChanged(int w,
                                 int h,
                                 int oldW,
                                 int oldH) {
        super.onSizeChanged(w, h, oldW, oldH);

        // Padding is subtracted on all four sides, so the padding on the pointer's side keeps the
        // triangle outside the rectangle.
        bubbleRect.left = getPaddingLeft();
        bubbleRect.top = getPaddingTop();
        bubbleRect.right = w - getPaddingRight();
        bubbleRect.bottom = h - getPaddingBottom();

        // The anchor lies on the rectangle edge facing the pointer, centred along it. Example: TOP
        // with w = 200 and paddingTop = 20 gives (100, 20).
        switch (triangleDirection) {
            case DIRECTION_TOP:
                triangleLocation.x = w / 2;
                triangleLocation.y = getPaddingTop();
                break;
            case DIRECTION_RIGHT:
                triangleLocation.x = w - getPaddingRight();
                triangleLocation.y = h / 2;
                break;
            case DIRECTION_BOTTOM:
                triangleLocation.x = w / 2;
                triangleLocation.y = h - getPaddingBottom();
                break;
            case DIRECTION_LEFT:
                triangleLocation.x = getPaddingLeft();
                triangleLocation.y = h / 2;
                break;
        }
        // The anchor was just rebuilt from the centre, so the stored offset is applied exactly
        // once per size change.
        if (triangleOffset != 0) {
            updateTriangleOffset();
        }
    }

    /**
     * 设置三角形的偏移量
     *
     * @param offset 偏移量
     */
    public void setTriangleOffset(int offset) {
        // Adds to the current anchor, not to the centre. After layout, two calls with 10 leave the
        // anchor 20 px from centre until the next size change recomputes centre + 10.
        triangleOffset = offset;
        updateTriangleOffset();
        invalidate();
    }

    /**
     * 画朝顶部的三角形
     *
     * @param canvas
     */
    private void drawTopTriangle(Canvas canvas) {
        // Top padding sets the size: the base is that wide and the apex rises half of it above the
        // edge. Example: paddingTop 20 with anchor (100,20) gives a base from 90 to 110 at y 20
        // and an apex at (100,10).
        int triangleHeight = getPaddingTop();
        // With no top padding nothing is drawn at all, not even the rectangle.
        if (triangleHeight == 0) return;
        // Rectangle and triangle share one path, so they fill and cast one shadow as a single
        // shape.
        path.addRoundRect(bubbleRect, bubbleRadius, bubbleRadius, Path.Direction.CCW);
        path.moveTo(triangleLocation.x + triangleHeight / 2, triangleLocation.y);
        path.lineTo(triangleLocation.x, triangleLocation.y - triangleHeight / 2);
        path.lineTo(triangleLocation.x - triangleHeight / 2, triangleLocation.y);
        path.close();
        canvas.drawPath(path, paint);
    }

    /**
     * 画朝右侧的三角形
     *
     * @param canvas
     */
    private void drawRightTriangle(Canvas canvas) {
        // Same shape as the top case turned sideways: the base sits on the right edge and the apex
        // extends half the right padding outward.
        int triangleHeight = getPaddingRight();
        if (triangleHeight == 0) return;
        path.addRoundRect(bubbleRect, bubbleRadius, bubbleRadius, Path.Direction.CCW);
        path.moveTo(triangleLocation.x, triangleLocation.y - triangleHeight / 2);
        path.lineTo(triangleLocation.x + triangleHeight / 2, triangleLocation.y);
        path.lineTo(triangleLocation.x, triangleLocation.y + triangleHeight / 2);
        path.close();
        canvas.drawPath(path, paint);
    }

    /**
     * 画朝底部的三角形
     *
     * @param canvas
     */
    private void drawBottomTriangle(Canvas canvas) {
        // Bottom padding sizes the triangle; the apex points down by half of it.
        int triangleHeight = getPaddingBottom();
        if (triangleHeight == 0) return;
        path.addRoundRect(bubbleRect, bubbleRadius, bubbleRadius, Path.Direction.CCW);
        path.moveTo(triangleLocation.x + triangleHeight / 2, triangleLocation.y);
        path.lineTo(triangleLocation.x, triangleLocation.y + triangleHeight / 2);
        path.lineTo(triangleLocation.x - triangleHeight / 2, triangleLocation.y);
        path.close();
        canvas.drawPath(path, paint);
    }

    /**
     * 画朝左侧的三角形
     */
    private void drawLeftTriangle(Canvas canvas) {
        // Left padding sizes the triangle; the apex points left by half of it.
        int triangleHeight = getPaddingLeft();
        if (triangleHeight == 0) return;
        path.addRoundRect(bubbleRect, bubbleRadius, bubbleRadius, Path.Direction.CCW);
        path.moveTo(triangleLocation.x, triangleLocation.y - triangleHeight / 2);
        path.lineTo(triangleLocation.x - triangleHeight / 2, triangleLocation.y);
        path.lineTo(triangleLocation.x, triangleLocation.y + triangleHeight / 2);
        path.close();
        canvas.drawPath(path, paint);
    }

    /**
     * 更新三角形的偏移量
     */
    private void updateTriangleOffset() {
        // Top and bottom pointers slide horizontally and left and right ones vertically; a
        // positive offset moves right or down.
        switch (triangleDirection) {
            case DIRECTION_TOP:
            case DIRECTION_BOTTOM:
                triangleLocation.x = triangleLocation.x + triangleOffset;
                break;
            case DIRECTION_LEFT:
            case DIRECTION_RIGHT:
                triangleLocation.y = triangleLocation.y + triangleOffset;
                break;
        }
    }

    /**
     * Checked only by tooling on the direction field; values coming from XML are not limited by it
     * at runtime.
     */
    @IntDef({BubbleLayout.DIRECTION_LEFT,
            BubbleLayout.DIRECTION_TOP,
            BubbleLayout.DIRECTION_RIGHT,
            BubbleLayout.DIRECTION_BOTTOM})
    private @interface Direction { // Direction注解
    }

}
