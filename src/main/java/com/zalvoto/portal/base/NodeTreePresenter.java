/*
 * Declares the node-tree presenter contract for hierarchical navigation: a root list, updating the
 * picked-node path, and child loading that reports through an observer.
 */
package com.zalvoto.portal.base;

import com.zalvoto.f_tvt_base.base.mvp.NamedBase;
import com.zalvoto.f_tvt_base.bean.device.TreeNode;
import com.zalvoto.f_tvt_net.callback.BaseObserver;

import java.util.List;

public abstract class NodeTreePresenter extends NamedBase {

    /**
     * 获取层级菜单的根目录
     */
    public abstract List<TreeNode> getRootNodes();

    /**
     * 根据新点击的节点对节点列表进行更新
     */
    public abstract List<TreeNode> updateNodeList(List<TreeNode> list, TreeNode node);

    /**
     * 加载子节点
     */
    public abstract void loadChildNodes(TreeNode parent, BaseObserver<List<TreeNode>> observer);

    /**
     * The outcome of a rename is reported as a Boolean through the observer rather than returned.
     */
    public abstract void renameNode(TreeNode treeNode, String alias, BaseObserver<Boolean> observer);
}
