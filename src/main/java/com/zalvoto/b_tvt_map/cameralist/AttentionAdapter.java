/*
 * Lists cameras with a name and a tap-to-toggle attention flag. Each tap flips the flag on the
 * CameraInfo in the list given to the constructor, shows a toast and rebinds that row. The list
 * itself therefore holds the state, and getCameras returns that same list for the caller to read.
 */
package com.zalvoto.b_tvt_map.cameralist;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvoto.b_tvt_map.R;
import com.zalvoto.b_tvt_map.hmap.bean.CameraInfo;
import com.zalvoto.common.util.ToastHelper;
import com.zalvoto.f_tvt_base.utils.Throttle;

import java.util.List;

public class AttentionAdapter extends RecyclerView.Adapter<AttentionAdapter.AttentionViewHolder>{

    /**
     * Shared with the caller and changed in place by taps. It may be null, which getItemCount
     * treats as empty.
     */
    private final List<CameraInfo> cameras;
    private final Context context;

    public AttentionAdapter(Context context, List<CameraInfo> cameras) {
        this.context = context;
        this.cameras = cameras;
    }

    @NonNull
    @Override
    public AttentionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AttentionViewHolder(LayoutInflater.from(context).inflate(R.layout.map_item_attention, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AttentionViewHolder holder, int position) {
        holder.nameView.setText(cameras.get(position).name);
        holder.nameView.setSelected(true);
        // Text and background both follow the flag, so rebinding after a toggle is enough to
        // update the row.
        if (cameras.get(position).isAttention()){
            holder.attentionView.setText(R.string.map_str_state_attentioned);
            holder.attentionView.setBackgroundResource(R.drawable.circleview_shape_alarm_blue);
        }else{
            holder.attentionView.setText(R.string.map_str_state_no_attention);
            holder.attentionView.setBackgroundResource(R.drawable.circleview_shape_alarm);
        }

        // Position is re-read at click time. NO_POSITION means the row was removed or is awaiting
        // layout, and the tap is ignored. Taps for which Throttle.isCalledWithin(500L) is true are
        // dropped too.
        holder.attentionView.setOnClickListener(v -> {
            if (Throttle.isCalledWithin(500L)){
                return;
            }
            if (holder.getAdapterPosition() == RecyclerView.NO_POSITION){
                return;
            }
            if (cameras.get(holder.getAdapterPosition()).isAttention()){
                cameras.get(holder.getAdapterPosition()).setAttention(false);
                ToastHelper.showToastHigh(context.getString(R.string.map_warr_cancled_attention));
            }else{
                cameras.get(holder.getAdapterPosition()).setAttention(true);
                ToastHelper.showToastHigh(context.getString(R.string.map_warr_attention));
            }
            // Rebinds only this row so its text and background show the new flag.
            notifyItemChanged(holder.getAdapterPosition());
        });
    }

    public List<CameraInfo> getCameras() {
        return cameras;
    }

    @Override
    public int getItemCount() {
        return cameras == null ? 0 : cameras.size();
    }

    static class AttentionViewHolder extends RecyclerView.ViewHolder {

        private AppCompatTextView nameView,attentionView;

        public AttentionViewHolder(@NonNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            attentionView = itemView.findViewById(R.id.tv_attention);
        }
    }
}
