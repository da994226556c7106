/*
 * Abstract core live presenter bound to a BaseView. Subclasses play, select and capture TreeNodes,
 * load pages by PageType under a parent node, switch the player mode, start and stop playback, and
 * handle Messages.
 */
package com.zalvoto.b_tvt_live.mvp.contract;

import android.os.Message;

import com.cg.media.widget.videoview.bean.PlayerMode;
import com.zalvoto.b_tvt_live.live.bean.PageType;
import com.zalvoto.f_tvt_base.base.mvp.BasePresenter;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;
import com.zalvoto.f_tvt_base.bean.device.TreeNode;

/**
 * @Description: 直播核心Presenter
 */
public abstract class LiveCorePresenter<V extends BaseView> extends BasePresenter<V> {

    public abstract void playNode(TreeNode treeNode);

    public abstract void handleMessage(Message message);

    public abstract void setPlayerMode(PlayerMode playerMode);

    public abstract void loadPage(PageType pageType, TreeNode parent);

    public abstract void selectNode(TreeNode treeNode);

    public abstract void startPlay();

    public abstract void stopPlay();

    public abstract void captureNode(TreeNode nodeFindById);
}
