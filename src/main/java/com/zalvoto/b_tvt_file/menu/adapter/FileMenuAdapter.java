/*
 * Binds file-manager menu entries into a RecyclerView. Each row shows the entry's name, its count
 * as text and its icon, over a gray gradient that alternates by row. Row taps go to an
 * OnMenuItemClickListener together with the entry and its current position. The adapter keeps the
 * list it was built with and refills that same list in setData.
 */
package com.zalvoto.b_tvt_file.menu.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvoto.b_tvt_file.R;
import com.zalvoto.b_tvt_file.main.bean.FileManagerMenu;
import com.zalvoto.f_tvt_base.utils.DensityUtils;
import com.zalvoto.f_tvt_base.utils.ImageLoader;
import com.zalvoto.f_tvt_base.utils.Throttle;

import java.util.ArrayList;
import java.util.List;

public class FileMenuAdapter extends RecyclerView.Adapter<FileMenuAdapter.MenuViewHolder> {

    private Context context;
    private List<FileManagerMenu> menus;
    private OnMenuItemClickListener itemClickListener;
    public FileMenuAdapter(Context context , List<FileManagerMenu> list){
        this.context = context;
        this.menus  = list;
    }
    /**
     * The count is turned into text by concatenation, so a count of 7 shows as "7". The icon is
     * loaded with 5 dp, converted to pixels for this context, as the last argument.
     */
    @SuppressLint({"SetTextI18n", "UseCompatLoadingForDrawables"})
    @Override public void onBindViewHolder(@NonNull MenuViewHolder holder, int position) {

        holder.nameView.setText(menus.get(position).name);
        holder.countView.setText("" + menus.get(position).count);
        ImageLoader.loadPlaceholderImage(holder.iconView, menus.get(position).menuIcon, DensityUtils.dpToPx(context, 5));
        holder.backgroundView.setOnClickListener(view -> {
            if (Throttle.isCalledWithin(500)){
                return;
            }
            // Reads the holder's current position rather than the bound one, so a row that has
            // moved still reports its own entry. When the position is NO_POSITION, the tap is
            // ignored.
            int adapterPosition = holder.getAdapterPosition();
            if (itemClickListener != null && adapterPosition != RecyclerView.NO_POSITION){
                itemClickListener.onItemClick(menus.get(adapterPosition), adapterPosition);
            }
        });

        // Even rows (0, 2, 4) get circleview_shape_gray_gradient135, and odd rows (1, 3) get
        // gradient45.
        if (position%2 == 0) {
            holder.backgroundView.setImageResource(R.drawable.circleview_shape_gray_gradient135);
        } else {
            holder.backgroundView.setImageResource(R.drawable.circleview_shape_gray_gradient45);
        }
    }

    /**
     * Rows are inflated and bound using the context, so release belongs after the last row has
     * been created.
     */
    public void release(){
        context = null;
    }


    @Override public int getItemCount() {
        return menus == null ? 0 : menus.size();
    }

    public void setData(List<FileManagerMenu> list){
        // The held list is cleared in place and refilled, so the list passed to the constructor
        // changes as well. Passing that same list object here empties it before the copy, which
        // leaves no rows. A null list simply clears the rows.
        if (menus == null){
            menus = new ArrayList<>();
        }
        menus.clear();
        if (list != null){
            menus.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnMenuItemClickListener listener){
        this.itemClickListener = listener;
    }

    @NonNull @Override public MenuViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.file_item_menu, parent, false);
        return new MenuViewHolder(view);
    }

    public interface OnMenuItemClickListener{
        void onItemClick(FileManagerMenu menu, int position);
    }

    static class MenuViewHolder extends RecyclerView.ViewHolder{

        AppCompatImageView backgroundView, iconView;
        AppCompatTextView nameView, countView;

        public MenuViewHolder(@NonNull View itemView) {
            super(itemView);
            backgroundView = itemView.findViewById(R.id.iv_menu);
            nameView = itemView.findViewById(R.id.tv_menuName);
            countView = itemView.findViewById(R.id.tv_fileCount);
            iconView = itemView.findViewById(R.id.iv_menu_icon);
        }
    }
}
