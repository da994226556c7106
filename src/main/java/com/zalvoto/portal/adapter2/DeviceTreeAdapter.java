/*
 * Shows a two-level tree of devices and their channels in a RecyclerView. Each top-level item is
 * bound as a device row or a channel row according to its node type, and an expanded online device
 * row hosts a nested ChannelAdapter list of its child nodes. Taps on rows, on that nested list and
 * on the live, playback and favourite controls are throttled and forwarded to one
 * ItemActionListener. The items list is shared state: setData refills it, a device-row tap flips a
 * node's expanded flag in place, and updateOnlineState and updateAttention change flags on
 * top-level nodes or on children of expanded nodes, then refresh the owning row.
 */
package com.zalvoto.portal.adapter2;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvoto.common.util.ToastHelper;
import com.zalvoto.f_tvt_base.bean.device.TreeNode;
import com.zalvoto.f_tvt_base.bean.nvms.ConfigPack_Struct_Def;
import com.zalvoto.f_tvt_base.utils.AppState;
import com.zalvoto.f_tvt_base.utils.DensityUtils;
import com.zalvoto.f_tvt_base.utils.Throttle;
import com.zalvoto.f_tvt_base.widget.decoration.SpaceItemDecoration;
import com.zalvoto.f_tvt_db.bean.GUID;
import com.zalvoto.portal.R;

import java.util.ArrayList;
import java.util.List;

public class DeviceTreeAdapter extends RecyclerView.Adapter<DeviceTreeAdapter.NodeViewHolder> {
    /**
     * The constructor keeps the caller's list object itself. setData later clears and refills that
     * same object, so a list passed in here is emptied and refilled as well.
     */
    private List<TreeNode> items;
    private LayoutInflater inflater;
    private Context context;
    private ItemActionListener itemListener;

    public DeviceTreeAdapter(Context context, List<TreeNode> items) {
        this.items = items;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows; setData creates a list the first time it is needed.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The node type is used directly as the view type, and onCreateViewHolder turns it into
        // the holder class.
        return this.items.get(position).getNodeType();
    }

    /**
     * Passing null leaves the adapter empty. The whole tree is always redrawn, because
     * notifyDataSetChanged gives no per-row diff.
     */
    public void setData(List<TreeNode> items) {
        if (this.items == null) {
            this.items =  new ArrayList<>();
        }
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(ItemActionListener itemListener) {
        this.itemListener = itemListener;
    }

    /**
     * Holds the views common to the device and channel row layouts, so onBindViewHolder can set
     * icon, state text and alarm icon without knowing the subclass.
     */
    static class NodeViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout contentLayout;
        AppCompatImageView iconView;
        AppCompatTextView stateText;
        AppCompatImageView alarmIcon;
        AppCompatTextView liveText;
        AppCompatTextView playbackText;
        AppCompatTextView collectionText;
        AppCompatTextView shareText;
        RecyclerView channelList;

        public NodeViewHolder(@NonNull View itemView) {
            super(itemView);
            contentLayout = (ConstraintLayout) itemView.findViewById(R.id.cl_content);
            iconView = (AppCompatImageView) itemView.findViewById(R.id.iv_icon);
            stateText = (AppCompatTextView) itemView.findViewById(R.id.tv_state);
            alarmIcon = (AppCompatImageView) itemView.findViewById(R.id.iv_alarmIcon);
            liveText = (AppCompatTextView) itemView.findViewById(R.id.tv_live);
            playbackText = (AppCompatTextView) itemView.findViewById(R.id.tv_playback);
            collectionText = (AppCompatTextView) itemView.findViewById(R.id.tv_collection);
            shareText = (AppCompatTextView) itemView.findViewById(R.id.tv_share);
            channelList = (RecyclerView) itemView.findViewById(R.id.rv_channel);
        }
    }

    /**
     * Adds the name label and status dot for the device layout; their ids differ from the channel
     * layout's.
     */
    static class DeviceViewHolder extends NodeViewHolder {
        AppCompatTextView nameText;
        AppCompatImageView stateIcon;

