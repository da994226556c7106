/*
 * Shows one group's image paths as rounded thumbnails and reports touches to a single listener.
 * Selection mode is fixed when the adapter is constructed. In that mode each cell shows a checkbox
 * over an overlay, tapping the overlay toggles the box, and each toggle reports the cell's path
 * and new state. Outside selection mode, a long press reports a request to start selecting and a
 * tap reports the tapped path.
 */
package com.zalvoto.b_tvt_file.recorder.adapter;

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

public class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.ImageViewHolder> {
    /**
     * The backing list is held by reference, and getItemCount treats null as empty.
     */
    private List<String> paths;
    private ImageSelectListener listener;
    private boolean selectMode;

    public ImageGridAdapter(Context context,List<String> paths,boolean selectMode) {
        // The Context is held through a SoftReference, and onCreateViewHolder reads it back before
        // inflating.
        this.context = new SoftReference<>(context);
        this.paths = paths;
        this.selectMode = selectMode;
    }

    @Override
    public int getItemCount() {
        return paths == null?0: paths.size();
    }

    static class ImageViewHolder extends RecyclerView.ViewHolder {

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);

            thumbnail = itemView.findViewById(R.id.iv_recorder);
            selectLayout = itemView.findViewById(R.id.cl_select);
            checkBox = itemView.findViewById(R.id.cb_select);
        }

        AppCompatImageView thumbnail;
        ConstraintLayout selectLayout;
        AppCompatCheckBox checkBox;

    }

    /**
     * Registers the listener for all three callbacks, not only long presses.
     */
    public void setOnLongClickListener(ImageSelectListener listener){
        this.listener = listener;
    }



    private SoftReference<Context> context;
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull final ImageViewHolder holder, int position) {
        if (selectMode){
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.selectLayout.setVisibility(View.VISIBLE);
            // Set on each bind in selection mode, replacing any listener from an earlier binding
            // of this holder; the path is looked up by the holder's adapter position at the moment
            // of the change.
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (listener != null){
                        listener.onItemCheckChanged(paths.get(holder.getAdapterPosition()),isChecked);
                    }
                }
            });
        }else {
            holder.checkBox.setVisibility(View.GONE);
            holder.selectLayout.setVisibility(View.GONE);
        }
        // Loads the path with a 5 dp corner radius converted to pixels, using the same icon as
        // placeholder and error image.
        ImageLoader.loadRoundedImage(holder.thumbnail, paths.get(position), R.mipmap.icon, R.mipmap.icon, DensityUtils.dp2px(DelegateApplication.getInstance().mApplication,5.0F));

        holder.thumbnail.setOnLongClickListener(v->{
            if (null != listener ){
                if (!selectMode) {
                    listener.onItemLongClick();
                }
            }
            // Returning true consumes the long press in either mode.
            return true;
        });

        holder.thumbnail.setOnClickListener(v->{
            if (null != listener){

                // The NO_POSITION check guards a tap on a cell whose row has been removed or not
                // yet laid out.
                if (!selectMode && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    listener.onItemClick(paths.get(holder.getAdapterPosition()));
                }
            }
        });

        holder.selectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.checkBox != null) {
                    // The overlay only toggles in selection mode, and the toggle goes through
                    // setChecked so the checked-change listener above reports it.
                    if (!selectMode) {return;}
                    holder.checkBox.setChecked(!holder.checkBox.isChecked());
                }
            }
        });
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        Context context = this.context.get();
        if (context == null){return null;}

        return new ImageViewHolder(LayoutInflater.from(context).inflate(R.layout.file_item_recorder_child,parent,false));
    }

    public interface ImageSelectListener{

        void onItemLongClick();

        void onItemCheckChanged(String path, boolean isChecked);

        void onItemClick(String path);
    }
}
