/*
 * Contract for the live tab presenter. It supplies page types and player modes, loads node lists
 * per page, filters nodes, adds channels to named groups, and builds node and mode Messages.
 */
package com.zalvoto.b_tvt_live.mvp.contract;

import android.os.Message;

import com.cg.media.widget.videoview.bean.PlayerMode;
import com.zalvoto.b_tvt_live.live.bean.PageType;
import com.zalvoto.f_tvt_base.base.mvp.NamedBase;
import com.zalvoto.f_tvt_base.bean.device.TreeNode;
import com.zalvoto.f_tvt_net.callback.BaseObserver;

import io.reactivex.Observer;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 直播视图列表presenter
 */
public abstract class LiveTabPresenter extends NamedBase {

    public abstract ArrayList<PageType> getPageTypes();

    public abstract ArrayList<PlayerMode> getPlayerModes();

    /**
     * In LiveTabPresenterImpl the parent is read only for the tree page type, and the observer
     * gets exactly one list on the main thread.
     */
    public abstract void loadPageNodes(PageType pageType, TreeNode parent, Observer<List<TreeNode>> observer);

    public abstract List<TreeNode> getCurrentNodes();

    public abstract List<TreeNode> filterNodes(List<TreeNode> mAllNodes, TreeNode parent);

    /**
     * In LiveTabPresenterImpl the observer receives true when the channel was added to the group,
     * and false when an existing entry was removed.
     */
    public abstract void addChannelToGroup(TreeNode treeNode, String groupName, BaseObserver<Boolean> observer);

    public abstract Message buildNodeMessage(TreeNode treeNode);

    public abstract Message buildModeMessage(PlayerMode playerMode);
}
