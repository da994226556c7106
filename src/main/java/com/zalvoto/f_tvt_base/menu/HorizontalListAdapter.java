/*
 * Feeds a RecyclerView of menu rows whose look is picked per item by its ListStyle.
 * getItemViewType returns the style's ordinal, onCreateViewHolder maps that number to a layout and
 * a holder subclass, and onBindViewHolder fills the title, icon, subtitle or switch according to
 * that subclass. The adapter keeps its own list and converts each item's height with
 * DensityUtils.dp2px as items arrive. It applies that height to the row container on every bind.
 * Clicks and switch changes go to a single OnItemActionListener with the holder's current adapter
 * position.
 */
package com.zalvoto.f_tvt_base.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvoto.f_tvt_base.R;
import com.zalvoto.f_tvt_base.bean.item.HorizontalListItem;
import com.zalvoto.f_tvt_base.common.ListStyle;
import com.zalvoto.f_tvt_base.utils.DensityUtils;
import com.zalvoto.f_tvt_log.Logger;

import java.util.ArrayList;

public class HorizontalListAdapter extends RecyclerView.Adapter<HorizontalListAdapter.ItemViewHolder> {

    private LayoutInflater inflater;
    /**
     * The adapter's own list. The constructor's clone is shallow, so the item objects, including
     * the height values rewritten on them, are shared with the caller's list.
     */
    private ArrayList<HorizontalListItem> items;
    private OnItemActionListener clickListener;
    private Context context;

    public HorizontalListAdapter(Context context, ArrayList<HorizontalListItem> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = (ArrayList<HorizontalListItem>) items.clone();
        // Converted here so that applyItemLayoutParams can use height directly as pixels.
        for (HorizontalListItem item : this.items) {
            item.height = DensityUtils.dp2px(context, item.height);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemViewHolder viewHolder, int i) {
        // The row height is looked up by the bound position i.
        applyItemLayoutParams(viewHolder, i);
        viewHolder.titleView.setText(items.get(i).itemTitle);

        // Reads getAdapterPosition at click time instead of capturing i, so the position stays
        // right if rows move after binding. It is RecyclerView.NO_POSITION for a row that is being
        // removed.
        viewHolder.container.setOnClickListener(v -> {
            if (clickListener != null) {
                clickListener.onItemClick(viewHolder.getAdapterPosition());
            }
        });

        // The holder subclasses are siblings, so the order of these checks does not matter. Each
        // branch fills only the views its row type shows.
        if (viewHolder instanceof HorizontalListAdapter.IconViewHolder) {
            viewHolder.iconView.setImageResource(items.get(i).iconResource);
        } else if (viewHolder instanceof HorizontalListAdapter.IconTitleNextViewHolder) {
            viewHolder.iconView.setImageResource(items.get(i).iconResource);
        } else if (viewHolder instanceof HorizontalListAdapter.TitleDisViewHolder) {
            viewHolder.disView.setText(items.get(i).subhead);
        } else if (viewHolder instanceof HorizontalListAdapter.SwitchViewHolder) {
            // Clearing the listener first stops setChecked on a recycled row from firing the
            // previous row's listener and reporting a change the user never made.
            viewHolder.switchView.setOnCheckedChangeListener(null);
            viewHolder.switchView.setChecked(items.get(i).isChecked);
            viewHolder.switchView.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (clickListener != null) {
                    clickListener.onItemChecked(isChecked, viewHolder.getAdapterPosition());
                }
            });
        } else if (viewHolder instanceof HorizontalListAdapter.DefaultViewHolder) {

        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: an item styled LIST_TITLE_SWITCH yields that constant's ordinal, which
        // onCreateViewHolder matches to the ts layout and a SwitchViewHolder.
        return items.get(position).itemType.ordinal();
    }

