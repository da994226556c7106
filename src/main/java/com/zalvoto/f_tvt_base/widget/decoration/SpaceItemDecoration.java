/*
 * Puts a fixed gap of space pixels under each list row except the last, so gaps appear only
 * between rows.
 */
package com.zalvoto.f_tvt_base.widget.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Leaves space pixels below every item but the last.
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // With 3 items, positions 0 and 1 get space below and position 2 gets 0; NO_POSITION (-1),
        // or no adapter (count 0), also gets 0.
        outRect.set(0, 0, 0, position >= 0 && position < count - 1 ? space : 0);
    }
}
