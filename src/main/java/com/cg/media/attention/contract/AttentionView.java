/*
 * Declares what the attention presenter drives on screen: the current node list it reads and
 * replaces, child lists it shows, refresh, error and toast output, and dispatch of playback
 * Messages built by the model.
 */
package com.cg.media.attention.contract;

import android.os.Message;

import com.zalvoto.f_tvt_base.base.mvp.BaseView;
import com.zalvoto.f_tvt_base.bean.device.TreeNode;

import java.util.List;

/**
 * 收藏页,显示的内容
 */
public interface AttentionView extends BaseView {

    /**
     * 显示节点
     */
    void showNodes(List<TreeNode> nodes);

    /**
     * 刷新显示
     */
    void refreshView();

    /**
     * 显示错误信息
     */
    void showError(String message);

    /**
     * 取整个list
     */
    List<TreeNode> getSelectedNodes();

    /**
     * 设置整个list
     */
    void setNodes(List<TreeNode> nodes);

    /**
     * 发送消息
     */
    void dispatchMessage(Message message);

    void showToast(String str);
}
