package com.cg.media.base.contract;

import com.cg.media.base.event.MessageReceiver;
import com.cg.media.search.ui.OrganizationDialog;
import com.cg.media.widget.videoview.bean.ScreenState;

/**
 * 回放视图
 */
public interface PlaybackViewContract extends MessageReceiver {

    /**
     * 单窗口: 大的加号图标
     */
    void showAddBigIcon();

    /**
     * 多窗口: 中等加号图标
     */
    void showAddMiddleIcon();

    /**
     * 显示加载中
     */
    void showLoading();

    /**
     * 销毁
     */
    void onDestroy();

    /**
     * 获取查询弹窗
     */
    OrganizationDialog getOrganizationDialog();

    /**
     * 更新窗口
     * @param index index
     * @param flag flag
     * @param screenState screenState
     */
    void showOrganizeFragment(int index, int flag, ScreenState screenState);

    /**
     * 隐藏加号
     */
    void hideImage();

    /**
     * 空闲: 显示加号
     */
    void showIdleView();

    /**
     * 播放中: 隐藏整个视图
     */
    void hide();

    /**
     * 显示视图
     */
    void show();

    /**
     * 获取当前元素id
     */
    int getParentViewId();

    /**
     * 隐藏加载中
     */
    void resetPlayView();

    /**
     * 隐藏提示
     */
    void clearPlayState();
}
