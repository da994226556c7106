/*
 * Lists menu search results, each with an icon, a name and a button that either offers to add the
 * entry or shows it as already added. Binding picks the button's text, background and click
 * handler from the entry's addState. Only addable entries report onAddClick to the
 * MenuSearchListener. setData either refills the held list or just refreshes it.
 */
package com.zalvoto.portal.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvoto.f_tvt_base.bean.menu.MenuBean;
import com.zalvoto.f_tvt_base.utils.DensityUtils;
import com.zalvoto.f_tvt_base.utils.ImageLoader;
import com.zalvoto.portal.R;

import java.util.ArrayList;
import java.util.List;

public class MenuSearchAdapter extends RecyclerView.Adapter<MenuSearchAdapter.MenuSearchViewHolder> {

    private List<MenuBean> menus;
    private Context context;
    private MenuSearchListener listener;

    public MenuSearchAdapter(Context context, List<MenuBean> menus) {
        this.context = context;
        // Held by reference, so changes the caller makes to this list appear after the next
        // notify.
        this.menus = menus;
    }

    public interface MenuSearchListener {
        void onAddClick(MenuBean menu, int position);
    }

    @Override
    public void onBindViewHolder(@NonNull MenuSearchViewHolder holder, int position) {
        ImageLoader.loadPlaceholderImage(holder.iconView, menus.get(position).resId, DensityUtils.dpToPx(context, 5.0F));
        holder.nameText.setText(menus.get(position).name);
        // An addState of 1 means the entry can be added; any other value renders it as already
        // added.
        if (menus.get(position).addState == 1) {
            holder.addButton.setText(R.string.portal_text_add);
            holder.addButton.setBackgroundResource(R.drawable.circleview_shape_blue);
            // Reads the position when clicked instead of capturing the bound one, and ignores taps
            // on holders that report NO_POSITION.
            holder.addButton.setOnClickListener(view -> {
                int clickPosition = holder.getAdapterPosition();
                if (listener != null && clickPosition != RecyclerView.NO_POSITION) {
                    listener.onAddClick(menus.get(clickPosition), clickPosition);
                }
            });
        } else {
            holder.addButton.setText(R.string.portal_text_added);
            holder.addButton.setBackgroundResource(R.drawable.circleview_shape_gray);
            // Clearing the listener matters because holders are recycled. A holder that last
            // showed an addable entry would otherwise keep its old add handler.
            holder.addButton.setOnClickListener(null);
        }

    }

    @Override
    public int getItemCount() {
        return menus == null ? 0 : menus.size();
    }

    public void setData(List<MenuBean> data) {
        if (menus == null) {
            menus = new ArrayList<>();
        }
        // When the caller passes the held list back, it is left as is instead of cleared, so the
        // call only redraws. This lets a caller edit the list in place and then refresh it.
        if (data != menus) {
            menus.clear();
            if (data != null) {
                menus.addAll(data);
            }
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(MenuSearchListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public MenuSearchViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MenuSearchViewHolder(LayoutInflater.from(context).inflate(R.layout.portal_item_menu_search, parent, false));
    }

    static class MenuSearchViewHolder extends RecyclerView.ViewHolder {
        AppCompatImageView iconView;
        AppCompatTextView nameText;
        AppCompatTextView addButton;

        public MenuSearchViewHolder(@NonNull View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_menuIcon);
            nameText = itemView.findViewById(R.id.tv_menuName);
            addButton = itemView.findViewById(R.id.tv_menuAdd);
        }
    }

}
