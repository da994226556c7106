package com.cg.media.attention.listener;

import com.zalvoto.f_tvt_base.bean.device.TreeNode;

/**
 * 监听收藏页item事件
 */

public interface AttentionItemListener {
    /**
     * 节点点击时间,可能选择的是设备，或者通道
     */
    void onNodeClick(TreeNode treeNode, int position);

    /**
     * 播放时间，无论是设备类型还是通道类型
     */
    public void onNodePlay(TreeNode node, int position);
}
