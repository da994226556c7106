package com.cg.media.base.contract;

import com.cg.media.base.event.MessageReceiver;

/**
 * 窗口
 */
public interface ViewIdContract extends MessageReceiver {

    /**
     * 获取当前视图id
     */
    int getViewId();

    /**
     * on preview reset
     */
    void onPreviewReset();

    /**
     * show ctrl view
     */
    void showCtrlView();

    /**
     * border active
     * @return active
     */
    boolean isBorderActive();

    /**
     * play end
     */
    void onPlayEnd();

    /**
     * hide ctrl view
     */
    void hideCtrlView();

    /**
     * close channel dialog
     */
    void showCloseChannelDialog();
}
