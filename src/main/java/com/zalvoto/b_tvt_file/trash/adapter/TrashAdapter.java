/*
 * RecyclerView adapter for the trash list: each row shows a TrashBean's thumbnail, its remaining
 * validity in days and, in edit mode, a checkbox. The checked state lives on the TrashBean itself,
 * so setAllChecked, hasCheckedItems and removeCheckedItems read and write the beans rather than
 * the views. setEditMode rebinds all rows so the checkboxes appear or hide; while in edit mode,
 * taps and long presses on thumbnails are not passed to the OnTrashItemListener.
 * removeCheckedItems drops the checked beans and returns their paths for the caller to act on.
 */
package com.zalvoto.b_tvt_file.trash.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvoto.b_tvt_file.DelegateApplication;
import com.zalvoto.b_tvt_file.R;
import com.zalvoto.b_tvt_file.main.bean.FileMenu;
import com.zalvoto.b_tvt_file.trash.bean.TrashBean;
import com.zalvoto.f_tvt_base.utils.DensityUtils;
import com.zalvoto.f_tvt_base.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：删除文件的Adapter
 */
public class TrashAdapter extends RecyclerView.Adapter<TrashAdapter.ViewHolder> {
    /**
     * Off by default; while it is on, rows show checkboxes and thumbnail taps are ignored.
     */
    private boolean editMode;
    /**
     * 数据源
     */
    private List<TrashBean> items;
    /**
     * Used for inflating rows and for converting the 5 dp corner radius to pixels.
     */
    private Context context;
    private OnTrashItemListener itemListener;

    public TrashAdapter(Context context, List<TrashBean> items) {
        this.context = context;
        this.items = items;
    }

    public void setEditMode(boolean edit) {
        // Skips the full rebind when the mode does not change.
        if (editMode == edit) {
            return;
        }
        editMode = edit;
        notifyDataSetChanged();
    }

    public boolean hasCheckedItems() {
        if (items != null && items.size() != 0) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).isChecked()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * 更新数据源
     *
     * @param l 新的数据
     */
    public void setData(List<TrashBean> l) {
        // Clears and refills the existing list rather than replacing it; a null argument leaves
        // the list empty.
        if (items == null) {
            items = new ArrayList<>();
        }
        items.clear();
        if (l != null) {
            items.addAll(l);
        }
        notifyDataSetChanged();
    }

    /**
     * 设置文件项的监听器
     *
     * @param l 监听器
     */
    public void setOnItemClickListener(OnTrashItemListener l) {
        itemListener = l;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (editMode) {//编辑状态
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkLayout.setVisibility(View.VISIBLE);
            holder.checkBox.setChecked(items.get(position).isChecked());
            // Reads the holder's current adapter position when the box changes, not the position
            // captured at bind time.
            holder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
                items.get(holder.getAdapterPosition()).setChecked(isChecked);
            });
        } else {
            holder.checkBox.setVisibility(View.GONE);
            holder.checkLayout.setVisibility(View.GONE);
            // Detached so that a recycled row's listener cannot write checked state while not in
            // edit mode.
            holder.checkBox.setOnCheckedChangeListener(null);
        }
        // Only screenshots and recordings get a thumbnail, with rounded corners; recordings also
        // get a play icon.
        if (items.get(position).getFileType().getId() == FileMenu.SCREENSHOT.getId()
                || items.get(position).getFileType().getId() == FileMenu.RECORDER.getId()) {//是文件
            ImageLoader.loadRoundedImage(holder.thumbnail, items.get(position).getPath(),
                    R.mipmap.icon, R.mipmap.icon, DensityUtils.dp2px(context, 5.0F));
            if (items.get(position).getFileType().getId() == FileMenu.RECORDER.getId()) {
                holder.playIcon.setVisibility(View.VISIBLE);
            } else {
                holder.playIcon.setVisibility(View.GONE);
            }
        } else {
            holder.playIcon.setVisibility(View.GONE);
        }
        // The validity number is followed by the localized day unit, for example 7 and then the
        // unit string.
        holder.validityText.setText(items.get(holder.getAdapterPosition())
                .getValidity() +
                DelegateApplication.getInstance().mApplication.getString(R.string.Configure_NVMS_Record_Day));
        // Long presses are always consumed, so they do not also count as a click; only outside
        // edit mode does the listener hear of them.
        holder.thumbnail.setOnLongClickListener(v -> {
            if (itemListener != null && !editMode) {
                itemListener.onLongClick();
            }
            return true;
        });
        holder.thumbnail.setOnClickListener(v -> {
            // NO_POSITION means the row is being removed, so there is no bean to report.
            if (itemListener != null && !editMode && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                itemListener.onItemClick(items.get(holder.getAdapterPosition()), holder.getAdapterPosition());
            }
        });
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.checkBox != null && editMode) {
                    items.get(holder.getAdapterPosition()).setChecked(holder.checkBox.isChecked());
                }
            }
        });
        // A tap on the surrounding area flips the checkbox, which then stores the new state
        // through the change listener set above.
        holder.checkLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.checkBox != null && editMode) {
                    holder.checkBox.setChecked(!holder.checkBox.isChecked());
                }
            }
        });
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.file_item_trash, parent, false));
    }

    /**
     * Walks from the end so that each removal does not shift indices still to be visited: with
     * items 1 and 3 checked out of 5, index 3 goes first, then 1, and the paths come back in that
     * reverse order. Returns null for a null or empty list, but an empty list when nothing is
     * checked.
     */
    public List<String> removeCheckedItems() {
        if (items == null || items.size() == 0) {
            return null;
        }
        List<String> removeItems = new ArrayList<>();
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).isChecked()) {
                removeItems.add(items.get(i).getPath());
                items.remove(i);
            }
        }
        this.notifyDataSetChanged();
        return removeItems;
    }

    /**
     * Does nothing when there is no data; otherwise it marks every bean and rebinds all rows.
     */
    public void setAllChecked(boolean check) {
        if (items == null) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            items.get(i).setChecked(check);
        }
        this.notifyDataSetChanged();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        AppCompatImageView thumbnail, playIcon;
        AppCompatCheckBox checkBox;
        AppCompatTextView validityText;
        View checkLayout;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.iv_screenshot);
            checkBox = itemView.findViewById(R.id.cb_select);
            checkLayout = itemView.findViewById(R.id.cl_select);
            validityText = itemView.findViewById(R.id.tv_validity);
            playIcon = itemView.findViewById(R.id.iv_play);
        }
    }

    /**
     * Receives thumbnail taps with the bean and its position, and long presses with neither; both
     * arrive only outside edit mode.
     */
    public interface OnTrashItemListener {
        void onItemClick(TrashBean bean, int position);

        void onLongClick();
    }
}