        public DeviceViewHolder(@NonNull View itemView) {
            super(itemView);
            this.nameText = (AppCompatTextView) itemView.findViewById(R.id.tv_deviceName);
            this.stateIcon = (AppCompatImageView) itemView.findViewById(R.id.iv_state);
        }
    }

    /**
     * Channel counterpart of DeviceViewHolder, looking up the name through tv_channelName instead
     * of tv_deviceName.
     */
    static class ChannelViewHolder extends NodeViewHolder {
        AppCompatTextView nameText;
        AppCompatImageView stateIcon;

        public ChannelViewHolder(@NonNull View itemView) {
            super(itemView);
            this.nameText = (AppCompatTextView) itemView.findViewById(R.id.tv_channelName);
            this.stateIcon = (AppCompatImageView) itemView.findViewById(R.id.iv_state);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull NodeViewHolder holder, int position) {
        // onCreateViewHolder chose the holder class from this same position's view type. The cast
        // to RES_DEVICE_INFO therefore relies on non-channel nodes being device info objects.
        if (holder instanceof DeviceViewHolder) {
            ConfigPack_Struct_Def.RES_DEVICE_INFO node = (ConfigPack_Struct_Def.RES_DEVICE_INFO)this.items.get(position);
            DeviceViewHolder vh = (DeviceViewHolder) holder;
            vh.nameText.setText(node.getNodeName());
            vh.nameText.setSelected(true);
            // Online state picks four resources together (row icon, connection icon, state text,
            // green or red dot), so all four always agree.
            if (node.isOnLine()) {
                holder.iconView.setImageResource(R.drawable.platform_device_online);
                holder.alarmIcon.setImageResource(R.mipmap.icon_wifi_connect);
                holder.stateText.setText(R.string.common_str_online);
                vh.stateIcon.setImageResource(R.drawable.common_circle_green);
            } else {
                holder.iconView.setImageResource(R.drawable.platform_device_offline);
                holder.alarmIcon.setImageResource(R.mipmap.icon_wifi_unconnect);
                holder.stateText.setText(R.string.common_str_offline);
                vh.stateIcon.setImageResource(R.drawable.common_circle_red);
            }
            // A node with null children never shows the nested list, whatever its expanded flag
            // says.
            if (node.getChildNodes() != null) {
                if (!node.isExpands()) {
                    holder.channelList.setVisibility(View.GONE);
                } else {
                    holder.channelList.setVisibility(View.VISIBLE);
                    // A recycled holder keeps its nested adapter, so one is created only on the
                    // first expanded bind of a holder. Later binds, even for a different device,
                    // just swap in that node's children with setData. The spacing decoration and
                    // layout manager are added only in this branch, so 10dp of spacing (converted
                    // to pixels by DensityUtils) is not stacked again on every bind.
                    if (holder.channelList.getAdapter() == null) {
                        ChannelAdapter channelAdapter = new ChannelAdapter(context, new ArrayList<>(node.getChildNodes()));
                        // Events from the nested channel list pass through the same throttle and
                        // reach the outer itemListener, so callers handle channels from either
                        // list through one interface. A click is dropped whenever
                        // Throttle.isCalledWithin(500L) returns true.
                        channelAdapter.setOnItemClickListener(new ChannelAdapter.ChannelActionListener() {
                            @Override
                            public void onItemClick(TreeNode t, int p) {
                                if (Throttle.isCalledWithin(500L)) {
                                    return;
                                }
                                if (itemListener != null) {
                                    itemListener.onItemClick(t, p);
                                }
                            }

                            @Override
                            public void onPlaybackClick(TreeNode t, int p) {
                                if (Throttle.isCalledWithin(500L)) {
                                    return;
                                }
                                if (itemListener != null) {
                                    itemListener.onPlaybackClick(t, p);
                                }
                            }

                            @Override
                            public void onLiveClick(TreeNode t, int p) {
                                if (Throttle.isCalledWithin(500L)) {
                                    return;
                                }
                                if (itemListener != null) {
                                    itemListener.onLiveClick(t, p);
                                }
                            }

                            @Override
                            public void onCollectClick(TreeNode t) {
                                if (Throttle.isCalledWithin(500L)) {
                                    return;
                                }
                                if (itemListener != null) {
                                    itemListener.onCollectClick(t);
                                }
                            }
                        });
                        holder.channelList.setAdapter(channelAdapter);
                        holder.channelList.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(context, 10f)));
                        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                        holder.channelList.setLayoutManager(layoutManager);
                    } else {
                        ((ChannelAdapter)holder.channelList.getAdapter()).setData(new ArrayList<>(node.getChildNodes()));
                    }
                }
            } else {
                holder.channelList.setVisibility(View.GONE);
            }

