/*
 * Arranges children left to right in rows, wrapping to a new row when the next child would pass
 * the right padding, with an optional cap on the number of rows. onMeasure measures every child,
 * then layoutChildren walks them once, storing a Rect for each placed child in childRects and
 * tracking the used width and height. onLayout later positions children from those Rects and
 * routes their clicks to one listener. Children beyond the cap get no Rect and are not laid out,
 * and onLayout relies on onMeasure having filled the Rects first.
 */
package com.zalvoto.f_tvt_base.widget.flow;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.zalvoto.f_tvt_base.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持设置最大行
 */
public class FlowLayout extends ViewGroup {
    /**
     * One Rect per placed child, in child order; rebuilt on every measure pass.
     */
    protected List<Rect> childRects;
    protected int measuredWidth = 0;
    protected int measuredHeight = 0;
    /**
     * Row cap from XML; 0 never equals a row number, which starts at 1, so 0 means no limit.
     */
    int maxLine = 0;
    /**
     * When set, a child that overflows only by its right margin stays on the row, and the row is
     * then closed.
     */
    boolean noRightMargin = false;
    private OnItemViewClickListener onItemViewClickListener;

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.FlowLayout);
        maxLine = typedArray.getInt(R.styleable.FlowLayout_maxLine, 0);
        noRightMargin = typedArray.getBoolean(R.styleable.FlowLayout_noRightMargin, false);
        typedArray.recycle();
    }

    /**
     * Together with the generate methods, this gives every child MarginLayoutParams, which
     * layoutChildren casts to.
     */
    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected void onLayout(boolean boolean1, int i1, int i2, int i3, int i4) {
        // Pairs the i-th child with the i-th Rect; this holds because Rects are added in child
        // order and the walk stops at the first child left out.
        for (int i = 0; i < childRects.size(); i++) {
            final View childAt = getChildAt(i);
            if (null == childAt) return;
            // Replaced on every layout pass; the lambda captures this child, so the listener
            // receives the tapped view.
            childAt.setOnClickListener(null);
            childAt.setOnClickListener(v -> {
                if (onItemViewClickListener != null)
                    onItemViewClickListener.onItemViewClick(childAt);
            });
            Rect rect = childRects.get(i);
            childAt.layout(rect.left, rect.top, rect.right, rect.bottom);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec,
                             int heightMeasureSpec) {
        childRects = new ArrayList<>();
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
        int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
        int measureHeight = MeasureSpec.getSize(heightMeasureSpec);
        int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
        // Start from the padding alone; layoutChildren grows these as rows fill.
        measuredWidth = getPaddingLeft() + getPaddingRight();
        measuredHeight = getPaddingTop() + getPaddingBottom();
        layoutChildren(measureWidth);
        // EXACTLY keeps the parent's size; any other mode takes the computed size as is.
        int resultWidth = widthSpecMode != MeasureSpec.EXACTLY ? measuredWidth : measureWidth;
        int resultHeight = heightSpecMode != MeasureSpec.EXACTLY ? measuredHeight : measureHeight;
        setMeasuredDimension(resultWidth, resultHeight);
    }

    public void setOnItemViewClickListener(OnItemViewClickListener listener) {
        onItemViewClickListener = listener;
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams lp) {
        return new MarginLayoutParams(lp);
    }

    private void layoutChildren(int measureWidth) {
        // Left edge that every row restarts from.
        int lineSpace = getPaddingLeft();
        int maxWidth = measureWidth - getPaddingRight();
        // With no room (for example an UNSPECIFIED spec of size 0) no child is placed and the size
        // stays at the padding.
        if (maxWidth <= 0) return;
        int line = 1;
        int x = lineSpace;
        int y = getPaddingTop();
        // Tallest child in the current row, margins included; a wrap moves y down by this.
        int maxHeightInRow = 0;
        boolean lineBreak = false;
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            int childWidth = view.getMeasuredWidth();
            int childHeight = view.getMeasuredHeight();
            MarginLayoutParams layoutParams = (MarginLayoutParams) view.getLayoutParams();
            int leftMargin = layoutParams.leftMargin;
            int topMargin = layoutParams.topMargin;
            int rightMargin = layoutParams.rightMargin;
            int bottomMargin = layoutParams.bottomMargin;
            int startLeft = x;
            // Right edge including both margins. Example: paddingLeft 10, a width of 300 and
            // paddingRight 10 give maxWidth 290; three 100 px children with no margins end at 110
            // and 210, and the third would reach 310, so it wraps to x = 10.
            int endRight = startLeft + childWidth + leftMargin + rightMargin;
            if (endRight <= maxWidth) {
                Rect rect = new Rect(startLeft + leftMargin,
                        y + topMargin,
                        endRight - rightMargin,
                        y + childHeight + topMargin + bottomMargin - bottomMargin);
                childRects.add(rect);

                maxHeightInRow = Math.max(childHeight + topMargin + bottomMargin, maxHeightInRow);
                // Tracks the bottom of the current row plus the bottom padding.
                measuredHeight = y + maxHeightInRow + getPaddingBottom();
                x = endRight;
            } else {
                if (noRightMargin) {
                    //不要右边增距的时候去掉右边增距，再判断一次是否可以放下
                    int endRightWithoutMargin = endRight - rightMargin;
                    if (endRightWithoutMargin <= maxWidth) {
                        Rect rect = new Rect(startLeft + leftMargin,
                                y + topMargin,
                                endRightWithoutMargin,
                                y + childHeight + topMargin + bottomMargin - bottomMargin);
                        childRects.add(rect);
                        maxHeightInRow = Math.max(childHeight + topMargin + bottomMargin, maxHeightInRow);
                        measuredHeight = y + maxHeightInRow + getPaddingBottom();
                        // This child closes the row it was placed on: y moves down and the next
                        // child starts a fresh row.
                        y += maxHeightInRow;
                        lineBreak = true;
                        line++;
                        // line was already advanced, so line - 1 is the row just closed; if that
                        // equals maxLine the walk stops here.
                        if (!(maxLine == line - 1)) {
                            maxHeightInRow = 0;
                            x = lineSpace;
                        } else break;
                        continue;
                    }
                }

                if (noRightMargin && endRight - rightMargin <= maxWidth) {
                    continue;
                }
                // Wraps unless this is the last allowed row. The child goes to the row start
                // without a width check, so one wider than the row still gets a Rect that extends
                // past the right padding.
                if (line != maxLine)  {
                    endRight = lineSpace + childWidth + leftMargin;
                    y += maxHeightInRow;
                    Rect rect = new Rect(lineSpace + leftMargin,
                            y + topMargin,
                            endRight,
                            y + childHeight + topMargin + bottomMargin - bottomMargin);
                    childRects.add(rect);
                    // The cursor resumes after the right margin, as in the fit case.
                    x = endRight + rightMargin;
                    line++;
                    measuredHeight = y + childHeight + topMargin + bottomMargin + getPaddingBottom();
                    maxHeightInRow = childHeight + topMargin + bottomMargin;
                    lineBreak = true;
                    continue;
                }
                // Stops at the first child that does not fit on the last allowed row; later,
                // narrower children are not tried.
                break;
            }
        }
        // After any wrap the offered width is reported. Otherwise the width is the content plus
        // the right padding: two 100 px children with paddingLeft 10 and paddingRight 10 give 220.
        if (lineBreak) {
            measuredWidth = measureWidth;
        } else {
            measuredWidth = x + getPaddingRight();
        }
    }

    public interface OnItemViewClickListener {
        void onItemViewClick(View view);
    }
}
