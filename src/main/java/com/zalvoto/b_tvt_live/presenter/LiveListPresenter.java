/*
 * Drives the live navigation view: shows page types, loads tree or other pages into it, filters
 * nodes when one is selected, and turns node or mode choices into messages the view dispatches. A
 * message with arg1 1048834 shows the cached player modes, or clears the nodes in split screen,
 * and starts a 10-second timer that clears the nodes once; stopPlay starts the same timer. Page
 * loads run through the tab data source, and their subscription is kept in loadDisposable so a new
 * load cancels the one still running. captureNode adds a node to the "DEFAULT" group and sends a
 * local broadcast on success.
 */
package com.zalvoto.b_tvt_live.presenter;

import android.content.Intent;
import android.os.Message;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cg.media.widget.videoview.bean.PlayerMode;
import com.zalvoto.b_tvt_live.DelegateApplication;
import com.zalvoto.b_tvt_live.R;
import com.zalvoto.b_tvt_live.live.bean.PageType;
import com.zalvoto.b_tvt_live.mvp.contract.LiveCorePresenter;
import com.zalvoto.b_tvt_live.mvp.contract.LiveNavView;
import com.zalvoto.b_tvt_live.mvp.contract.LiveTabPresenter;
import com.zalvoto.b_tvt_live.mvp.impl.LiveTabPresenterImpl;
import com.zalvoto.f_tvt_base.bean.device.TreeNode;
import com.zalvoto.f_tvt_base.utils.NetworkConstants;
import com.zalvoto.f_tvt_log.Logger;
import com.zalvoto.f_tvt_net.callback.BaseObserver;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

public class LiveListPresenter extends LiveCorePresenter<LiveNavView> {
    private final LiveTabPresenter dataSource = new LiveTabPresenterImpl();

    /**
     * Pending one-shot timer that clears the view's nodes, or null when none is running.
     */
    private Disposable intervalDisposable;
    /**
     * Subscription of the page load in flight, set in onSubscribe and disposed before the next
     * load starts.
     */
    private Disposable loadDisposable = null;

    /**
     * Filled from the data source on first use and reused afterwards.
     */
    private ArrayList<PlayerMode> playerModes;


