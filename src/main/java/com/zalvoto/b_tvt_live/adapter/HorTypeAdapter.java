/*
 * RecyclerView adapter that shows page types as a row of tabs with one selection at a time. Each
 * PageType's select flag holds the selection state. A tap clears every flag, sets the tapped one,
 * notifies the listener and redraws all rows. getSelectedType reads the same flags back.
 */
package com.zalvoto.b_tvt_live.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvoto.b_tvt_live.R;
import com.zalvoto.b_tvt_live.live.bean.PageType;
import com.zalvoto.f_tvt_log.Logger;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class HorTypeAdapter extends RecyclerView.Adapter<HorTypeAdapter.TypeViewHolder> {
    private Context context;
    /**
     * The caller's list is stored by reference, so selection flags set here show up in that list,
     * and changes the caller makes appear on the next rebind.
     */
    private ArrayList<PageType> types;
    private OnTypeSelectListener listener;

    public HorTypeAdapter(Context context, ArrayList<PageType> types) {
        this.context = context;
        this.types = types;
    }

    public interface OnTypeSelectListener {
        void onTypeSelected(PageType pageType, int position);
    }

    @NonNull
    @Override
    public TypeViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        return new TypeViewHolder(LayoutInflater.from(context).inflate(R.layout.item_hor_type_text, parent, false));
    }

    @Override
    @SuppressLint("ResourceAsColor")
    public void onBindViewHolder(@NonNull @NotNull TypeViewHolder holder, int position) {
        holder.nameView.setText(types.get(position).getName());
        // A selected tab gets a gray background with white text, and the others get white with
        // black text.
        if (types.get(position).isSelect()) {
            holder.layout.setBackgroundResource(R.drawable.live_shape_bg_gray);
            holder.nameView.setTextColor(context.getResources().getColor(R.color.live_color_tv_white));
        } else {
            holder.layout.setBackgroundResource(R.drawable.live_shape_bg_white);
            holder.nameView.setTextColor(context.getResources().getColor(R.color.live_color_tv_black));
        }
        holder.layout.setOnClickListener(v -> {
            Logger.log("data.size = " + types.size() + " ,pos = " + position + " , holderPos = " + holder.getAdapterPosition());
            // The live adapter position is used instead of the captured position, which can be
            // stale after data changes. A negative value means the holder no longer maps to a row,
            // so the tap is ignored.
            if (holder.getAdapterPosition() < 0)
                return;
            // Tapping the tab that is already selected does nothing and fires no callback.
            if (types.get(holder.getAdapterPosition()).isSelect())
                return;
            // Clearing every flag before setting one keeps exactly one tab selected.
            clearSelection();
            types.get(holder.getAdapterPosition()).setSelect(true);
            if (listener != null)
                listener.onTypeSelected(types.get(holder.getAdapterPosition()), holder.getAdapterPosition());
            // All rows are rebound, so both the previous tab and the new tab repaint.
            notifyDataSetChanged();
        });
    }

    /**
     * 向上层抛出选中的Type
     */
    public PageType getSelectedType() {
        // This returns the first PageType whose flag is set, or null when none is set, for example
        // before any tap if no type starts selected.
        for (PageType type : types) {
            if (type.isSelect()) {
                return type;
            }
        }

        return null;
    }

    private void clearSelection() {
        for (PageType type : types) {
            type.setSelect(false);
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of failing.
        return types == null ? 0 : types.size();
    }

    static class TypeViewHolder extends RecyclerView.ViewHolder {
        private ConstraintLayout layout;
        private AppCompatTextView nameView;

        public TypeViewHolder(@NonNull @NotNull View itemView) {
            super(itemView);

            layout = itemView.findViewById(R.id.cl_content);
            nameView = itemView.findViewById(R.id.tv_name);
        }
    }

    /**
     * This may stay null, in which case taps still change the selection but notify no one.
     */
    public void setListener(OnTypeSelectListener listener) {
        this.listener = listener;
    }
}
