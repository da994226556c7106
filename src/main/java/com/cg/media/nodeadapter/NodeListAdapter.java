/*
 * Shows a mixed list of tree nodes (areas, devices, channels and recent cameras) in a
 * RecyclerView, with one row layout per node type. getItemViewType passes each node's
 * getNodeType() to onCreateViewHolder, which builds the matching NodeHolder subclass.
 * onBindViewHolder then branches on that subclass and casts the item to the matching data class.
 * Row taps go to the AttentionItemListener given to setListener, except that offline devices and
 * channels show a toast instead and Throttle drops repeat taps. The list is held by reference, so
 * setData refills the same list the constructor received, and clearContext must run only once rows
 * are no longer created, bound or clicked.
 */
package com.cg.media.nodeadapter;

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

import com.cg.media.R;
import com.cg.media.attention.listener.AttentionItemListener;
import com.zalvoto.f_tvt_base.utils.DensityUtils;
import com.zalvoto.common.util.ToastHelper;
import com.zalvoto.f_tvt_base.base.BaseApplication;
import com.zalvoto.f_tvt_base.bean.device.TreeNode;
import com.zalvoto.f_tvt_base.bean.nvms.ConfigPack_Struct_Def;
import com.zalvoto.f_tvt_base.utils.Throttle;
import com.zalvoto.f_tvt_base.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 文件名：NodeListAdapter
 * 描述: 结点列表适配器
 */
public class NodeListAdapter extends RecyclerView.Adapter<NodeListAdapter.NodeHolder> {

    /**
     * Used to inflate rows, load drawables and resolve toast strings; set to null by clearContext.
     */
    private Context context;
    /**
     * Shared with the caller: the constructor keeps the passed reference and setData clears and
     * refills it in place. It may be null until setData runs, and getItemCount treats that as
     * empty.
     */
    private List<TreeNode> items;
    /**
     * Receives row clicks; while null, clicks that pass the offline and throttle checks do
     * nothing.
     */
    private AttentionItemListener listener;

