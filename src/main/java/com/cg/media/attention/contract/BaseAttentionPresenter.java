/*
 * Abstract presenter contract for the attention page, bound to any BaseView, covering node
 * selection and loading, refresh, playing or navigating into a node, and adding or removing
 * attention for a node.
 */
package com.cg.media.attention.contract;

import com.zalvoto.f_tvt_base.base.mvp.BasePresenter;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;
import com.zalvoto.f_tvt_base.bean.device.TreeNode;

/**
 * 处理点击逻辑
 */

public abstract class BaseAttentionPresenter<V extends BaseView> extends BasePresenter<V> {

    abstract public void selectNode(TreeNode treeNode);

    abstract public void loadNodes();

    abstract public void refresh();


    /**
     * 尝试播放
     *
     * @param playStyle 播放类型 {@link com.cg.media.widget.videoview.bean.PlayStyle}
     */
    public abstract void playNode(TreeNode node, int playStyle);

    public abstract void attentionNode(TreeNode node);

    public abstract void cancelAttention(TreeNode node);
}
