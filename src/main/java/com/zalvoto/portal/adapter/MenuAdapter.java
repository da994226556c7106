/*
 * Shows a list of menu entries, each an icon and a name, and reports taps through one
 * OnMenuClickListener. Entries with id -1 or -2 get the fixed more icon, while others load their
 * own resId. Both go through ImageLoader with 5 dp converted to pixels. setData replaces the list
 * contents in place.
 */
package com.zalvoto.portal.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvoto.f_tvt_base.bean.menu.MenuBean;
import com.zalvoto.f_tvt_base.widget.decoration.SpaceItemDecoration;
import com.zalvoto.f_tvt_base.utils.DensityUtils;
import com.zalvoto.f_tvt_base.utils.ImageLoader;
import com.zalvoto.portal.R;

import java.util.ArrayList;
import java.util.List;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder> {
    /**
     * The constructor's list is kept as is, and setData clears and refills that same object.
     */
    private List<MenuBean> menus;
    private Context context;

    public MenuAdapter(Context context, List<MenuBean> menus) {
        this.context = context;
        this.menus = menus;
        SpaceItemDecoration itemDecoration = new SpaceItemDecoration(DensityUtils.dpToPx(context,5.0F));
    }

    @Override
    public void onBindViewHolder(@NonNull MenuViewHolder holder, int position) {
        holder.nameText.setText(menus.get(position).name);
        // Ids -1 and -2 ignore resId: they pass a null source and icon_menu_more for both resource
        // arguments.
        if(menus.get(position).id == -1 || menus.get(position).id == -2 ){
            ImageLoader.loadRoundedImage(holder.iconView, null,R.mipmap.icon_menu_more, R.mipmap.icon_menu_more,DensityUtils.dpToPx(context,5.0F));
        }else{
            ImageLoader.loadPlaceholderImage(holder.iconView, menus.get(position).resId, DensityUtils.dpToPx(context,5.0F));
        }

        // The entry is looked up with the bind-time position, while the reported index is the
        // holder's position at tap time.
        holder.rootLayout.setOnClickListener(v ->{
            if (listener != null) {
                listener.onMenuClick(menus.get(position), holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return menus == null ? 0 : menus.size();
    }

    public void setData(List<MenuBean> menus) {
        if (this.menus == null) {
            this.menus = new ArrayList<>();
        }
        // Clears first, so null or empty input leaves an empty list and still notifies.
        this.menus.clear();
        if (menus != null&&menus.size() > 0) {
            // Entries are added one by one into this list, so later adds or removals on the
            // caller's list don't change the rows shown.
            this.menus.addAll(menus);
        }
        notifyDataSetChanged();
    }

    private OnMenuClickListener listener;

    public void setOnItemClickListener(OnMenuClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public MenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        return new MenuViewHolder(LayoutInflater.from(context).inflate(R.layout.portal_item_menu,parent,false));
    }

    static class MenuViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout rootLayout;
        AppCompatImageView iconView;
        AppCompatTextView nameText;

        public MenuViewHolder(@NonNull View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.rootView);
            iconView = itemView.findViewById(R.id.iv_menuIcon);
            nameText = itemView.findViewById(R.id.tv_menuName);
        }
    }

    /**
     * Receives the tapped entry and its current adapter position.
     */
    public interface OnMenuClickListener {
        void onMenuClick(MenuBean menuBean, int position);
    }
}
