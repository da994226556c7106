/*
 * Static helpers for scrolling content views, plus an Interpolator instance. The helpers scroll
 * lists by pixels across API levels and classify views as scrollable. They measure a header's
 * natural height and walk the view tree under a touch point to decide whether the content there
 * can still scroll up or down. They also fling views and convert between dp and px. The
 * interpolator uses either a quadratic ease-out or a normalized spring curve, chosen by the
 * constructor's mode.
 */
package com.scwang.smart.refresh.layout.scroll;

import android.content.res.Resources;
import android.graphics.PointF;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.core.view.m;
import androidx.core.view.q;
import androidx.core.view.u;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.scwang.smart.refresh.layout.kernel.R;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.UNSPECIFIED;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static android.view.ViewGroup.getChildMeasureSpec;

public class ScrollUtils implements Interpolator {

    //<editor-fold desc="Field">
    public static int MODE_DEFAULT = 0;
    public static int MODE_QUADRATIC = 1;
    /**
     * This uses the system display density, not one taken from a specific Context.
     */
    private static float density = Resources.getSystem().getDisplayMetrics().density;
    /**
     * springCurve(1) is about 0.99942, so this scale of about 1.00058 makes the scaled curve reach
     * 1 at input 1.
     */
    private static final float springScale = 1 / springCurve(1);
    /**
     * In exact arithmetic this is zero; it absorbs float rounding so the interpolation ends at
     * exactly 1.
     */
    private static final float springOffset = 1f - springScale * springCurve(1);

    private int mode;
    //</editor-fold>

    //<editor-fold desc="Construct">
    public ScrollUtils(int mode) {
        this.mode = mode;
    }
    //</editor-fold>

    //<editor-fold desc="View Utils">
    public static void scrollListByPixels(@NonNull AbsListView listView, int distance) {
        // Below API 19, a ListView re-anchors its first visible row: with that row's top at -10
        // and a distance of 30, the row is set at top -40, moving the content up by 30 px.
        if (Build.VERSION.SDK_INT >= 19) {
            listView.scrollListBy(distance);
        } else if (listView instanceof ListView) {
            int firstVisiblePosition = listView.getFirstVisiblePosition();
            if (firstVisiblePosition == ListView.INVALID_POSITION) {
                return;
            }
            View firstVisibleView = listView.getChildAt(0);
            if (firstVisibleView == null) {
                return;
            }
            int newFirstVisiblePosition = firstVisibleView.getTop() - distance;
            ((ListView) listView).setSelectionFromTop(firstVisiblePosition, newFirstVisiblePosition);
        } else {
            // Other list types scroll smoothly with a zero duration.
            listView.smoothScrollBy(distance, 0);
        }
    }

    public static boolean isScrollableView(View contentView) {
        return contentView instanceof AbsListView
                || contentView instanceof ScrollView
                || contentView instanceof u
                || contentView instanceof WebView
                || contentView instanceof m;
    }

    public static boolean isNestedScrollable(View contentView) {
        return isScrollableView(contentView)
                || contentView instanceof ViewPager
                || contentView instanceof q;
    }

