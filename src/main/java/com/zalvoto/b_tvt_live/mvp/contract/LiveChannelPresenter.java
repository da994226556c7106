/*
 * Contract for a live window presenter. Subclasses load a channel's TreeNode asynchronously into
 * an RxJava Observer, and build Android Messages for stop, point, screen-state and channel events.
 */
package com.zalvoto.b_tvt_live.mvp.contract;

import android.graphics.Point;
import android.os.Message;

import com.cg.media.widget.videoview.bean.ScreenState;
import com.zalvoto.f_tvt_base.base.mvp.NamedBase;
import com.zalvoto.f_tvt_base.bean.device.TreeNode;

import io.reactivex.Observer;

/**
 * @Description: 直播窗口Presenter抽象类
 */
public abstract class LiveChannelPresenter extends NamedBase {

    public abstract void loadChannelInfo(String channelGuid, Observer<TreeNode> callBack);

    public abstract Message buildStopMessage();

    public abstract Message buildPointMessage(Point point);

    public abstract Message buildScreenMessage(ScreenState screenState);

    public abstract Message buildChannelMessage(TreeNode treeNode);
}