            // Only an online device can expand or collapse; an offline one shows a toast and its
            // flag is left unchanged.
            vh.contentLayout.setOnClickListener(v -> {
                if(node.isOnLine()) {
                    if (Throttle.isCalledWithin(500L)) {
                        return;
                    }
                    // Flips the flag of the item at the position captured when this row was bound.
                    // The listener instead gets getAdapterPosition(), and the full refresh then
                    // rebinds the row, which shows or hides the channel list via the checks above.
                    items.get(position).setExpands(!items.get(position).isExpands());
                    if (itemListener != null) {
                        itemListener.onItemClick(node, holder.getAdapterPosition());
                    }
                    notifyDataSetChanged();
                } else {
                    ToastHelper.showToast(context.getString(R.string.common_warr_str_device_offline));
                }
            });
        } else if (holder instanceof ChannelViewHolder) {
            // Channel rows at top level use the same state resources as devices, but with channel
            // icons and their own action buttons.
            ConfigPack_Struct_Def.RES_CHANNEL_INFO node = (ConfigPack_Struct_Def.RES_CHANNEL_INFO)this.items.get(position);
            ChannelViewHolder vh = (ChannelViewHolder) holder;
            vh.nameText.setText(node.getNodeName());
            vh.nameText.setSelected(true);
            if (node.isOnLine()) {
                holder.iconView.setImageResource(R.drawable.platform_channel_online);
                holder.alarmIcon.setImageResource(R.mipmap.icon_wifi_connect);
                holder.stateText.setText(R.string.common_str_online);
                vh.stateIcon.setImageResource(R.drawable.common_circle_green);
            } else {
                holder.iconView.setImageResource(R.drawable.platform_channel_offline);
                holder.alarmIcon.setImageResource(R.mipmap.icon_wifi_unconnect);
                holder.stateText.setText(R.string.common_str_offline);
                vh.stateIcon.setImageResource(R.drawable.common_circle_red);
            }

            // Attention decides between the collected and uncollected icon, drawn to the left of
            // the collection label.
            if (node.isAttention()) {
                Drawable drawable = context.getResources().getDrawable(R.mipmap.icon_collected, context.getResources().newTheme());
                holder.collectionText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            } else {
                Drawable drawable = context.getResources().getDrawable(R.mipmap.icon_collect, context.getResources().newTheme());
                holder.collectionText.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            }

            // Live view and playback are forwarded only for online channels; offline ones show the
            // channel-offline toast instead.
            holder.liveText.setOnClickListener(v -> {
                if (node.isOnLine()) {
                    if (Throttle.isCalledWithin(500L)) {
                        return;
                    }
                    if (itemListener != null) {
                        itemListener.onLiveClick(node, holder.getAdapterPosition());
                    }
                } else {
                    ToastHelper.showToast(context.getString(R.string.common_warr_str_channel_offline));
                }
            });

            holder.playbackText.setOnClickListener(v -> {
                if (node.isOnLine()) {
                    if (Throttle.isCalledWithin(500L)) {
                        return;
                    }
                    if (itemListener != null) {
                        itemListener.onPlaybackClick(node, holder.getAdapterPosition());
                    }
                } else {
                    ToastHelper.showToast(context.getString(R.string.common_warr_str_channel_offline));
                }
            });

            // Unlike the other controls, toggling the favourite is forwarded whatever the
            // channel's online state.
            holder.collectionText.setOnClickListener(v -> {
                if (Throttle.isCalledWithin(500L)) {
                    return;
                }
                if (itemListener != null) {
                    itemListener.onCollectClick(node);
                }
            });

            vh.contentLayout.setOnClickListener(v -> {
                if (node.isOnLine()) {
                    if (Throttle.isCalledWithin(500L)) {
                        return;
                    }
                    if (itemListener != null) {
                        itemListener.onItemClick(node, holder.getAdapterPosition());
                    }
                } else {
                    ToastHelper.showToast(context.getString(R.string.common_warr_str_channel_offline));
                }
            });
        }
    }

    @NonNull
    @Override
    public NodeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // node type 3 is a channel, anything else a device
        return viewType == 3 ? new ChannelViewHolder(this.inflater.inflate(R.layout.common_item_channel, parent, false)) :
                new DeviceViewHolder(this.inflater.inflate(R.layout.common_item_device, parent, false));
    }

    /* 按 guid 刷新节点（含已展开节点的子节点）的在线状态
     */
    public void updateOnlineState(GUID guid) {
        boolean state = false;
        // With no current config the node is marked offline, because state stays false.
        if (AppState.currentConfig != null){
            state = AppState.currentConfig.getOrganizeNodeOnLineState(guid);
        }
        // Collapsed items are matched only by their own id. Expanded items are matched by their
        // own id first, then each child is checked.
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).isExpands()) {
                    // A top-level match ends the whole search.
                    if (guid.equals(items.get(i).getId())) {
                        items.get(i).setOnLine(state);
                        notifyItemChanged(i);
                        break;
                    } else if (items.get(i).getChildNodes() != null){
                        // A child match refreshes the parent row, since channels of an expanded
                        // device are drawn inside its nested list. That break leaves only the
                        // inner loop, so later top-level items are still checked. Example: guid
                        // equal to child 1 of expanded item 2 updates that child and calls
                        // notifyItemChanged(2), and the loop continues from item 3.
                        for (int  j = 0; j < items.get(i).getChildNodes().size(); j++) {
                            if (guid.equals(items.get(i).getChildNodes().get(j).getId())) {
                                items.get(i).getChildNodes().get(j).setOnLine(state);
                                notifyItemChanged(i);
                                break;
                            }
                        }
                    }
                } else {
                    if (guid.equals(items.get(i).getId())) {
                        items.get(i).setOnLine(state);
                        notifyItemChanged(i);
                        break;
                    }
                }
            }
        }
    }

    public void updateAttention(TreeNode node, Boolean attention) {
        // A null node or id is ignored, so nothing is compared or refreshed.
        if (node == null || node.getId() == null) {
            return;
        }
        GUID guid = node.getId();
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                // Same search as updateOnlineState, but the given attention value is written
                // instead of the config's online state.
                if (items.get(i).isExpands()) {
                    if (guid.equals(items.get(i).getId())) {
                        items.get(i).setAttention(attention);
                        notifyItemChanged(i);
                        break;
                    } else if (items.get(i).getChildNodes() != null){
                        for (int  j = 0; j < items.get(i).getChildNodes().size(); j++) {
                            if (guid.equals(items.get(i).getChildNodes().get(j).getId())) {
                                items.get(i).getChildNodes().get(j).setAttention(attention);
                                notifyItemChanged(i);
                                break;
                            }
                        }
                    }
                } else {
                    if (guid.equals(items.get(i).getId())) {
                        items.get(i).setAttention(attention);
                        notifyItemChanged(i);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Receives row and control events from both the top-level rows and the nested channel lists.
     * onCollectClick carries no position.
     */
    public interface ItemActionListener {
        void onItemClick(TreeNode node, int pos);
        void onPlaybackClick(TreeNode node, int pos);
        void onLiveClick(TreeNode node, int pos);
        void onCollectClick(TreeNode node);
    }
}
