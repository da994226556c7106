/*
 * Shows the image paths of one group as thumbnails and forwards user actions to a ChildListener.
 * Whether the checkbox overlay is shown is fixed when the adapter is built, so switching modes
 * needs a new adapter. Outside select mode a tap reports the item's path and a long press reports
 * onLongClick. In select mode, tapping the overlay toggles the checkbox, and every check change
 * reports the path with its new state.
 */
package com.zalvoto.b_tvt_file.photo.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvoto.b_tvt_file.DelegateApplication;
import com.zalvoto.b_tvt_file.R;
import com.zalvoto.f_tvt_base.utils.DensityUtils;
import com.zalvoto.f_tvt_base.utils.ImageLoader;

import java.lang.ref.SoftReference;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class PhotoChildAdapter extends RecyclerView.Adapter<PhotoChildAdapter.ChildViewHolder> {
    /**
     * Held softly, so the context can be collected while the adapter still exists;
     * onCreateViewHolder reads it each time it inflates a row.
     */
    private SoftReference<Context> contextRef;
    private List<String> paths;
    private ChildListener listener;


    /**
     * There is no setter, so this value lasts for the adapter's lifetime.
     */
    private boolean selectMode;

    public PhotoChildAdapter(Context context, List<String> paths, boolean selectMode) {
        this.contextRef = new SoftReference<>(context);
        this.paths = paths;
        this.selectMode = selectMode;
    }

    @Override
    public int getItemCount() {
        return paths == null ? 0 : paths.size();
    }

    /**
     * Despite the name, this one listener receives all three callbacks: long press, check change
     * and item click.
     */
    public void setOnLongClickListener(ChildListener listener) {
        this.listener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull ChildViewHolder holder, int position) {
        if (selectMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.selectLayout.setVisibility(View.VISIBLE);
            // The path is looked up when the check changes, not when the row is bound, so a
            // recycled holder reports the row it shows at that moment.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                    if (null != listener) {
                        listener.onSelectChanged(paths.get(holder.getAdapterPosition()), b);
                    }
                }
            });
        } else {
            holder.checkBox.setVisibility(View.GONE);
            holder.selectLayout.setVisibility(View.GONE);
        }
        // R.mipmap.icon is passed for both drawable arguments, and the last argument is 5 dp
        // converted to pixels for the application's screen density.
        ImageLoader.loadRoundedImage(holder.thumbnail, paths.get(position), R.mipmap.icon,
        R.mipmap.icon, DensityUtils.dpToPx(DelegateApplication.getInstance().mApplication, 5.0f));
        // Returning true consumes the long press even in select mode, so Android does not also
        // deliver a click after it.
        holder.thumbnail.setOnLongClickListener(view -> {
            if (null != listener && !selectMode) {
                listener.onLongClick();
            }
            return true;
        });
        holder.thumbnail.setOnClickListener(view -> {
            // The NO_POSITION check skips taps on a row that is being removed or has not been laid
            // out yet.
            if (null != listener && !selectMode && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                listener.onItemClick(paths.get(holder.getAdapterPosition()));
            }
        });

        holder.selectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //选择模式下点击切换勾选状态
                if (holder.checkBox != null && selectMode) {
                    // Flipping the checkbox here fires the check-change listener set above, so
                    // overlay taps and direct checkbox taps reach onSelectChanged the same way.
                    holder.checkBox.setChecked(!holder.checkBox.isChecked());
                }
            }
        });
    }

    @NonNull
    @NotNull
    @Override
    public ChildViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        Context context = contextRef.get();
        if (context != null) {
            // attachToRoot is false because RecyclerView attaches each item view itself.
            View root = LayoutInflater.from(context).inflate(R.layout.file_item_photo_child, parent, false);
            return new ChildViewHolder(root);
        }
        return null;
    }

    public interface ChildListener {
        void onLongClick();

        void onSelectChanged(String path, boolean checked);

        void onItemClick(String path);
    }

    static class ChildViewHolder extends RecyclerView.ViewHolder {

        AppCompatImageView thumbnail;
        ConstraintLayout selectLayout;
        AppCompatCheckBox checkBox;

        public ChildViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.iv_screenshot);
            selectLayout = itemView.findViewById(R.id.cl_select);
            checkBox = itemView.findViewById(R.id.cb_select);
        }
    }
}
