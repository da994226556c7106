/*
 * Adds a coloured band above and below each row of a RecyclerView, with sizes and colour taken
 * from the HorizontalListItem at the same adapter position. getItemOffsets reserves the bands as
 * top and bottom offsets, and onDraw paints those same bands. Both convert the item's dp margins
 * with DensityUtils.dp2px, so the two must stay in step or the paint would miss the reserved gap.
 * Rows without a matching item get no band.
 */
package com.zalvoto.f_tvt_base.widget.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvoto.f_tvt_base.bean.item.HorizontalListItem;
import com.zalvoto.f_tvt_base.utils.DensityUtils;

import java.util.ArrayList;

/**
 * Gives each menu row the top and bottom margin of its HorizontalListItem (in dp) and fills the
 * margins with the item's marginColor.
 */
public class HorizontalItemDecoration extends RecyclerView.ItemDecoration {
    private final Context context;
    /**
     * Held by reference, not copied, so later changes to the list are read at the next layout and
     * draw; its positions must line up with the adapter's.
     */
    private final ArrayList<HorizontalListItem> items;
    /**
     * One Paint is reused for every band, and its colour is set again for each child before
     * drawing.
     */
    private final Paint paint = new Paint();

    public HorizontalItemDecoration(Context context, ArrayList<HorizontalListItem> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Null for a null list or a position outside it, including RecyclerView.NO_POSITION (-1) for a
     * view being removed, so callers treat null as no band.
     */
    private HorizontalListItem itemAt(int position) {
        if (items == null || position < 0 || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        HorizontalListItem item = itemAt(parent.getChildAdapterPosition(view));
        if (item == null) {
            // A row with no item gets zero offsets, which keeps it flush with its neighbours.
            outRect.set(0, 0, 0, 0);
            return;
        }
        outRect.set(0, DensityUtils.dp2px(context, item.topMargin), 0, DensityUtils.dp2px(context, item.bottomMargin));
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The bands span the padded width of the list, not the child's own width.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            HorizontalListItem item = itemAt(parent.getChildAdapterPosition(child));
            if (item == null) {
                continue;
            }
            paint.setColor(item.marginColor);
            // The band ends at the child's top edge and is as tall as the reserved top offset; if
            // dp2px gives 16, a child top of 100 gives a band from 84 to 100.
            int top = child.getTop() - DensityUtils.dp2px(context, item.topMargin);
            canvas.drawRect(left, top, right, child.getTop(), paint);
            int bottom = child.getBottom() + DensityUtils.dp2px(context, item.bottomMargin);
            canvas.drawRect(left, child.getBottom(), right, bottom, paint);
        }
    }
}
