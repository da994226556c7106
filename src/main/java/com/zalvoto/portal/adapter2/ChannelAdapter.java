/*
 * Shows a list of channel nodes as expandable rows, each with a name, an online state, a favourite
 * toggle, and live, playback and whole-row actions. The list comes in through the constructor or
 * setData, and onCreateViewHolder always builds an ExpandedChannelViewHolder. onBindViewHolder
 * fills that holder from the node at its position and wires each click to the single
 * ChannelActionListener. Every node in the list must be a ConfigPack_Struct_Def.RES_CHANNEL_INFO,
 * because binding casts it. Online state decides both the icons and whether live, playback and row
 * clicks reach the listener.
 */
package com.zalvoto.portal.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvoto.common.util.ToastHelper;
import com.zalvoto.f_tvt_base.bean.device.TreeNode;
import com.zalvoto.f_tvt_base.bean.nvms.ConfigPack_Struct_Def;
import com.zalvoto.f_tvt_base.utils.Throttle;
import com.zalvoto.portal.R;

import java.util.ArrayList;
import java.util.List;

public class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.ChannelViewHolder> {

    /**
     * The list the adapter reads. The constructor keeps the caller's list object itself, so
     * setData later clears and refills that same object.
     */
    private List<TreeNode> channels;
    private LayoutInflater inflater;
    private Context context;
    /**
     * Receives row actions; while it is null, clicks are dropped after their checks have run.
     */
    private ChannelActionListener listener;

    public ChannelAdapter(Context context, List<TreeNode> channels) {
        this.channels = channels;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }


    @Override
    public void onBindViewHolder(@NonNull ChannelViewHolder holder, int position) {
        // Throws a ClassCastException if the node is any other TreeNode type.
        ConfigPack_Struct_Def.RES_CHANNEL_INFO channelInfo = (ConfigPack_Struct_Def.RES_CHANNEL_INFO) channels.get(position);
        // This cast holds because onCreateViewHolder never creates any other holder type.
        ExpandedChannelViewHolder expandedChannelViewHolder = (ExpandedChannelViewHolder) holder;
        expandedChannelViewHolder.nameText.setText(channelInfo.getNodeName());
        // Puts the name view in the selected state, which a TextView needs before it will scroll a
        // marquee when its layout enables one.
        expandedChannelViewHolder.nameText.setSelected(true);
        if (channelInfo.isOnLine()) {
            holder.iconView.setImageResource(R.drawable.platform_channel_online);
            holder.alarmIcon.setImageResource(R.mipmap.icon_wifi_connect);
            holder.stateText.setText(R.string.common_str_online);
            expandedChannelViewHolder.stateIcon.setImageResource(R.drawable.common_circle_green);
        } else {
            holder.iconView.setImageResource(R.drawable.platform_channel_offline);
            holder.alarmIcon.setImageResource(R.mipmap.icon_wifi_unconnect);
            holder.stateText.setText(R.string.common_str_offline);
            expandedChannelViewHolder.stateIcon.setImageResource(R.drawable.common_circle_red);
        }
        // The favourite drawable goes on the left of the collection text, and each bind loads it
        // under a fresh, empty theme from the context's resources.
        if (channelInfo.isAttention()) {
            holder.collectionText.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.mipmap.icon_collected, context.getResources().newTheme()), null, null, null);
        } else {
            holder.collectionText.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.mipmap.icon_collect, context.getResources().newTheme()), null, null, null);
        }

        // Clicks repeated within 500 ms are ignored
        holder.liveText.setOnClickListener(view -> {
            if (!channelInfo.isOnLine()) {
                ToastHelper.showToast(context.getString(R.string.common_warr_str_channel_offline));
                return;
            }
            if (Throttle.isCalledWithin(500L)) {
                return;
            }
            if (listener != null) {
                listener.onLiveClick(channelInfo, holder.getAdapterPosition());
            }
        });
        holder.playbackText.setOnClickListener(view -> {
            if (!channelInfo.isOnLine()) {
                ToastHelper.showToast(context.getString(R.string.common_warr_str_channel_offline));
                return;
            }
            if (Throttle.isCalledWithin(500L)) {
                return;
            }
            if (listener != null) {
                listener.onPlaybackClick(channelInfo, holder.getAdapterPosition());
            }
        });
        // Unlike the other actions, favouriting has no online check, so offline channels can still
        // be collected or uncollected.
        holder.collectionText.setOnClickListener(view -> {
            if (Throttle.isCalledWithin(500L)) {
                return;
            }
            if (listener != null) {
                listener.onCollectClick(channelInfo);
            }
        });
        // A tap on the row body goes through the same offline, throttle and null-listener steps as
        // live and playback, then calls onItemClick.
        expandedChannelViewHolder.root.setOnClickListener(view -> {
            if (!channelInfo.isOnLine()) {
                ToastHelper.showToast(context.getString(R.string.common_warr_str_channel_offline));
                return;
            }
            if (Throttle.isCalledWithin(500L)) {
                return;
            }
            if (listener != null) {
                listener.onItemClick(channelInfo, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return channels == null ? 0 : channels.size();
    }

    /**
     * Replaces the contents of the held list and redraws every row; null data leaves the adapter
     * empty.
     */
    public void setData(List<TreeNode> data) {
        if (channels == null) {
            channels = new ArrayList<>();
        }
        // When the caller passes the held list back, it is copied first. Otherwise clearing
        // channels would also empty data and leave nothing to add back.
        if (data == channels) {
            data = new ArrayList<>(data);
        }
        channels.clear();
        if (data != null) {
            channels.addAll(data);
        }
        notifyDataSetChanged();
    }


    public void setOnItemClickListener(ChannelActionListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ChannelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ExpandedChannelViewHolder(inflater.inflate(R.layout.common_item_channel_expand, parent, false));
    }

    /**
     * Looks up the views shared by every channel row once, when the holder is created, so binding
     * does not search the view tree again.
     */
    static class ChannelViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout root;
        AppCompatImageView iconView;
        AppCompatTextView stateText;
        AppCompatImageView alarmIcon;
        AppCompatTextView liveText;
        AppCompatTextView playbackText;
        AppCompatTextView collectionText;

        public ChannelViewHolder(@NonNull View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.cl_content);
            iconView = itemView.findViewById(R.id.iv_icon);
            stateText = itemView.findViewById(R.id.tv_state);
            alarmIcon = itemView.findViewById(R.id.iv_alarmIcon);
            liveText = itemView.findViewById(R.id.tv_live);
            playbackText = itemView.findViewById(R.id.tv_playback);
            collectionText = itemView.findViewById(R.id.tv_collection);
            AppCompatTextView shareText = itemView.findViewById(R.id.tv_share);
            RecyclerView childRecycler = itemView.findViewById(R.id.rv_channel);
        }
    }

    /**
     * Adds the name text and the round state dot, the two views that the bind step reaches only
     * through this subclass.
     */
    static class ExpandedChannelViewHolder extends ChannelViewHolder {
        AppCompatTextView nameText;
        AppCompatImageView stateIcon;

        public ExpandedChannelViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_channelName);
            stateIcon = itemView.findViewById(R.id.iv_state);
        }
    }

    /**
     * Callbacks for the four row actions. Collect gets no position; the others receive the
     * holder's adapter position at the moment of the click.
     */
    public interface ChannelActionListener {
        void onCollectClick(TreeNode channel);

        void onItemClick(TreeNode channel, int position);

        void onPlaybackClick(TreeNode channel, int position);

        void onLiveClick(TreeNode channel, int position);
    }
}
