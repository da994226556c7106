/*
 * Abstract contract a talk presenter drives: requestTalk opens a session, startTalk begins
 * capture, reset pauses it, stopTalk ends the session and release frees the worker; server replies
 * come back through the given BaseObserver.
 */
package com.cg.media.talk.contract;

import android.os.Message;

import com.cg.media.widget.videoview.bean.TalkState;
import com.zalvoto.f_tvt_base.base.mvp.NamedBase;
import com.zalvoto.f_tvt_base.bean.device.TreeNode;
import com.zalvoto.f_tvt_net.callback.BaseObserver;

public abstract class TalkController extends NamedBase {

    /**
     * Pauses capture while the opened session stays open.
     */
    public abstract void reset();

    /**
     * 发送请求对讲命令
     */
    public abstract void requestTalk(TreeNode channelNode,BaseObserver<byte[]> observer);
    /**
     * 开始录音进行对讲
     */
    public abstract void startTalk(TalkBasePresenter presenter);
    /**
     * 停止对讲
     */
    public abstract void stopTalk(TreeNode talkInfo, BaseObserver<byte[]> observer);
    /**
     * 释放
     */
    public abstract void release();

    /**
     * Builds the message the presenter dispatches when talk stops.
     */
    public abstract Message buildTalkMessage(int parentId, TalkState state);

}
