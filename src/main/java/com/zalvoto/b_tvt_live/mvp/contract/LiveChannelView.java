/*
 * View contract for a live window that refreshes or clears its players, shows a title, sets a
 * split mode, and receives dispatched Messages and state Messages.
 */
package com.zalvoto.b_tvt_live.mvp.contract;

import android.os.Message;

import com.zalvoto.f_tvt_base.base.mvp.BaseView;

/**
 * @Description: 窗口视图接口
 */
public interface LiveChannelView extends BaseView {

    void refreshPlayers();

    void clearPlayers();


    /**
     * 显示窗口标题
     */
    void showTitle(String title);

    /**
     * 设置窗口布局模式
     */
    void setSplitMode(int splitModel);

    /**
     * 分发窗口消息
     */
    void dispatchMessage(Message message);

    /**
     * 分发窗口的状态
     */

    void onStateMessage(Message message);
}
