/*
 * Declares a tree view that hands its current node list to the presenter and shows child nodes,
 * selected nodes and a title.
 */
package com.zalvoto.portal.base;

import com.zalvoto.f_tvt_base.base.mvp.BaseView;
import com.zalvoto.f_tvt_base.bean.device.TreeNode;

import java.util.List;

/**
 * 类 描 述: 需要树状view完成的工作
 */

public interface NodeTreeView extends BaseView {


    List<TreeNode> getNodeList();

    /**
     * 显示子节点，要求显示成列表的方式
     */
    void showChildNodes(List<TreeNode> list);

    void showSelectedNodes(List<TreeNode> treeNodeList);

    void showTitle(String nodeName);
}
