package com.cg.media.base.contract;

import com.cg.media.base.event.MessageReceiver;
import com.cg.media.search.ui.OrganizationDialog;
import com.cg.media.widget.videoview.bean.ScreenState;

/**
 * 回放视图
 */
public interface PlaybackViewContract extends MessageReceiver {

    /**
     * 显示时间轴
     */
    void showTimeline();

    /**
     * 重置时间轴
     */
    void resetTimeline();

    /**
     * 隐藏时间轴
     */
    void hideTimeline();

    /**
     * 销毁
     */
    void onDestroy();

    /**
     * 获取查询弹窗
     */
    OrganizationDialog getSearchDialog();

    /**
     * 更新窗口
     * @param index index
     * @param flag flag
     * @param screenState screenState
     */
    void updateWindow(int index, int flag, ScreenState screenState);

    /**
     * 关闭回放
     */
    void closePlayback();

    /**
     * 停止回放
     */
    void stopPlayback();

    /**
     * 刷新时间轴
     */
    void refreshTimeline();

    /**
     * 开始回放
     */
    void startPlayback();

    /**
     * 获取当前元素id
     */
    int getParentViewId();

    /**
     * 暂停回放
     */
    void pausePlayback();

    /**
     * 继续回放
     */
    void resumePlayback();
}
