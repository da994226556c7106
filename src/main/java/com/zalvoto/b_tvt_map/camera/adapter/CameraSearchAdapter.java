/*
 * Displays camera search results in a RecyclerView, one row per CameraInfo with its name and a
 * type label, and reports a tap on a row to a registered listener with that row's camera. The list
 * can be replaced through setData, and rows read the current list at bind time and at click time.
 */
package com.zalvoto.b_tvt_map.camera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvoto.b_tvt_map.R;
import com.zalvoto.b_tvt_map.hmap.bean.CameraInfo;

import java.util.List;

public class CameraSearchAdapter extends RecyclerView.Adapter<CameraSearchAdapter.CameraViewHolder> {
    private final LayoutInflater inflater;
    private List<CameraInfo> cameras;
    private OnItemClickListener clickListener;

    public CameraSearchAdapter(Context context, List<CameraInfo> cameras) {
        this.inflater = LayoutInflater.from(context);
        this.cameras = cameras;
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be built before any results arrive.
        return cameras == null ? 0 : cameras.size();
    }

    public void setData(List<CameraInfo> cameras) {
        // Swaps only the reference that count, bind and click read; the adapter sends no change
        // notification itself.
        this.cameras = cameras;
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull final CameraViewHolder holder, int position) {
        holder.nameText.setText(cameras.get(position).name);
        // A nodeType of 0 gets the first label; any other value gets the second.
        holder.typeText.setText(cameras.get(position).nodeType == 0 ? "热区" : "热点");
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than captured at bind time, so the
                // camera matches the current data; taps that give NO_POSITION are ignored.
                int pos = holder.getAdapterPosition();
                if (clickListener != null && pos != RecyclerView.NO_POSITION) {
                    clickListener.onItemClick(cameras.get(pos));
                }
            }
        });
    }

    @NonNull
    @Override
    public CameraViewHolder onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {
        return new CameraViewHolder(inflater.inflate(R.layout.map_item_search_camera, parent, false));
    }

    public interface OnItemClickListener {
        void onItemClick(CameraInfo cameraInfo);
    }

    static class CameraViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView nameText;
        AppCompatTextView typeText;
        ConstraintLayout contentLayout;

        public CameraViewHolder(@NonNull View itemView) {
            super(itemView);
            contentLayout = itemView.findViewById(R.id.cl_content);
            nameText = itemView.findViewById(R.id.tv_name);
            typeText = itemView.findViewById(R.id.tv_type);
        }
    }
}