    /**
     * Disposing any running timer first leaves at most one pending clear, so each call pushes the
     * clear to 10 seconds after the latest call.
     */
    private void restartTimer() {
        if (intervalDisposable != null && !intervalDisposable.isDisposed()) {
            Logger.log("intervalHiddenWindowTypeView reset");
            intervalDisposable.dispose();
            intervalDisposable = null;
        }
        intervalDisposable = Observable.interval(10, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    if (getView() != null) {
                        getView().clearNodes();
                    }
                    // The interval would tick every 10 seconds. Disposing it on the first tick
                    // makes it fire once.
                    intervalDisposable.dispose();
                    intervalDisposable = null;
                });
    }

    private void reloadHistoryPage() {
        // Only reloads while the view is on the history page; other pages ignore the message.
        if (getView() == null || getView().getPageIndex() != PageType.LIVE_HISTORY.getType()) {
            return;
        }
        if (getView() == null || getView().getActivity2() == null) {
            return;
        }
        // The load is posted to the activity's UI thread with a null node, so the history page is
        // fetched again from the data source.
        getView().getActivity2().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadPage(PageType.LIVE_HISTORY, null);
            }
        });
    }

    private void loadPlayerModes() {
        if (playerModes == null) {
            playerModes = dataSource.getPlayerModes();
        }
        if (getView() != null) {
            // In split screen the mode list is not shown at all and the nodes are cleared at once,
            // with no timer.
            if (getView().isSplitScreen()) {
                getView().clearNodes();
            } else {
                getView().showPlayerModes(playerModes);
                restartTimer();
            }
        }
    }

    @Override
    public void handleMessage(Message message) {
        if (message == null) {
            return;
        }
        // arg1 1048834 shows player modes and 1049603 reloads the history page. Every other value
        // is ignored.
        switch (message.arg1) {
            case 1048834:
                loadPlayerModes();
                break;
            default:
                if (message.arg1 == 1049603) {
                    reloadHistoryPage();
                }
                break;
        }
    }

    @Override
    public void loadPage(PageType pageType, TreeNode node) {
        // A null page type only shows a no-data toast; nothing is loaded.
        if (pageType == null) {
            if (getView() != null) {
                getView().showToast(DelegateApplication.getDelegate().mApplication.getString(R.string.str_common_noData));
            }
            return;
        }

        // Non-tree pages are emptied before loading, while the tree page keeps its list and is
        // only told to refresh.
        if (pageType.getType() != PageType.LIVE_TREE.getType()) {
            if (getView() != null) {
                getView().showEmpty();
            }
        } else {
            if (getView() != null) {
                getView().notifyDataChanged();
            }
        }
        // The tree page with no node needs no fetch. It redisplays the view's nodes, or the data
        // source's current nodes when the view holds none.
        if (pageType.getType() == PageType.LIVE_TREE.getType() && node == null) {
            if (getView() != null) {
                showList(getView().getNodes() == null ? dataSource.getCurrentNodes() : getView().getNodes());
            }
            return;
        }
        // Cancels a previous load so its results can't arrive after this page's.
        if (loadDisposable != null && !loadDisposable.isDisposed()) {
            loadDisposable.dispose();
            loadDisposable = null;
        }
        if (getView() != null) {
            getView().showLoading();
            getView().getActivity2().showLoadingDialog(NetworkConstants.networkLimit);
        }
        dataSource.loadPageNodes(pageType, node, new Observer<List<TreeNode>>() {
            @Override
            public void onSubscribe(@NotNull Disposable d) {
                loadDisposable = d;
            }

            @Override
            public void onNext(@NotNull List<TreeNode> treeNodes) {
                // An empty result is routed into this observer's onError with the no-data text, so
                // the loading dialog is dismissed and a toast shown instead of an empty list.
                if (treeNodes.size() == 0) {
                    onError(new IllegalArgumentException(DelegateApplication.getDelegate().mApplication.getString(R.string.str_common_noData)));
                    return;
                }
                if (getView() != null) {
                    getView().hideNavBar();
                    getView().showNodes(treeNodes);
                }
            }

            @Override
            public void onError(@NotNull Throwable e) {
                if (getView() != null) {
                    getView().getActivity2().dismissLoadingDialog();
                    getView().showToast(e.getMessage());
                }
            }

            @Override
            public void onComplete() {
                if (getView() != null) {
                    getView().getActivity2().dismissLoadingDialog();
                }
            }
        });
    }

    @Override
    public void setPlayerMode(PlayerMode playerMode) {
        if (getView() != null) {
            // Player mode changes go out as a message built by the data source and dispatched
            // through the view.
            getView().dispatchMessage(dataSource.buildModeMessage(playerMode));
        }
    }

    @Override
    public void startPlay() {
        if (getView() != null) {
            getView().showPageTypes(dataSource.getPageTypes());
        }
    }

    @Override
    public void stopPlay() {
        // Stopping playback schedules the nodes to be cleared 10 seconds later.
        restartTimer();
    }

    private void showList(List<TreeNode> nodes) {
        if (getView() != null) {
            getView().updateNodes(nodes);
        }
    }

    @Override
    public void selectNode(TreeNode node) {
        if (getView() != null) {
            // Shows the view's current nodes filtered by the selected node, as the data source
            // computes it.
            showList(dataSource.filterNodes(getView().getNodes(), node));
        }
    }

    @Override
    public void playNode(TreeNode node) {
        if (node == null) {
            return;
        }
        if (getView() != null) {
            // A page index of -1 makes the call do nothing.
            if (getView().getPageIndex() == -1) {
                return;
            }
            // On the tree page a node whose type isn't 3 is opened by filtering the list to it. A
            // type-3 node, or any node on another page, is dispatched as a play message.
            if (getView().getPageIndex() == PageType.LIVE_TREE.getType() && node.getNodeType() != 3) {
                showList(dataSource.filterNodes(getView().getNodes(), node));
                return;
            }
            getView().dispatchMessage(dataSource.buildNodeMessage(node));
        }
    }

    @Override
    public void captureNode(TreeNode node) {
        getView().getActivity2().showLoadingDialog(NetworkConstants.networkLimit);
        // The node is added to the group named "DEFAULT"; the loading dialog stays up until the
        // observer reports back.
        dataSource.addChannelToGroup(node, "DEFAULT", new BaseObserver<Boolean>() {
            @Override
            public void onNext(Boolean aBoolean) {
                if (getView() != null) {
                    // The local broadcast "on_attention_state_change" lets receivers in this app
                    // react to the group change before the selection is reset.
                    LocalBroadcastManager.getInstance(DelegateApplication.getDelegate().mApplication).sendBroadcast(new
                            Intent("on_attention_state_change"));
                    getView().getActivity2().dismissLoadingDialog();
                    getView().resetSelection();
                }
            }

            @Override
            public void onComplete() {
                if (getView() != null) {
                    getView().getActivity2().dismissLoadingDialog();
                }
            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null) {
                    getView().getActivity2().dismissLoadingDialog();
                    // Errors appear as the view's title rather than as a toast.
                    getView().setTitle(e.getMessage());
                }
            }

            @Override
            public void onSubscribe(Disposable d) {
            }
        });
    }
}
