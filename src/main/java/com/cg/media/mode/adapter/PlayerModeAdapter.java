/*
 * Adapter for a RecyclerView row of mode icons. It creates each item as a plain square image view
 * and binds the on or off icon by comparing the position with selectedPosition. On a tap it moves
 * that selection, rebinds every item and then calls the listener.
 */
package com.cg.media.mode.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.cg.media.widget.videoview.bean.PlayerMode;

import java.util.ArrayList;

/**
 * Strip of split modes: one icon per PlayerMode, the chosen one drawn with its "on" icon. A tap
 * selects the mode and reports it with its position.
 */
public class PlayerModeAdapter extends RecyclerView.Adapter<PlayerModeAdapter.ModeHolder> {
    private final Context context;
    private final ArrayList<PlayerMode> modes;
    private OnModeSelectListener listener;
    /**
     * Starts at 0, so the first mode shows as chosen before any tap.
     */
    private int selectedPosition = 0;

    public PlayerModeAdapter(Context context, ArrayList<PlayerMode> modes) {
        this.context = context;
        this.modes = modes;
    }

    public interface OnModeSelectListener {
        void onModeSelected(PlayerMode mode, int position);
    }

    public void setListener(OnModeSelectListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ModeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        AppCompatImageView icon = new AppCompatImageView(context);
        // 48 dp in pixels, with padding a sixth of it; e.g. at density 3 the icon is 144 px with
        // 24 px padding.
        int size = (int) (48 * context.getResources().getDisplayMetrics().density);
        int padding = size / 6;
        icon.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        icon.setPadding(padding, padding, padding, padding);
        return new ModeHolder(icon);
    }

    @Override
    public void onBindViewHolder(@NonNull ModeHolder holder, int position) {
        PlayerMode mode = modes.get(position);
        holder.icon.setImageResource(position == selectedPosition ? mode.getSourceOnId() : mode.getSourceId());
        holder.icon.setOnClickListener(v -> {
            // Read at click time rather than using the bound position, which may be stale;
            // NO_POSITION means the item is leaving the list.
            int pos = holder.getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            selectedPosition = pos;
            // Rebinds every item so the previously chosen icon returns to its off image.
            notifyDataSetChanged();
            if (listener != null) {
                listener.onModeSelected(modes.get(pos), pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return modes == null ? 0 : modes.size();
    }

    static class ModeHolder extends RecyclerView.ViewHolder {
        final AppCompatImageView icon;

        ModeHolder(@NonNull AppCompatImageView icon) {
            super(icon);
            this.icon = icon;
        }
    }
}