    public void setOnViewClickListener(OnItemActionListener listener) {
        clickListener = listener;
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemViewHolder viewHolder;
        // LIST_TITLE_DIS and LIST_TITLE_ICON reuse the layouts of their NEXT variants with iv_next
        // hidden. Any other style falls through to the tn layout and DefaultViewHolder.
        if (viewType == ListStyle.LIST_TITLE_ICON_NEXT.ordinal()) {
            View view = inflater.inflate(R.layout.common_item_menu_tin, parent, false);
            viewHolder = new HorizontalListAdapter.IconViewHolder(view);
        } else if (viewType == ListStyle.LIST_ICON_TITLE_NEXT.ordinal()) {
            View view = inflater.inflate(R.layout.common_item_menu_itn, parent, false);
            viewHolder = new HorizontalListAdapter.IconTitleNextViewHolder(view);
        } else if (viewType == ListStyle.LIST_TITLE_DIS_NEXT.ordinal()) {
            View view = inflater.inflate(R.layout.common_item_menu_tdn, parent, false);
            viewHolder = new HorizontalListAdapter.TitleDisViewHolder(view);
        } else if (viewType == ListStyle.LIST_TITLE_DIS.ordinal()) {
            View view = inflater.inflate(R.layout.common_item_menu_tdn, parent, false);
            view.findViewById(R.id.iv_next).setVisibility(View.GONE);
            viewHolder = new HorizontalListAdapter.TitleDisViewHolder(view);
        } else if (viewType == ListStyle.LIST_TITLE_ICON.ordinal()) {
            View view = inflater.inflate(R.layout.common_item_menu_tin, parent, false);
            view.findViewById(R.id.iv_next).setVisibility(View.GONE);
            viewHolder = new HorizontalListAdapter.IconViewHolder(view);
        } else if (viewType == ListStyle.LIST_TITLE_SWITCH.ordinal()) {
            View view = inflater.inflate(R.layout.common_item_menu_ts, parent, false);
            viewHolder = new HorizontalListAdapter.SwitchViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.common_item_menu_tn, parent, false);
            viewHolder = new HorizontalListAdapter.DefaultViewHolder(view);
        }
        return viewHolder;
    }

    private void applyItemLayoutParams(ItemViewHolder viewHolder, int position) {
        // A new LayoutParams on every bind: full width, with the height already converted in the
        // constructor or in setItems.
        ConstraintLayout.LayoutParams layoutParams = new
                ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.MATCH_PARENT,
                items.get(position).height);
        Logger.log("itemHeight = " + items.get(position).height);
        viewHolder.container.setLayoutParams(layoutParams);
    }

    /**
     * Out-of-range positions, such as NO_POSITION from a click on a row being removed, get a new
     * default item instead of an exception.
     */
    public HorizontalListItem getItem(int position) {
        if (items != null && position >= 0 && position < items.size()) {
            return items.get(position);
        } else {
            return new HorizontalListItem();
        }
    }

    /**
     * Copies into the existing list instead of keeping the argument, so later changes to the
     * caller's list are not seen, and null simply clears the rows. Each added item's height is
     * passed through dp2px, then every row is redrawn.
     */
    public void setItems(ArrayList<HorizontalListItem> items) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.items.clear();

        if (items != null) {
            this.items.addAll(items);
        }

        for (HorizontalListItem item : this.items) {
            item.height = DensityUtils.dp2px(context, item.height);
        }
        notifyDataSetChanged();
    }

    /**
     * Looks up every view by id in whichever layout was inflated. An id the layout lacks leaves
     * its field null, which is why binding touches only the fields of its holder type.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        public ConstraintLayout container;
        public AppCompatTextView titleView;
        public AppCompatTextView disView;
        public SwitchCompat switchView;
        public AppCompatImageView iconView;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.cl_content);
            titleView = itemView.findViewById(R.id.tv_title);
            disView = itemView.findViewById(R.id.tv_dis);
            iconView = itemView.findViewById(R.id.iv_icon);
            switchView = itemView.findViewById(R.id.iv_switch);
        }
    }

    /**
     * onItemClick fires for taps on a row container. onItemChecked fires only for switch rows,
     * when the switch changes after binding.
     */
    public interface OnItemActionListener {
        void onItemClick(int position);

        void onItemChecked(boolean isChecked, int position);
    }

    /**
     * The empty subclasses add no fields; their type alone tells onBindViewHolder which views to
     * fill.
     */
    class IconViewHolder extends ItemViewHolder {
        public IconViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    class IconTitleNextViewHolder extends ItemViewHolder {
        public IconTitleNextViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    class TitleDisViewHolder extends ItemViewHolder {
        public TitleDisViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    class SwitchViewHolder extends ItemViewHolder {
        public SwitchViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }

    class DefaultViewHolder extends ItemViewHolder {
        public DefaultViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
