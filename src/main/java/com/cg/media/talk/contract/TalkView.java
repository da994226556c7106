/*
 * View callbacks the talk presenter uses to show status text and audio level, pass player messages
 * on, and reset or close the talk UI.
 */
package com.cg.media.talk.contract;

import android.os.Message;

import com.zalvoto.f_tvt_base.base.mvp.BaseView;

public interface TalkView extends BaseView {

    /**
     * 展示状态
     */
    void showStatus(String status);

    /**
     * 关闭对讲功能
     */
    void onTalkClosed();

    /**
     * 显示波形状态
     */
    void showAudioLevel(double db);

    /**
     * Receives player control messages such as the audio-stop and talk-STOP messages the presenter
     * builds.
     */
    void dispatchMessage(Message message);

    /**
     * ID the presenter passes when it builds player messages.
     */
    int getParentViewId();

    void resetTalkUi();

}