    public NodeListAdapter(Context context, List<TreeNode> items) {
        this.context = context;
        this.items = items;
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void onBindViewHolder(@NonNull @NotNull NodeHolder holder, int position) {
        // 区域
        if (holder instanceof AreaHolder) {
            // Any node whose type is not 2, 3 or 4 gets an AreaHolder, so such items must be
            // RES_AREA_INFO instances or this cast fails.
            ConfigPack_Struct_Def.RES_AREA_INFO item = (ConfigPack_Struct_Def.RES_AREA_INFO) items.get(position);
            AreaHolder areaHolder = (AreaHolder) holder;
            areaHolder.nameView.setText(item.getNodeName());
            // The selected state lets a TextView run its marquee when the layout sets marquee
            // ellipsizing; the other row types do the same.
            areaHolder.nameView.setSelected(true);
            // Areas have no online state, so the click goes straight to the listener with no toast
            // or throttle check. The position is read at click time through getAdapterPosition, so
            // it reflects any moves since binding.
            holder.contentLayout.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onNodeClick(item, holder.getAdapterPosition());
                }
            });
        }
        // 设备
        else if (holder instanceof DeviceHolder) {
            // Reached for view type 2, so the item must be a RES_DEVICE_INFO.
            ConfigPack_Struct_Def.RES_DEVICE_INFO item = (ConfigPack_Struct_Def.RES_DEVICE_INFO) items.get(position);
            DeviceHolder deviceHolder = (DeviceHolder) holder;
            deviceHolder.nameView.setText(item.getNodeName());
            deviceHolder.nameView.setSelected(true);
            // The online state drives four views together: the node icon, the connection mipmap,
            // the state text and the coloured dot.
            if (item.isOnLine()) {
                holder.iconView.setImageResource(R.drawable.platform_device_online);
                holder.alarmIconView.setImageResource(R.mipmap.icon_wifi_connect);
                holder.stateView.setText(R.string.common_str_online);
                deviceHolder.stateView3.setImageResource(R.drawable.common_circle_green);
            } else {
                holder.iconView.setImageResource(R.drawable.platform_device_offline);
                holder.alarmIconView.setImageResource(R.mipmap.icon_wifi_unconnect);
                holder.stateView.setText(R.string.common_str_offline);
                deviceHolder.stateView3.setImageResource(R.drawable.common_circle_red);
            }
            // Hidden on every device bind.
            holder.channelList.setVisibility(View.GONE);
            holder.contentLayout.setOnClickListener(v -> {
                // Offline devices show a toast and never reach the listener. Online taps are
                // further gated by Throttle.isCalledWithin(500L), and the click is dropped
                // whenever that returns true.
                if (!item.isOnLine()) {
                    ToastHelper.showToast(context.getString(R.string.common_warr_str_device_offline));
                    return;
                }
                if (Throttle.isCalledWithin(500L)) {
                    return;
                }
                if (listener != null) {
                    listener.onNodeClick(item, holder.getAdapterPosition());
                }
            });
        }
        // 通道
        else if (holder instanceof ChannelHolder) {
            // Reached for view type 3, so the item must be a RES_CHANNEL_INFO.
            ConfigPack_Struct_Def.RES_CHANNEL_INFO item = (ConfigPack_Struct_Def.RES_CHANNEL_INFO) items.get(position);
            ChannelHolder channelHolder = (ChannelHolder) holder;
            channelHolder.nameView.setText(item.getNodeName());
            channelHolder.nameView.setSelected(true);
            if (item.isOnLine()) {
                holder.iconView.setImageResource(R.drawable.platform_channel_online);
                holder.alarmIconView.setImageResource(R.mipmap.icon_wifi_connect);
                holder.stateView.setText(R.string.common_str_online);
                channelHolder.stateView2.setImageResource(R.drawable.common_circle_green);
            } else {
                holder.iconView.setImageResource(R.drawable.platform_channel_offline);
                holder.alarmIconView.setImageResource(R.mipmap.icon_wifi_unconnect);
                holder.stateView.setText(R.string.common_str_offline);
                channelHolder.stateView2.setImageResource(R.drawable.common_circle_red);
            }
            // Both action buttons are hidden but keep their space, because INVISIBLE, unlike GONE,
            // still takes part in layout.
            holder.playbackView.setVisibility(View.INVISIBLE);
            holder.liveView.setVisibility(View.INVISIBLE);
            // The collection button's left drawable shows whether the channel is followed:
            // icon_collected when isAttention() is true, icon_collect otherwise. Each drawable is
            // loaded with a freshly created theme from the context's resources.
            if (item.isAttention()) {
                holder.collectionView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.mipmap.icon_collected,
                        context.getResources().newTheme()), null, null, null);
            } else {
                holder.collectionView.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.mipmap.icon_collect,
                        context.getResources().newTheme()), null, null, null);
            }
            // Uses the same offline toast and throttle gating as the row click below, leading to
            // onNodeClick.
            holder.liveView.setOnClickListener(v -> {
                if (!item.isOnLine()) {
                    ToastHelper.showToast(context.getString(R.string.common_warr_str_channel_offline));
                    return;
                }
                if (Throttle.isCalledWithin(500L)) {
                    return;
                }
                if (listener != null) {
                    listener.onNodeClick(item, holder.getAdapterPosition());
                }
            });
            // There is no online check here: a tap that passes the throttle goes to onNodePlay
            // with the channel and its current adapter position.
            holder.collectionView.setOnClickListener(v -> {
                if (Throttle.isCalledWithin(500L)) {
                    return;
                }
                if (listener != null) {
                    listener.onNodePlay(item, holder.getAdapterPosition());
                }
            });
            holder.contentLayout.setOnClickListener(v -> {
                if (!item.isOnLine()) {
                    ToastHelper.showToast(context.getString(R.string.common_warr_str_channel_offline));
                    return;
                }
                if (Throttle.isCalledWithin(500L)) {
                    return;
                }
                if (listener != null) {
                    listener.onNodeClick(item, holder.getAdapterPosition());
                }
            });
        }
        // 最近摄像机
        else if (holder instanceof RecentCameraHolder) {
            // Reached for view type 4; the item is used as a plain TreeNode, so no subclass is
            // required.
            TreeNode item = items.get(position);
            RecentCameraHolder holder4 = (RecentCameraHolder) holder;
            // Loads the image at getCapturePath() into the thumbnail. icon_media_recent_pic_err is
            // passed for both fallback arguments, and 5 dp is converted to pixels through
            // DensityUtils with the application instance.
            ImageLoader.loadRoundedImage(holder4.captureView, item.getCapturePath(), R.mipmap.icon_media_recent_pic_err, R.mipmap.icon_media_recent_pic_err,
                    DensityUtils.dp2px(BaseApplication.getInstance(), 5.0F));
            holder4.nameView.setText(item.getNodeName());
            holder4.timeView.setText(item.getRecentTime());
            if (item.isOnLine()) {
                holder.stateView.setText(R.string.common_str_online);
                holder4.stateView4.setImageResource(R.drawable.common_circle_green);
            } else {
                holder.stateView.setText(R.string.common_str_offline);
                holder4.stateView4.setImageResource(R.drawable.common_circle_red);
            }
            // Offline recent cameras show the device-offline message, and online taps must pass
            // the throttle before reaching onNodeClick.
            holder.contentLayout.setOnClickListener(v -> {
                if (!item.isOnLine()) {
                    ToastHelper.showToast(context.getString(R.string.common_warr_str_device_offline));
                    return;
                }
                if (Throttle.isCalledWithin(500L)) {
                    return;
                }
                if (listener != null) {
                    listener.onNodeClick(item, holder.getAdapterPosition());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the view can lay out before setData runs.
        return items == null ? 0 : items.size();
    }

    /**
     * 结点类型
     *
     * @param position 索引
     * @return 结点类型
     */
    @Override
    public int getItemViewType(int position) {
        // The node type doubles as the view type, which onCreateViewHolder maps to a holder class.
        return items.get(position).getNodeType();
    }

    /**
     * Replaces the contents of the held list, creating one first if the adapter was built with
     * null; a null argument leaves the list empty. A full refresh follows either way. Clearing
     * happens before copying, so data must be a different list from the one held.
     */
    public void setData(List<TreeNode> data) {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.clear();
        if (data == null) {
            notifyDataSetChanged();
            return;
        }
        items.addAll(data);
        notifyDataSetChanged();
    }

    public void setListener(AttentionItemListener listener) {
        this.listener = listener;
    }

    @NonNull
    @NotNull
    @Override
    public NodeHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        // 3: 通道, 2: 设备, 4: 最近摄像机, 其他: 区域
        if (viewType == 3) {
            // Rows are inflated with attachToRoot false so that RecyclerView attaches them itself.
            return new ChannelHolder(LayoutInflater.from(context).inflate(R.layout.common_item_channel, parent, false));
        } else if (viewType == 2) {
            return new DeviceHolder(LayoutInflater.from(context).inflate(R.layout.common_item_device, parent, false));
        } else if (viewType == 4) {
            return new RecentCameraHolder(LayoutInflater.from(context).inflate(R.layout.live_item_recent_camera, parent, false));
        } else {
            return new AreaHolder(LayoutInflater.from(context).inflate(R.layout.common_item_area, parent, false));
        }
    }

    /**
     * Returns the live list, not a copy, so caller edits change what later binds read and need
     * their own notify call.
     */
    public List<TreeNode> getItems() {
        return items;
    }

    /**
     * After this call, creating holders, binding channels and the offline-toast clicks would all
     * dereference null, so call it only when the list is being torn down.
     */
    public void clearContext() {
        this.context = null;
    }


    /**
     * Looks up every view that any row type might use. A layout lacking one of these ids leaves
     * that field null, because findViewById returns null for a missing id.
     */
    static class NodeHolder extends RecyclerView.ViewHolder {
        ConstraintLayout contentLayout;
        AppCompatImageView iconView;
        AppCompatTextView stateView;
        AppCompatImageView alarmIconView;
        AppCompatTextView liveView;
        AppCompatTextView playbackView;
        AppCompatTextView collectionView;
        RecyclerView channelList;

        public NodeHolder(@NonNull @NotNull View itemView) {
            super(itemView);
            contentLayout = itemView.findViewById(R.id.cl_content);
            iconView = itemView.findViewById(R.id.iv_icon);
            stateView = itemView.findViewById(R.id.tv_state);
            alarmIconView = itemView.findViewById(R.id.iv_alarmIcon);
            liveView = itemView.findViewById(R.id.tv_live);
            playbackView = itemView.findViewById(R.id.tv_playback);
            collectionView = itemView.findViewById(R.id.tv_collection);
            AppCompatTextView shareView = itemView.findViewById(R.id.tv_share);
            channelList = itemView.findViewById(R.id.rv_channel);
        }
    }

    static class AreaHolder extends NodeHolder {
        /**
         * Area rows read their name from tv_area and use only contentLayout from the base class.
         */
        AppCompatTextView nameView;

        public AreaHolder(@NonNull @NotNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_area);
        }
    }

    static class DeviceHolder extends NodeHolder {
        AppCompatTextView nameView;
        /**
         * Holds the iv_state dot, coloured green or red by online state; the channel and
         * recent-camera holders bind the same id under their own field names.
         */
        AppCompatImageView stateView3;

        public DeviceHolder(@NonNull @NotNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_deviceName);
            stateView3 = itemView.findViewById(R.id.iv_state);
        }
    }

    static class ChannelHolder extends NodeHolder {
        AppCompatTextView nameView;
        AppCompatImageView stateView2;

        public ChannelHolder(@NonNull @NotNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_channelName);
            stateView2 = itemView.findViewById(R.id.iv_state);
        }
    }

    static class RecentCameraHolder extends NodeHolder {
        AppCompatTextView nameView;
        AppCompatImageView stateView4;
        AppCompatTextView timeView;
        /**
         * Target for the capture image loaded in onBindViewHolder.
         */
        AppCompatImageView captureView;

        public RecentCameraHolder(@NonNull @NotNull View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_channelName);
            stateView4 = itemView.findViewById(R.id.iv_state);
            timeView = itemView.findViewById(R.id.tv_recent_time);
            captureView = itemView.findViewById(R.id.iv_capture_image);
        }
    }
}
