/*
 * Drives the device tree screen as one RecyclerView whose rows are either devices or channels,
 * chosen per node by its node type. A device row shows its status and, when expanded and holding
 * child nodes, a nested RecyclerView backed by ChannelListAdapter whose clicks are relayed to the
 * same OnNodeClickListener. Tapping an online device flips its expanded flag and redraws the whole
 * list. updateOnlineState and updateAttention change one node's flag by id, searching top-level
 * nodes and the children of expanded ones, and refresh only the affected top-level row.
 */
package app.device.tree;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cg.media.R;
import com.zalvoto.common.util.ToastHelper;
import com.zalvoto.f_tvt_base.bean.device.TreeNode;
import com.zalvoto.f_tvt_base.bean.nvms.ConfigPack;
import com.zalvoto.f_tvt_base.bean.nvms.ConfigPack_Struct_Def;
import com.zalvoto.f_tvt_base.widget.decoration.SpaceItemDecoration;
import com.zalvoto.f_tvt_base.utils.AppState;
import com.zalvoto.f_tvt_base.utils.DensityUtils;
import com.zalvoto.f_tvt_base.utils.Throttle;
import com.zalvoto.f_tvt_db.bean.GUID;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备树列表
 */
public class DeviceTreeAdapter extends RecyclerView.Adapter<DeviceTreeAdapter.NodeHolder> {

    private Context context;

    private LayoutInflater inflater;

    private OnNodeClickListener listener;

    /**
     * Top-level rows only; channels under a device live in that node's child list, not here.
     */
    private List<TreeNode> nodes;

    public DeviceTreeAdapter(Context mContext, List<TreeNode> mData) {
        nodes = mData;
        context = mContext;

        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return nodes == null ? 0 : nodes.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The node type becomes the view type, so onCreateViewHolder can choose the layout from it
        // directly.
        return nodes.get(position).getNodeType();
    }

    public void setData(List<TreeNode> mData) {
        if (nodes == null) {
            nodes = new ArrayList<>();
        }
        // Copying before clear means passing the adapter's own list still ends with its contents
        // rather than an empty list.
        List<TreeNode> copy = mData == null ? null : new ArrayList<>(mData);
        nodes.clear();

        if (copy != null) {
            nodes.addAll(copy);
        }

        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnNodeClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull NodeHolder holder, int position) {
        // The holder class follows the view type, so nodes of type 3 must be RES_CHANNEL_INFO and
        // all others RES_DEVICE_INFO for the casts below to succeed.
        if (holder instanceof DeviceHolder) { // 设备
            ConfigPack_Struct_Def.RES_DEVICE_INFO info = (ConfigPack_Struct_Def.RES_DEVICE_INFO) nodes.get(position);
            ((DeviceHolder) holder).nameText.setText(info.getNodeName());
            ((DeviceHolder) holder).nameText.setSelected(true);// 文字多时实现跑马灯的效果

            if (info.isOnLine()) {
                holder.iconView.setImageResource(R.drawable.platform_device_online);
                holder.alarmIcon.setImageResource(R.mipmap.icon_wifi_connect);
                holder.stateText.setText(R.string.common_str_online);
                ((DeviceHolder) holder).stateIcon.setImageResource(R.drawable.common_circle_green);
            } else {
                holder.iconView.setImageResource(R.drawable.platform_device_offline);
                holder.alarmIcon.setImageResource(R.mipmap.icon_wifi_unconnect);
                holder.stateText.setText(R.string.common_str_offline);
                ((DeviceHolder) holder).stateIcon.setImageResource(R.drawable.common_circle_red);
            }

            // The nested list appears only for an expanded device whose child list is non-null; a
            // null child list hides it whatever the expanded flag says.
            if (info.getChildNodes() != null) {
                if (!info.isExpands()) {
                    holder.channelList.setVisibility(View.GONE);
                } else {
                    holder.channelList.setVisibility(View.VISIBLE);

                    // A recycled holder keeps its nested adapter, decoration and layout manager,
                    // so these are set up once per holder and later binds only push a fresh copy
                    // of the children through setData. Adding the decoration only in this branch
                    // keeps spacing from stacking on every rebind.
                    if (holder.channelList.getAdapter() == null) {
                        // The copy is shallow: the list is new but its TreeNode objects are those
                        // in info, so flags changed by updateOnlineState and updateAttention show
                        // once the row rebinds.
                        ChannelListAdapter channelListAdapter = new ChannelListAdapter(context, new ArrayList<>(info.getChildNodes()));
                        channelListAdapter.setOnItemClickListener(new ChannelListAdapter.OnChannelClickListener() {

                            // Relays a nested body tap upward; index is the channel's position
                            // inside this device's nested list, not its position in nodes.
                            @Override
                            public void onChannelClick(TreeNode node, int index) {
                                if (Throttle.isCalledWithin(500L)) {
                                    return;
                                }

                                if (listener != null) {
                                    listener.onNodeClick(node, index);
                                }
                            }

                            @Override
                            public void onChannelClick(TreeNode node) {
                                if (Throttle.isCalledWithin(500L)) {
                                    return;
                                }

                                if (listener != null) {
                                    listener.onNodeClick(node);
                                }
                            }
                        });
                        holder.channelList.setAdapter(channelListAdapter);
                        // A 10 dp gap between channel rows, converted to pixels for the screen
                        // density.
                        holder.channelList.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(context, 10.0F)));
                        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                        holder.channelList.setLayoutManager(layoutManager);
                    } else {
                        ChannelListAdapter channelListAdapter = (ChannelListAdapter) holder.channelList.getAdapter();
                        channelListAdapter.setData(new ArrayList<>(info.getChildNodes()));
                    }
                }
            } else {
                holder.channelList.setVisibility(View.GONE);
            }