    /**
     * With no layout params, MATCH_PARENT by WRAP_CONTENT is assumed. A positive height is
     * measured exactly, while MATCH_PARENT or WRAP_CONTENT leave height unspecified, so the view
     * reports its natural height.
     */
    public static int measureHeight(View headerView) {
        ViewGroup.LayoutParams lp = headerView.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        }
        int widthSpec = getChildMeasureSpec(0, 0, lp.width);
        int lpHeight = lp.height;
        int heightSpec;
        if (lpHeight > 0) {
            heightSpec = makeMeasureSpec(lpHeight, EXACTLY);
        } else {
            heightSpec = makeMeasureSpec(0, UNSPECIFIED);
        }
        headerView.measure(widthSpec, heightSpec);
        return headerView.getMeasuredHeight();
    }

    /**
     * Returns false as soon as a visible view on the path can scroll upward. Otherwise it descends
     * into the topmost visible child under the point, scanning from the last child. A child tagged
     * fixed or fixed-bottom also returns false.
     */
    public static boolean canScrollUpAt(@NonNull View view, PointF point) {
        if (view.canScrollVertically(-1) && view.getVisibility() == View.VISIBLE) {
            return false;
        }
        if (view instanceof ViewGroup && point != null) {
            ViewGroup viewGroup = (ViewGroup)view;
            int count = viewGroup.getChildCount();
            PointF tmp = new PointF();
            for (; count > 0; count--) {
                View child = viewGroup.getChildAt(count - 1);
                if (isPointInChild(viewGroup, child, point.x, point.y, tmp)) {
                    Object tag = child.getTag(R.id.srl_tag);
                    if ("fixed".equals(tag) || "fixed-bottom".equals(tag)) {
                        return false;
                    }
                    // The point is moved into the child's coordinates for the recursive call and
                    // moved back afterwards, so the caller's PointF comes out unchanged.
                    point.offset(tmp.x, tmp.y);
                    boolean scrollUp = canScrollUpAt(child, point);
                    point.offset(-tmp.x, -tmp.y);
                    return scrollUp;
                }
            }
        }
        return true;
    }

    /**
     * This mirrors canScrollUpAt for the downward direction. It does not descend into views that
     * are themselves scrollable, and children tagged fixed or fixed-top block it.
     */
    public static boolean canScrollDownAt(@NonNull View view, PointF point, boolean includeMySelf) {
        if (view.canScrollVertically(1) && view.getVisibility() == View.VISIBLE) {
            return false;
        }
        if (view instanceof ViewGroup && point != null && !isScrollableView(view)) {
            ViewGroup viewGroup = (ViewGroup)view;
            int count = viewGroup.getChildCount();
            PointF tmp = new PointF();
            for (; count > 0; count--) {
                View child = viewGroup.getChildAt(count - 1);
                if (isPointInChild(viewGroup, child, point.x, point.y, tmp)) {
                    Object tag = child.getTag(R.id.srl_tag);
                    if ("fixed".equals(tag) || "fixed-top".equals(tag)) {
                        return false;
                    }
                    point.offset(tmp.x, tmp.y);
                    boolean scrollDown = canScrollDownAt(child, point, includeMySelf);
                    point.offset(-tmp.x, -tmp.y);
                    return scrollDown;
                }
            }
        }
        // At a leaf, true comes from includeMySelf or from the view being able to scroll upward.
        return (includeMySelf || view.canScrollVertically(-1));
    }

    /**
     * Parent coordinates become child coordinates by adding the parent's scroll and subtracting
     * the child's left and top. For example, x=50 with scrollX 0 and left 20 gives 30, which is
     * inside when it is below the child's width. pointF receives that shift, and invisible
     * children never match.
     */
    public static boolean isPointInChild(@NonNull View parent, @NonNull View child, float x, float y, PointF pointF) {
        if (child.getVisibility() != View.VISIBLE) {
            return false;
        }
        final float[] childPoint = {x, y};
        childPoint[0] += (parent.getScrollX() - child.getLeft());
        childPoint[1] += (parent.getScrollY() - child.getTop());

        boolean isPointInChild = childPoint[0] >= 0 && childPoint[1] >= 0 && (childPoint[0] < child.getWidth())&& childPoint[1] < child.getHeight();
        if (isPointInChild && pointF != null) {
            pointF.set(childPoint[0] - x, childPoint[1] - y);
        }

        return isPointInChild;
    }
    //</editor-fold>

    //<editor-fold desc="View Fling">
    public static void flingView(View contentView, int velocityY) {
        if (contentView instanceof ScrollView) {
            ((ScrollView)contentView).fling(velocityY);
        } else if (contentView instanceof AbsListView) {
            if (Build.VERSION.SDK_INT >= 21) {
                ((AbsListView)contentView).fling(velocityY);
            }
        } else if (contentView instanceof WebView) {
            ((WebView)contentView).flingScroll(0, velocityY);
        }
        else if (contentView instanceof NestedScrollView) {
            ((NestedScrollView)contentView).b(velocityY);
        }
        else if (contentView instanceof RecyclerView) {
            ((RecyclerView)contentView).fling(0, velocityY);
        }
    }
    //</editor-fold>

    //<editor-fold desc="Unit">
    public static int dpToPx(float dp) {
        // Adding 0.5 rounds to the nearest pixel for positive input: 10 dp at density 2.625 is
        // 26.25, giving 26.
        return (int) (dp * density + 0.5f);
    }

    public static float pxToDp(int px) {
        return px / density;
    }
    //</editor-fold>

    //<editor-fold desc="Interpolator">

    private static float springCurve(float x) {
        x *= 8f;
        if (x < 1) {
            return x - (1 - (float) Math.exp(-x));
        }
        float start = 0.36787945f;//1/e^1
        x = 1 - x;
        return 0.63212055f * (1 - (float) Math.exp(x)) + start;
    }

    @Override
    public float getInterpolation(float input) {
        // 1 - (1 - t)^2 eases out: t = 0.5 gives 0.75.
        if (mode == MODE_QUADRATIC) {
            input = 1 - input;
            return 1 - input * input;
        }
        input = springScale * springCurve(input);
        // springCurve(0) is 0, so the offset applies only after the start and input 0 still maps
        // to 0.
        if (input > 0) {
            return input + springOffset;
        }
        return input;
    }
    //</editor-fold>
}
