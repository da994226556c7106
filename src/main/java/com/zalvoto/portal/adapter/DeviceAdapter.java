/*
 * Lists one level of a device tree as rows of three kinds (areas, devices and channels), each with
 * its own layout and click handling. getItemViewType returns each node's type. onCreateViewHolder
 * turns type 3 into a channel row, 2 into a device row and anything else into an area row.
 * onBindViewHolder then picks its branch by holder class and casts the node to the matching RES_*
 * class. The item list is shared with the caller and refilled by setData. Every tap goes to the
 * single OnItemClickListener, after an offline check where one applies and a Throttle check.
 */
package com.zalvoto.portal.adapter;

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

import com.zalvoto.common.util.ToastHelper;
import com.zalvoto.f_tvt_base.bean.device.TreeNode;
import com.zalvoto.f_tvt_base.bean.nvms.ConfigPack_Struct_Def;
import com.zalvoto.f_tvt_base.utils.Throttle;
import com.zalvoto.portal.R;

import java.util.ArrayList;
import java.util.List;

public class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.NodeViewHolder> {
    /**
     * Built once from the constructor's context and reused by onCreateViewHolder; it is protected
     * so subclasses can inflate their own layouts with it.
     */
    protected LayoutInflater inflater;
    private  OnItemClickListener listener;
   /**
    * The same list object the constructor received; setData clears and refills it in place, so the
    * caller's list changes with it.
    */
   private List<TreeNode> items;
   private Context context;
    public DeviceAdapter(Context context, List<TreeNode> items) {
        this.items = items;
        this.context = context;
        // The loop reads items.size(), so items must not be null here, even though getItemCount
        // allows a null list.
        for (int i = 0; i < items.size(); i++) {
            com.zalvoto.f_tvt_log.Logger.debug("DeviceAdapter item = " + items.get(i).toString());
        }
        inflater = LayoutInflater.from(context);
    }
    @SuppressLint({"SetTextI18n", "UseCompatLoadingForDrawables"})
    @Override
    public void onBindViewHolder(@NonNull NodeViewHolder holder, int position) {
        // The holder class follows the node type through onCreateViewHolder, so each cast holds
        // only when getNodeType matches the node's class: an area row must get a RES_AREA_INFO, or
        // the cast throws ClassCastException.
        if (holder instanceof AreaViewHolder) {//区域
            ConfigPack_Struct_Def.RES_AREA_INFO areaInfo = (ConfigPack_Struct_Def.RES_AREA_INFO) items.get(position);
            AreaViewHolder areaViewHolder = (AreaViewHolder) holder;
            areaViewHolder.nameText.setText(areaInfo.getNodeName());
            // Selected state lets a marquee-ellipsized name scroll; whether it does depends on the
            // layout.
            areaViewHolder.nameText.setSelected(true);
            areaViewHolder.rootLayout.setOnClickListener(v -> {
                // Area rows have no offline check; a tap that Throttle.isCalledWithin(500L) flags
                // is dropped before the listener sees it.
                if (Throttle.isCalledWithin(500L)) return;
                if(listener != null){
                    // The position passed is the holder's position at tap time, not the position
                    // given to this bind.
                    listener.onItemClick(areaInfo,holder.getAdapterPosition());
                }
            });
        } else if (holder instanceof DeviceViewHolder) {//设备
            ConfigPack_Struct_Def.RES_DEVICE_INFO deviceInfo = (ConfigPack_Struct_Def.RES_DEVICE_INFO) items.get(position);
            DeviceViewHolder deviceViewHolder = (DeviceViewHolder) holder;
            deviceViewHolder.nameText.setText(deviceInfo.getNodeName());
            deviceViewHolder.nameText.setSelected(true);
            // Online state drives four views together: the type icon, the connection icon, the
            // state text and the green or red dot.
            if(deviceInfo.isOnLine()){
                holder.iconView.setImageResource(R.drawable.platform_device_online);
                holder.alarmIcon.setImageResource(R.mipmap.icon_wifi_connect);
                holder.stateText.setText(R.string.common_str_online);
                deviceViewHolder.stateIcon.setImageResource(R.drawable.common_circle_green);
            }else{
                holder.iconView.setImageResource(R.drawable.platform_device_offline);
                holder.alarmIcon.setImageResource(R.mipmap.icon_wifi_unconnect);
                holder.stateText.setText(R.string.common_str_offline);
                deviceViewHolder.stateIcon.setImageResource(R.drawable.common_circle_red);
            }
            // Device rows never show the nested channel list in this adapter or its subclass.
            holder.channelList.setVisibility(View.GONE);
            deviceViewHolder.rootLayout.setOnClickListener(v ->{
                // The offline check runs before Throttle, so a tap on an offline device always
                // shows the toast and never reaches the listener.
                if(!deviceInfo.isOnLine()){
                    ToastHelper.showToast(context.getString(R.string.common_warr_str_device_offline));
                    return;
                }
                if (Throttle.isCalledWithin(500L)) return;
                if(listener != null){
                    listener.onItemClick(deviceInfo,holder.getAdapterPosition());
                }
            });

        }else if(holder instanceof ChannelViewHolder){//通道
            ConfigPack_Struct_Def.RES_CHANNEL_INFO channelInfo = (ConfigPack_Struct_Def.RES_CHANNEL_INFO) items.get(position);
            ChannelViewHolder channelViewHolder = (ChannelViewHolder) holder;
            channelViewHolder.nameText.setText(channelInfo.getNodeName());
            channelViewHolder.nameText.setSelected(true);
            if(channelInfo.isOnLine()){
                holder.iconView.setImageResource(R.drawable.platform_channel_online);
                holder.alarmIcon.setImageResource(R.mipmap.icon_wifi_connect);
                holder.stateText.setText(R.string.common_str_online);
                channelViewHolder.stateIcon.setImageResource(R.drawable.common_circle_green);
            }else{
                holder.iconView.setImageResource(R.drawable.platform_channel_offline);
                holder.alarmIcon.setImageResource(R.mipmap.icon_wifi_unconnect);
                holder.stateText.setText(R.string.common_str_offline);
                channelViewHolder.stateIcon.setImageResource(R.drawable.common_circle_red);
            }
            // Uses icon_collected when isAttention is true and icon_collect otherwise, set as the
            // left compound drawable of the collect text.
            if(channelInfo.isAttention()){
                holder.collectionText.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.mipmap.icon_collected,context.getResources().newTheme()),null,null,null);
            }else{
                holder.collectionText.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.mipmap.icon_collect,context.getResources().newTheme()),null,null,null);
            }
            // Live and playback taps follow the same order: an offline channel shows the
            // channel-offline toast, then Throttle is checked, then the listener gets the current
            // position.
            holder.liveText.setOnClickListener(v ->{
                if(!channelInfo.isOnLine()){
                    ToastHelper.showToast(context.getString(R.string.common_warr_str_channel_offline));
                    return;
                }
                if (Throttle.isCalledWithin(500L)) return;
                if(listener != null){
                    listener.onLiveClick(channelInfo,holder.getAdapterPosition());
                }
            });
            holder.playbackText.setOnClickListener(v ->{
                if(!channelInfo.isOnLine()){
                    ToastHelper.showToast(context.getString(R.string.common_warr_str_channel_offline));
                    return;
                }
                if (Throttle.isCalledWithin(500L)) return;
                if(listener != null){
                    listener.onPlaybackClick(channelInfo,holder.getAdapterPosition());
                }
            });
            // The collection tap skips the online check and passes only the node, with no
            // position.
            holder.collectionText.setOnClickListener(v ->{
                if (Throttle.isCalledWithin(500L)) return;
                if(listener != null){
                    listener.onCollectionClick(channelInfo);
                }
            });
            // A tap elsewhere on the channel row follows the same offline-then-Throttle order and
            // reports onItemClick.
            channelViewHolder.rootLayout.setOnClickListener(v ->{
                if(!channelInfo.isOnLine()){
                    ToastHelper.showToast(context.getString(R.string.common_warr_str_channel_offline));
                    return;
                }
                if (Throttle.isCalledWithin(500L)) return;
                if(listener != null){
                    listener.onItemClick(channelInfo,holder.getAdapterPosition());
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        return items == null?0:items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Returns the node's own type, which onCreateViewHolder reads as 3 for channel, 2 for
        // device and anything else for area.
        return items.get(position).getNodeType();
    }

    @NonNull
    @Override
    public NodeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Any type other than 3 or 2, including unexpected values, falls through to the area
        // layout, so that node must then be a RES_AREA_INFO for binding.
        if(viewType == 3){//通道
            return new ChannelViewHolder(inflater.inflate(R.layout.common_item_channel,parent,false));
        }else if(viewType == 2){//设备
            return new DeviceViewHolder(inflater.inflate(R.layout.common_item_device,parent,false));
        }else{//区域
            return new AreaViewHolder(inflater.inflate(R.layout.common_item_area,parent,false));

        }

    }

    /**
     * Base holder that looks up every view a row may hold. findViewById returns null for ids
     * missing from a layout, so only the fields the matching bind branch touches need to exist.
     */
    static class NodeViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout rootLayout;
        AppCompatImageView iconView;
        AppCompatTextView stateText, liveText, playbackText, collectionText;
        AppCompatImageView alarmIcon;
        RecyclerView channelList;
        public NodeViewHolder(@NonNull View itemView) {
            super(itemView);
            rootLayout = itemView.findViewById(R.id.cl_content);
            iconView = itemView.findViewById(R.id.iv_icon);
            stateText = itemView.findViewById(R.id.tv_state);
            alarmIcon = itemView.findViewById(R.id.iv_alarmIcon);
            liveText = itemView.findViewById(R.id.tv_live);
            playbackText = itemView.findViewById(R.id.tv_playback);
            collectionText = itemView.findViewById(R.id.tv_collection);
            AppCompatTextView shareText = itemView.findViewById(R.id.tv_share);
            channelList = itemView.findViewById(R.id.rv_channel);
        }
    }
    static class DeviceViewHolder extends NodeViewHolder {
        AppCompatTextView nameText;
        AppCompatImageView stateIcon;
        public DeviceViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_deviceName);
            stateIcon = itemView.findViewById(R.id.iv_state);
        }
    }
    static class ChannelViewHolder extends NodeViewHolder {
        AppCompatTextView nameText;
        AppCompatImageView stateIcon;
        public ChannelViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_channelName);
            stateIcon = itemView.findViewById(R.id.iv_state);
        }

    }
    static class AreaViewHolder extends NodeViewHolder {
        AppCompatTextView nameText;
        public AreaViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.tv_area);
        }
    }


    /**
     * Callbacks for row taps; every call except onCollectionClick also gets the holder's adapter
     * position at tap time.
     */
    public interface OnItemClickListener{
        void onItemClick(TreeNode treeNode,int position);
        void onLiveClick(TreeNode treeNode, int position);
        void onPlaybackClick(TreeNode treeNode, int position);
        void onCollectionClick(TreeNode treeNode);
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    public void setData(List<TreeNode> nodes){
        // A null list is replaced so the calls below have a list to fill.
        if(items == null){
            items = new ArrayList<>();
        }
        // Null or empty input returns before clearing, so the rows already shown stay as they are.
        if(nodes == null || nodes.size() == 0){
            return;
        }
        // The copy lets callers pass back the adapter's own list; without it, items.clear() would
        // empty nodes too and addAll would add nothing.
        List<TreeNode> snapshot = new ArrayList<>(nodes);
        items.clear();
        items.addAll(snapshot);
        notifyDataSetChanged();
    }
}
