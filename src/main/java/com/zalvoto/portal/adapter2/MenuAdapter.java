/*
 * Shows menu entries as icon-and-name items that switch between a normal mode and a select mode.
 * In normal mode a tap calls onItemClick and a long press calls onLongPress. In select mode each
 * item also shows a corner icon, and tapping it reports onTrClick with the menuType given to the
 * constructor. The list can be replaced wholesale with setData or changed one item at a time with
 * insertMenu and removeMenu, each sending the matching RecyclerView notification.
 */
package com.zalvoto.portal.adapter2;

import android.annotation.SuppressLint;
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
import com.zalvoto.f_tvt_base.utils.DensityUtils;
import com.zalvoto.f_tvt_base.utils.ImageLoader;
import com.zalvoto.portal.R;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ClickableViewAccessibility")
public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuViewHolder> {

    /**
     * Held by reference from the constructor, and getMenus hands out this same list.
     */
    private List<MenuBean> menus;
    private Context context;
    private MenuActionListener listener;
    private boolean selectMode = false;
    /**
     * Passed unchanged as the third argument of every onTrClick call.
     */
    private int menuType;

    public MenuAdapter(Context context, List<MenuBean> menus, int menuType) {
        this.context = context;
        this.menus = menus;
        this.menuType = menuType;
    }

    public interface MenuActionListener {
        void onItemClick(MenuBean menu, int position);

        void onTrClick(MenuBean menu, int position, int type);

        void onLongPress();
    }

    @Override
    public void onBindViewHolder(@NonNull MenuViewHolder holder, int position) {
        holder.nameText.setText(menus.get(position).name);
        // Entries with id -1 or -2 show the "more" icon
        if (menus.get(position).id == -1 || menus.get(position).id == -2) {
            ImageLoader.loadRoundedImage(holder.iconView, null, R.mipmap.icon_menu_more, R.mipmap.icon_menu_more, DensityUtils.dpToPx(context, 5.0F));
        } else {
            ImageLoader.loadPlaceholderImage(holder.iconView, menus.get(position).resId, DensityUtils.dpToPx(context, 5.0F));
        }
        // The corner icon listener is set again on each bind. It reads the position at click time
        // and skips holders reporting NO_POSITION.
        if (selectMode) {
            holder.trContainer.setVisibility(View.VISIBLE);
            holder.trIcon.setOnClickListener(view -> {
                if (listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    listener.onTrClick(menus.get(holder.getAdapterPosition()), holder.getAdapterPosition(), menuType);
                }
            });
            // An addState of 1 shows the add icon; any other value, including 0, shows the delete
            // icon.
            if (menus.get(position).addState == 1) {
                ImageLoader.loadResImage(holder.trIcon,R.mipmap.icon_tr_add);
            } else {
                ImageLoader.loadResImage(holder.trIcon,R.mipmap.icon_tr_delete);
            }
        } else {
            holder.trContainer.setVisibility(View.GONE);
        }

        holder.rootView.setOnClickListener(view -> {
            if (listener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                listener.onItemClick(menus.get(holder.getAdapterPosition()), holder.getAdapterPosition());
            }
        });
        // Returns true in both modes, so a long press is always consumed and no normal click
        // follows it. In select mode it does nothing else.
        holder.rootView.setOnLongClickListener(view -> {
            if (!selectMode) {
                if (listener != null) {
                    listener.onLongPress();
                }
            }
            return true;
        });
        // Consume touches on the corner icon area so they do not reach the item
        holder.trContainer.setOnTouchListener((view, motionEvent) -> true);

    }

    @Override
    public int getItemCount() {
        return menus == null ? 0 : menus.size();
    }

    /**
     * Clears the held list and copies data into it, then redraws every row; null or empty data
     * leaves the adapter empty.
     */
    public void setData(List<MenuBean> data) {
        if (menus == null) {
            menus = new ArrayList<>();
        }
        menus.clear();
        if (data != null && data.size() > 0) {
            menus.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(MenuActionListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public MenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new MenuViewHolder(LayoutInflater.from(context).inflate(R.layout.portal_item_menu, parent, false));
    }

    static class MenuViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout rootView;
        AppCompatImageView iconView;
        AppCompatTextView nameText;
        AppCompatImageView trIcon;
        ConstraintLayout trContainer;

        public MenuViewHolder(@NonNull View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.rootView);
            iconView = itemView.findViewById(R.id.iv_menuIcon);
            nameText = itemView.findViewById(R.id.tv_menuName);
            trIcon = itemView.findViewById(R.id.iv_trIcon);
            trContainer = itemView.findViewById(R.id.cl_trIcon);
        }
    }

    public List<MenuBean> getMenus() {
        return menus;
    }

    /**
     * Scans the list in order and returns the first entry whose id matches, or null when none
     * does.
     */
    public MenuBean findMenuById(int menuId) {
        for (int i = 0; i < menus.size(); i++) {
            if (menus.get(i).id == menuId) {
                return menus.get(i);
            }
        }
        return null;
    }


    /**
     * Turning select mode on redraws only when it was off, while turning it off always redraws,
     * even when it was already off.
     */
    public void setSelectMode(boolean mode) {
        if (mode) {
            if (!selectMode) {
                selectMode = true;
                notifyDataSetChanged();
            }
        } else {
            selectMode = false;
            notifyDataSetChanged();
        }
    }


    /**
     * Accepts only the index of an existing item (0 to size-1) and inserts before it. For example,
     * with 3 items index 3 is ignored, so nothing can be appended at the end and an empty list
     * accepts no insert.
     */
    public void insertMenu(int index, MenuBean menu) {
        if (menus == null) {
            menus = new ArrayList<>();
        }
        if (index >= 0 && index <= menus.size() - 1) {
            menus.add(index, menu);
            notifyItemInserted(index);
        }
    }

    /**
     * Ignores any index outside 0 to size-1, so an out-of-range remove does nothing instead of
     * throwing.
     */
    public void removeMenu(int index) {
        if (menus == null) {
            menus = new ArrayList<>();
        }
        if (index >= 0 && index <= menus.size() - 1) {
            menus.remove(index);
            notifyItemRemoved(index);
        }
    }
}
