/*
 * View contract for live navigation. It holds and shows a TreeNode list, with empty, loading and
 * toast states, and offers player modes and page types to choose from. It also reports the page
 * index and split-screen state, hides its nav bar, stops play, and forwards Messages.
 */
package com.zalvoto.b_tvt_live.mvp.contract;

import android.os.Message;

import com.cg.media.widget.videoview.bean.PlayerMode;
import com.zalvoto.b_tvt_live.live.bean.PageType;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;
import com.zalvoto.f_tvt_base.bean.device.TreeNode;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 直播导航
 */
public interface LiveNavView extends BaseView {


    List<TreeNode> getNodes();

    void setTitle(String s);

    void showNodes(List<TreeNode> children);

    void notifyDataChanged();

    void showEmpty();

    void showPlayerModes(ArrayList<PlayerMode> playerModes);

    void showPageTypes(ArrayList<PageType> pageTypes);

    int getPageIndex();

    boolean isSplitScreen();

    void clearNodes();

    void dispatchMessage(Message message);

    void hideNavBar();

    void updateNodes(List<TreeNode> treeNodes);

    void resetSelection();

    void stopPlay();

    void showToast(String msg);

    void showLoading();
}
