/*
 * Declares the data operations of the attention page. They build the root node list, load a node's
 * children asynchronously through an Rx Observer, and add or remove a node in a named group. They
 * also compute the next node path and build playback Messages that the view dispatches.
 */
package com.cg.media.attention.contract;

import android.os.Message;

import com.zalvoto.f_tvt_base.base.mvp.NamedBase;
import com.zalvoto.f_tvt_base.bean.device.TreeNode;
import com.zalvoto.f_tvt_net.callback.BaseObserver;

import io.reactivex.Observer;

import java.util.List;

/**
 * 收藏页甩尾的数据
 */

public abstract class AttentionModel extends NamedBase {

    /**
     * 获取一级根节点
     */
    public abstract List<TreeNode> getRootNodes();

    /**
     * 获取子节点
     */
    public abstract void loadChildNodes(final TreeNode node, Observer<List<TreeNode>> observer);

    /**
     * 添加到收藏分组,已收藏时移除
     * @param node 要收藏的节点
     * @param groupName 分组名称
     * @param observer 回调
     */
    public abstract void addToAttentionGroup(final TreeNode node, String groupName ,BaseObserver<Boolean> observer);

    /**
     * 添加节点,返回新的节点队列
     */
    public abstract List<TreeNode> updateNodeList(List<TreeNode> nodes, TreeNode node);

    /**
     * 获取消息，发出去立即播放
     */
    public abstract Message getAttentionMessage(TreeNode node);
    /**
     * This is the live-play counterpart of getAttentionMessage, and the presenter picks between
     * the two by play style.
     */
    public abstract Message getChannelMessage(TreeNode node);
}
