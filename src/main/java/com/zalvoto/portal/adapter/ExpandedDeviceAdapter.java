/*
 * Reuses every DeviceAdapter rule for binding and clicks and changes only how channel rows are
 * inflated. Type 3 gets the expanded channel layout, while devices and areas keep the base
 * layouts.
 */
package com.zalvoto.portal.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.zalvoto.f_tvt_base.bean.device.TreeNode;
import com.zalvoto.portal.R;

import java.util.List;

public class ExpandedDeviceAdapter extends DeviceAdapter {
    public ExpandedDeviceAdapter(Context context, List<TreeNode> items) {
        super(context, items);
    }

    @NonNull
    @Override
    public NodeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(viewType == 3){//通道
            // This layout must still hold the ids that ChannelViewHolder and the channel bind
            // branch read.
            return new ChannelViewHolder(inflater.inflate(R.layout.common_item_channel_expand,parent,false));
        }else if(viewType == 2){//设备
            return new DeviceViewHolder(inflater.inflate(R.layout.common_item_device,parent,false));
        }else{//区域
            return new AreaViewHolder(inflater.inflate(R.layout.common_item_area,parent,false));

        }
    }
}
