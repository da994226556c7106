/*
 * Declares an abstract view-bound presenter with per-node commands to remove, select, hide and
 * show a tree node, plus one to clear all nodes.
 */
package com.zalvoto.portal.base;

import com.zalvoto.f_tvt_base.base.mvp.BasePresenter;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;
import com.zalvoto.f_tvt_base.bean.device.TreeNode;

/**
 * 类 描 述: 需要在树状结构的view上执行的命令
 */

public abstract class NodeTreeViewPresenter<V extends BaseView> extends BasePresenter<V> {
    public abstract void removeNode(TreeNode treeNode);

    public abstract void clearNodes();

    public abstract void selectNode(TreeNode treeNode);

    public abstract void hideNode(TreeNode treeNode);

    public abstract void showNode(TreeNode treeNode);
}
