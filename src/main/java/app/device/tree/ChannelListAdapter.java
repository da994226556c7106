/*
 * Shows the channels under one device as a flat RecyclerView list, one expanded-channel row per
 * node. Each bind paints the name, the online or offline icons and state text, and the collect
 * icon, then wires two taps to the registered OnChannelClickListener. The collect text reports the
 * node alone, while the row body reports the node with its current adapter position, and only for
 * online channels. setData refills the list in place and redraws every row.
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
import androidx.recyclerview.widget.RecyclerView;

import com.cg.media.R;
import com.zalvoto.common.util.ToastHelper;
import com.zalvoto.f_tvt_base.bean.device.TreeNode;
import com.zalvoto.f_tvt_base.bean.nvms.ConfigPack_Struct_Def;
import com.zalvoto.f_tvt_base.utils.Throttle;

import java.util.ArrayList;
import java.util.List;

/**
 * 通道列表
 */
public class ChannelListAdapter extends RecyclerView.Adapter<ChannelListAdapter.BaseChannelHolder> {

    private Context context;

    /**
     * Built once from the context in the constructor and reused for every row inflation.
     */
    private LayoutInflater inflater;

    private OnChannelClickListener listener;

    /**
     * Held by reference as given to the constructor; setData clears and refills this same list
     * object, so a caller still holding that list sees it change.
     */
    private List<TreeNode> nodes;

    public ChannelListAdapter(Context mContext, List<TreeNode> mData) {
        nodes = mData;
        context = mContext;

        inflater = LayoutInflater.from(context);
    }


    @Override
    public void onBindViewHolder(@NonNull BaseChannelHolder holder, int position) {
        // Live and playback labels are hidden on every bind; INVISIBLE keeps their space, so the
        // row layout does not shift.
        holder.playbackText.setVisibility(View.INVISIBLE);
        holder.liveText.setVisibility(View.INVISIBLE);

        // Every node must be a RES_CHANNEL_INFO or this cast throws. The casts to
        // ExpandedChannelHolder below always hold, because onCreateViewHolder only builds that
        // type.
        ConfigPack_Struct_Def.RES_CHANNEL_INFO info = (ConfigPack_Struct_Def.RES_CHANNEL_INFO) nodes.get(position);
        ((ExpandedChannelHolder) holder).nameText.setText(info.getNodeName());
        ((ExpandedChannelHolder) holder).nameText.setSelected(true);// 文字多时实现跑马灯的效果

        // Both branches set all four status views, so a recycled row never keeps the previous
        // channel's state.
        if (info.isOnLine()) {
            holder.iconView.setImageResource(R.drawable.platform_channel_online);
            holder.alarmIcon.setImageResource(R.mipmap.icon_wifi_connect);
            holder.stateText.setText(R.string.common_str_online);
            ((ExpandedChannelHolder) holder).stateIcon.setImageResource(R.drawable.common_circle_green);
        } else {
            holder.iconView.setImageResource(R.drawable.platform_channel_offline);
            holder.alarmIcon.setImageResource(R.mipmap.icon_wifi_unconnect);
            holder.stateText.setText(R.string.common_str_offline);
            ((ExpandedChannelHolder) holder).stateIcon.setImageResource(R.drawable.common_circle_red);
        }

        // The attention flag picks the filled or empty collect icon, drawn at the start of the
        // text and resolved against a fresh theme from the same resources.
        if (info.isAttention()) {
            holder.collectionText.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.mipmap.icon_collected, context.getResources().newTheme()), null, null, null);
        } else {
            holder.collectionText.setCompoundDrawablesWithIntrinsicBounds(context.getResources().getDrawable(R.mipmap.icon_collect, context.getResources().newTheme()), null, null, null);
        }

        // There is no online check here, so the collect action also works for offline channels.
        holder.collectionText.setOnClickListener(v -> {
            if (Throttle.isCalledWithin(500L)) {
                return;
            }

            if (listener != null) {
                listener.onChannelClick(info);
            }
        });

        ((ExpandedChannelHolder) holder).contentLayout.setOnClickListener(v -> {
            // Offline channels only get a toast and never reach the listener.
            if (!info.isOnLine()) {
                ToastHelper.showToast(context.getString(R.string.common_warr_str_channel_offline));
                return;
            }

            if (Throttle.isCalledWithin(500L)) {
                return;
            }

            if (listener != null) {
                // getAdapterPosition is read at tap time, so the index is the row's current place
                // in this channel list, not the bind-time position and not an index into any outer
                // list.
                listener.onChannelClick(info, holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return nodes == null ? 0 : nodes.size();
    }

    /**
     * Creates the list on first use when the constructor got null, then clears and refills it; a
     * null mData leaves it empty. Passing nodes itself would be emptied by clear before addAll,
     * and DeviceTreeAdapter passes a new ArrayList each time.
     */
    public void setData(List<TreeNode> mData) {
        if (nodes == null) {
            nodes = new ArrayList<>();
        }
        nodes.clear();

        if (mData != null) {
            nodes.addAll(mData);
        }

        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnChannelClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public BaseChannelHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the one expanded-channel layout, whatever the viewType.
        return new ExpandedChannelHolder(inflater.inflate(R.layout.common_item_channel_expand, parent, false));
    }

    public interface OnChannelClickListener {
        /**
         * 设备树节点点击
         */
        void onChannelClick(TreeNode node, int index);

        void onChannelClick(TreeNode node);
    }

    /**
     * Looks up the views shared by channel rows; an id absent from the inflated layout leaves its
     * field null.
     */
    static class BaseChannelHolder extends RecyclerView.ViewHolder {
        ConstraintLayout contentLayout;

        AppCompatImageView iconView;
        AppCompatTextView stateText;
        AppCompatImageView alarmIcon;
        AppCompatTextView liveText;
        AppCompatTextView playbackText;
        AppCompatTextView collectionText;

        public BaseChannelHolder(@NonNull View itemView) {
            super(itemView);
            contentLayout = itemView.findViewById(R.id.cl_content);

            iconView = itemView.findViewById(R.id.iv_icon);
            stateText = itemView.findViewById(R.id.tv_state);
            alarmIcon = itemView.findViewById(R.id.iv_alarmIcon);

            liveText = itemView.findViewById(R.id.tv_live);
            playbackText = itemView.findViewById(R.id.tv_playback);
            collectionText = itemView.findViewById(R.id.tv_collection);
            AppCompatTextView shareText = itemView.findViewById(R.id.tv_share);

            RecyclerView channelList = itemView.findViewById(R.id.rv_channel);
        }
    }

    /**
     * Adds the channel name and the coloured status dot on top of the shared views.
     */
    static class ExpandedChannelHolder extends BaseChannelHolder {
        AppCompatTextView nameText;
        AppCompatImageView stateIcon;

        public ExpandedChannelHolder(@NonNull View itemView) {
            super(itemView);

            nameText = itemView.findViewById(R.id.tv_channelName);
            stateIcon = itemView.findViewById(R.id.iv_state);
        }
    }
}