            ((DeviceHolder) holder).contentLayout.setOnClickListener(v -> {
                // Offline devices only show a toast and never expand.
                if (!info.isOnLine()) {
                    ToastHelper.showToast(context.getString(R.string.common_warr_str_device_offline));
                    return;
                }

                if (Throttle.isCalledWithin(500L)) {
                    return;
                }

                // Uses the position captured at bind time; notifyDataSetChanged rebinds every row,
                // so each visible row gets a new listener with its current position. Example:
                // tapping a collapsed online device at position 2 sets its flag to true, and the
                // rebind of row 2 shows its channel list.
                nodes.get(position).setExpands(!nodes.get(position).isExpands());
                notifyDataSetChanged();
            });

        } else if (holder instanceof ChannelHolder) { // 通道
            // A top-level channel row is bound the same way as a row in ChannelListAdapter.
            holder.playbackText.setVisibility(View.INVISIBLE);
            holder.liveText.setVisibility(View.INVISIBLE);

            ConfigPack_Struct_Def.RES_CHANNEL_INFO info = (ConfigPack_Struct_Def.RES_CHANNEL_INFO) nodes.get(position);
            ((ChannelHolder) holder).nameText.setText(info.getNodeName());
            ((ChannelHolder) holder).nameText.setSelected(true);// 文字多时实现跑马灯的效果

            if (info.isOnLine()) {
                holder.iconView.setImageResource(R.drawable.platform_channel_online);
                holder.alarmIcon.setImageResource(R.mipmap.icon_wifi_connect);
                holder.stateText.setText(R.string.common_str_online);
                ((ChannelHolder) holder).stateIcon.setImageResource(R.drawable.common_circle_green);
            } else {
                holder.iconView.setImageResource(R.drawable.platform_channel_offline);
                holder.alarmIcon.setImageResource(R.mipmap.icon_wifi_unconnect);
                holder.stateText.setText(R.string.common_str_offline);
                ((ChannelHolder) holder).stateIcon.setImageResource(R.drawable.common_circle_red);
            }

            if (info.isAttention()) {
                holder.collectionText.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.mipmap.icon_collected, context.getResources().newTheme()), null, null, null);
            } else {
                holder.collectionText.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.mipmap.icon_collect, context.getResources().newTheme()), null, null, null);
            }

            // The collect action reports the node alone and skips the online check, so offline
            // channels can use it too.
            holder.collectionText.setOnClickListener(v -> {
                if (Throttle.isCalledWithin(500L)) {
                    return;
                }

                if (listener != null) {
                    listener.onNodeClick(info);
                }
            });

            ((ChannelHolder) holder).contentLayout.setOnClickListener(v -> {
                if (!info.isOnLine()) {
                    ToastHelper.showToast(context.getString(R.string.common_warr_str_channel_offline));
                    return;
                }

                if (Throttle.isCalledWithin(500L)) {
                    return;
                }

                if (listener != null) {
                    // The index is the row's current adapter position in nodes, read at tap time.
                    listener.onNodeClick(info, holder.getAdapterPosition());
                }
            });
        }
    }

    @NonNull
    @Override
    public NodeHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Node type 3 gets the channel layout and any other type the device layout, matching the
        // instanceof checks in onBindViewHolder.
        if (viewType == 3) {
            // 通道
            return new ChannelHolder(inflater.inflate(R.layout.common_item_channel, parent, false));
        } else {
            // 设备
            return new DeviceHolder(inflater.inflate(R.layout.common_item_device, parent, false));
        }
    }

    /**
     * Reads guid's online state from AppState.currentConfig, defaulting to false when no config is
     * loaded; guid must be non-null because equals is called on it.
     */
    public void updateOnlineState(GUID guid) {
        // 获取设备或通道是否在线
        ConfigPack configPack = AppState.currentConfig;
        boolean isOnline = false;
        if (configPack != null) {
            isOnline = configPack.getOrganizeNodeOnLineState(guid);
        }

        if (nodes != null && nodes.size() > 0) {
            for (int i = 0; i < nodes.size(); i++) {
                // Children are searched only under expanded nodes; for a collapsed node only its
                // own id is compared, so a channel under a collapsed device keeps its old flag.
                if (nodes.get(i).isExpands()) {
                    if (guid.equals(nodes.get(i).getId())) {
                        nodes.get(i).setOnLine(isOnline);
                        notifyItemChanged(i);
                        // A top-level match ends the whole search.
                        return;
                    } else if (nodes.get(i).getChildNodes() != null) {
                        for (int j = 0; j < nodes.get(i).getChildNodes().size(); j++) {
                            if (guid.equals(((TreeNode) nodes.get(i).getChildNodes().get(j)).getId())) {
                                ((TreeNode) nodes.get(i).getChildNodes().get(j)).setOnLine(isOnline);
                                // Refreshing row i rebinds the device, which hands the nested
                                // adapter a new copy of the children holding the changed object.
                                // break leaves only the inner loop, so later rows are still
                                // checked. Example: a guid matching child 1 of expanded device 0
                                // updates that child, notifies row 0, then keeps comparing devices
                                // 1, 2 and onward.
                                notifyItemChanged(i);
                                break;
                            }
                        }
                    }

                } else if (guid.equals(nodes.get(i).getId())) {
                    nodes.get(i).setOnLine(isOnline);
                    notifyItemChanged(i);
                    return;
                }
            }
        }
    }

    /**
     * 更新关注状态
     */
    public void updateAttention(TreeNode node, Boolean isAttention) {
        // A null node or null id returns without touching any row.
        if (node == null || node.getId() == null) {
            return;
        }

        GUID id = node.getId();

        if (nodes != null && nodes.size() > 0) {
            for (int i = 0; i < nodes.size(); i++) {
                // Uses the same search as updateOnlineState: top-level ids first, children only
                // under expanded nodes, and a refresh of the owning top-level row.
                if (nodes.get(i).isExpands()) {
                    if (id.equals(nodes.get(i).getId())) {
                        nodes.get(i).setAttention(isAttention);
                        notifyItemChanged(i);
                        return;
                    } else if (nodes.get(i).getChildNodes() != null) {
                        for (int j = 0; j < nodes.get(i).getChildNodes().size(); j++) {
                            if (id.equals(((TreeNode) nodes.get(i).getChildNodes().get(j)).getId())) {
                                ((TreeNode) nodes.get(i).getChildNodes().get(j)).setAttention(isAttention);
                                notifyItemChanged(i);
                                break;
                            }
                        }
                    }

                } else if (id.equals(nodes.get(i).getId())) {
                    nodes.get(i).setAttention(isAttention);
                    notifyItemChanged(i);
                    return;
                }
            }
        }
    }

    /**
     * The two-argument form carries a position for body taps; the one-argument form is used for
     * the collect action.
     */
    public interface OnNodeClickListener {
        /**
         * 设备树节点点击
         */
        void onNodeClick(TreeNode node, int index);

        void onNodeClick(TreeNode node);
    }

    /**
     * Views shared by device and channel rows; an id missing from the inflated layout leaves its
     * field null.
     */
    static class NodeHolder extends RecyclerView.ViewHolder {
        ConstraintLayout contentLayout;

        AppCompatImageView iconView;
        AppCompatTextView stateText;
        AppCompatImageView alarmIcon;
        AppCompatTextView liveText;
        AppCompatTextView playbackText;
        AppCompatTextView collectionText;

        RecyclerView channelList;

        public NodeHolder(@NonNull View itemView) {
            super(itemView);
            contentLayout = itemView.findViewById(R.id.cl_content);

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

    /**
     * Adds the device name and the coloured status dot, looked up by device-specific ids.
     */
    static class DeviceHolder extends NodeHolder {
        AppCompatTextView nameText;
        AppCompatImageView stateIcon;

        public DeviceHolder(@NonNull View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.tv_deviceName);
            stateIcon = itemView.findViewById(R.id.iv_state);
        }
    }

    /**
     * Adds the channel name and the coloured status dot on top of the shared views.
     */
    static class ChannelHolder extends NodeHolder {
        AppCompatTextView nameText;
        AppCompatImageView stateIcon;

        public ChannelHolder(@NonNull View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.tv_channelName);
            stateIcon = itemView.findViewById(R.id.iv_state);
        }
    }
}
