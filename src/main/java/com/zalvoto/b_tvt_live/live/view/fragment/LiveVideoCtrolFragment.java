/*
 * Drives the live screen's control panel: a row of player layout modes, a row of page tabs, a
 * vertical list of nodes for the selected tab and, for the channel tree, a horizontal path of
 * parent nodes. The fragment is the view of a LiveListPresenter. Picks on the adapters call
 * loadPage, setPlayerMode, selectNode, playNode or captureNode, and the presenter answers through
 * showPageTypes, showNodes, updateNodes and the visibility callbacks. Each page load passes the
 * selected tab and the last path node, which is null until a path exists. A local broadcast
 * receiver is registered in initData and removed in onDestroy. It turns device-state and config
 * updates into a delayed reload that runs through one replaceable timer.
 */
package com.zalvoto.b_tvt_live.live.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cg.media.base.event.BaseMessageFragment;
import com.cg.media.handler.listener.MessageListener;
import com.cg.media.mode.adapter.PlayerModeAdapter;
import com.cg.media.nodeadapter.NodeListAdapter;
import com.cg.media.nodeadapter.PathAdapter;
import com.cg.media.attention.listener.AttentionItemListener;
import com.cg.media.widget.videoview.bean.PlayerMode;
import com.zalvoto.b_tvt_live.DelegateApplication;
import com.zalvoto.b_tvt_live.R;
import com.zalvoto.b_tvt_live.live.bean.PageType;
import com.zalvoto.b_tvt_live.adapter.HorTypeAdapter;
import com.zalvoto.b_tvt_live.mvp.contract.LiveCorePresenter;
import com.zalvoto.b_tvt_live.mvp.contract.LiveNavView;
import com.zalvoto.b_tvt_live.presenter.LiveListPresenter;
import com.zalvoto.common.util.ToastHelper;
import com.zalvoto.f_tvt_base.base.BaseActivity;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;
import com.zalvoto.f_tvt_base.bean.device.TreeNode;
import com.zalvoto.f_tvt_base.utils.DensityUtils;
import com.zalvoto.f_tvt_base.utils.DialogUtils;
import com.zalvoto.f_tvt_base.widget.decoration.SpaceItemDecoration;
import com.zalvoto.f_tvt_base.widget.dialog.MessageDialog;
import com.zalvoto.f_tvt_db.bean.GUID;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

public class LiveVideoCtrolFragment extends BaseMessageFragment implements LiveNavView, View.OnClickListener, PlayerModeAdapter.OnModeSelectListener, MessageListener, HorTypeAdapter.OnTypeSelectListener, AttentionItemListener, PathAdapter.PathClickListener {


    /**
     * The visibility of this panel doubles as the split-screen flag. initView hides it,
     * showPlayerModes shows it, and clearNodes hides it again.
     */
    private ConstraintLayout rootLayout;

    private RecyclerView windowTypeList;

    private PlayerModeAdapter playerModeAdapter;

    private HorTypeAdapter pageTypeAdapter;

    private RecyclerView livePageList;

    private View noDataIcon;

    private AppCompatTextView noDataText;

    private RecyclerView bottomContentList;

    private RecyclerView contentList;

    private PathAdapter channelAdapter;

    private NodeListAdapter treeAdapter;

    private StateUpdateReceiver stateReceiver;
    /**
     * Holds the one pending reload timer. scheduleRefresh disposes the previous timer, so only the
     * most recent request fires.
     */
    private Disposable refreshDisposable;

    @Override
    protected BaseView createView() {
        return asPresenter();
    }

    @Override
    public boolean isSplitScreen() {
        return null != rootLayout && rootLayout.getVisibility() == View.VISIBLE;
    }

    @Override
    public void hideNavBar() {
        if (null != contentList) {
            contentList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Switches to the no-data state: the icon and text become visible and the node list becomes
     * INVISIBLE, which keeps its space in the layout. The path row stays visible only while the
     * tree tab is selected.
     */
    @Override
    public void showToast(String msg) {
        if (noDataIcon != null) {
            noDataIcon.setVisibility(View.VISIBLE);
        }
        if (noDataText != null) {
            noDataText.setVisibility(View.VISIBLE);
        }
        if (null != pageTypeAdapter) {
            if (pageTypeAdapter.getSelectedType() == PageType.LIVE_TREE) {
                if (bottomContentList != null) {
                    bottomContentList.setVisibility(View.VISIBLE);
                }
            } else {
                if (bottomContentList != null) {
                    bottomContentList.setVisibility(View.GONE);
                }
            }
        }
        if (contentList != null) {
            contentList.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public BaseActivity getActivity2() {
        return (BaseActivity) getActivity();
    }

    @Override
    public void updateNodes(List<TreeNode> nodes) {
        if (getActivity() == null) {
            return;
        }
        if (channelAdapter == null) {
            channelAdapter = new PathAdapter(getActivity(), nodes);
            bottomContentList.setLayoutManager(new LinearLayoutManager(getActivity2(), RecyclerView.HORIZONTAL, false));
            channelAdapter.setListener(this);
            bottomContentList.setAdapter(channelAdapter);
        } else {
            channelAdapter.setData(nodes);
        }
        if (null != presenter && null != pageTypeAdapter && channelAdapter.getLastItem() != null) {
            ((LiveCorePresenter) presenter).loadPage(pageTypeAdapter.getSelectedType(), channelAdapter.getLastItem());
        }
    }

    @Override
    public void notifyDataChanged() {
        if (bottomContentList != null) {
            bottomContentList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters the receiver and disposes any pending timer so no reload fires after
        // destruction. It also clears the adapters' contexts before dropping them.
        if (stateReceiver != null) {
            LocalBroadcastManager.getInstance(DelegateApplication.getDelegate().mApplication).unregisterReceiver(stateReceiver);
        }
        if (refreshDisposable != null && !refreshDisposable.isDisposed()) {
            refreshDisposable.dispose();
            refreshDisposable = null;
        }
        if (treeAdapter != null) {
            treeAdapter.clearContext();
            treeAdapter = null;
        }
        if (channelAdapter != null) {
            channelAdapter.clearContext();
            channelAdapter = null;
        }
        super.onDestroy();
    }

    @Override
    public void stopPlay() {
        if (null != presenter) {
            ((LiveCorePresenter) presenter).stopPlay();
        }
    }

    @Override
    protected void initData() {
        if (null != presenter) {
            ((LiveCorePresenter) presenter).startPlay();
        }
        registerStateReceiver();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_live_ctr;
    }

    @Override
    protected void initListeners() {

    }

    @Override
    protected LiveCorePresenter<LiveNavView> createPresenter() {
        return new LiveListPresenter();
    }

    @Override
    protected void initView(View rootView) {
        rootLayout = rootView.findViewById(R.id.cl_window_type);
        rootLayout.setVisibility(View.GONE);
        windowTypeList = rootView.findViewById(R.id.rv_window_type);
        livePageList = rootView.findViewById(R.id.rv_live_page);
        contentList = rootView.findViewById(R.id.rv_content);
        bottomContentList = rootView.findViewById(R.id.rv_content_bottom);
        noDataIcon = rootView.findViewById(R.id.iv_no_data);
        noDataText = rootView.findViewById(R.id.tv_no_data);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void showPlayerModes(ArrayList<PlayerMode> playerModes) {
        // The adapter is built only on the first call, and later mode lists are not applied. The
        // panel is made visible on every call, which sets isSplitScreen to true.
        if (playerModeAdapter == null) {
            playerModeAdapter = new PlayerModeAdapter(DelegateApplication.getDelegate().mApplication, playerModes);
            windowTypeList.setLayoutManager(new LinearLayoutManager(getActivity2(), RecyclerView.HORIZONTAL, false));
            playerModeAdapter.setListener(this);
            windowTypeList.setAdapter(playerModeAdapter);
        }
        //如果当前是非分屏模式，进行显示
        if (null != rootLayout && rootLayout.getVisibility() != View.VISIBLE) {
            rootLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onStopMessage(Message msg) {
        if (null != presenter) {
            ((LiveCorePresenter) presenter).handleMessage(msg);
        }
    }

    @Override
    public void showNodes(List<TreeNode> nodes) {
        if (getActivity() == null) {
            return;
        }
        if (noDataIcon != null) {
            noDataIcon.setVisibility(View.GONE);
        }
        if (noDataText != null) {
            noDataText.setVisibility(View.GONE);
        }
        if (contentList != null) {
            contentList.setVisibility(View.VISIBLE);
        }
        if (treeAdapter == null) {
            treeAdapter = new NodeListAdapter(getActivity(), nodes);
            contentList.setLayoutManager(new LinearLayoutManager(getActivity2(), RecyclerView.VERTICAL, false));
            treeAdapter.setListener(this);
            contentList.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(getActivity(), 10.0F)));
            contentList.setAdapter(treeAdapter);
        } else {
            treeAdapter.setData(nodes);
        }
    }

    @Override
    public void showPageTypes(ArrayList<PageType> types) {
        if (getActivity() == null) {
            return;
        }
        if (pageTypeAdapter == null) {
            pageTypeAdapter = new HorTypeAdapter(getActivity(), types);
            livePageList.setLayoutManager(new LinearLayoutManager(getActivity2(), RecyclerView.HORIZONTAL, false));
            pageTypeAdapter.setListener(this);
            livePageList.setAdapter(pageTypeAdapter);
            if (null != presenter) {
                ((LiveCorePresenter) presenter).loadPage(types.get(0), channelAdapter == null ? null : channelAdapter.getLastItem());
            }
        }
    }

    @Override
    public void onNodePlay(TreeNode node, int groupPosition) {
        // Attention can only be toggled on nodes of type 3
        if (node.getNodeType() == 3) {
            // The prompt is the cancel-attention or attention text followed by the node name. Only
            // the right button calls captureNode; the left button just closes the dialog.
            String s;
            if (node.isAttention()) {
                s = getResources().getString(R.string.common_warr_str_cancel_attention) + node.getNodeName();
            } else {
                s = getResources().getString(R.string.common_warr_str_attention) + node.getNodeName();
            }
            DialogUtils.showConfirmDialog(getActivity(), s, new MessageDialog.ButtonClickListener() {
                @Override
                public void onLeftButtonClick() {
                }

                @Override
                public void onRightButtonClick() {
                    ((LiveCorePresenter) presenter).captureNode(node);
                }
            });
        }
    }

    @Override
    public void dispatchMessage(Message msg) {
        // Sends the message up to the activity. LiveActivity routes it into its own presenter.
        if (getActivity() instanceof MessageListener) {
            ((MessageListener) getActivity()).dispatchMessage(msg);
        }
    }

    @Override
    public void onModeSelected(PlayerMode mode, int index) {
        if (null != presenter) {
            ((LiveCorePresenter) presenter).setPlayerMode(mode);
        }
    }

    @Override
    public void onTypeSelected(PageType type, int pos) {
        if (null != presenter) {
            ((LiveCorePresenter) presenter).loadPage(type, channelAdapter == null ? null : channelAdapter.getLastItem());
        }
    }

    @Override
    public void setTitle(String title) {
        if (getActivity() != null) {
            ToastHelper.showToast(title);
        }
    }

    @Override
    public void onItemClick(TreeNode node, int groupPosition) {
        if (null != presenter) {
            ((LiveCorePresenter) presenter).selectNode(node);
        }
    }

    @Override
    public void clearNodes() {
        // Hiding the mode panel makes isSplitScreen return false.
        if (null != rootLayout && rootLayout.getVisibility() == View.VISIBLE) {
            rootLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void resetSelection() {
        if (null != presenter) {
            if (null != pageTypeAdapter) {
                ((LiveCorePresenter) presenter).loadPage(pageTypeAdapter.getSelectedType(), channelAdapter == null ? null : channelAdapter.getLastItem());
            }
        }
    }

    @Override
    public void onNodeClick(TreeNode node, int pos) {
        if (null != presenter) {
            ((LiveCorePresenter) presenter).playNode(node);
        }
    }

    @Override
    public int getPageIndex() {
        // Returns -1 before any tabs are shown, otherwise the tab's type code, for example 4 for
        // the channel tree.
        return pageTypeAdapter == null ? -1 : pageTypeAdapter.getSelectedType().getType();
    }

    @Override
    public void onStateMessage(Message msg) {

    }

    @Override
    public void showLoading() {
        if (null != contentList) {
            contentList.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void showEmpty() {
        if (bottomContentList != null) {
            bottomContentList.setVisibility(View.GONE);
        }
    }

    @Override
    public List<TreeNode> getNodes() {
        // Returns the current path nodes, or null before updateNodes has run.
        return channelAdapter == null ? null : channelAdapter.getData();
    }

    protected LiveNavView asPresenter() {
        return this;
    }

    private void registerStateReceiver() {
        // Listens for two local actions: device state updates and config info updates.
        stateReceiver = new StateUpdateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("on_device_state_update");
        intentFilter.addAction("on_config_info_update");
        LocalBroadcastManager.getInstance(DelegateApplication.getDelegate().mApplication).registerReceiver(stateReceiver, intentFilter);
    }

    private void scheduleRefresh(int delay) {
        // Example: two requests 500ms apart, each with a 1000ms delay. The first timer is
        // disposed, so one reload runs 1500ms after the first request. onSubscribe stores the new
        // disposable during subscribe. onNext runs on the main thread and reads the tab selected
        // when the timer fires, not when it was scheduled.
        if (refreshDisposable != null && !refreshDisposable.isDisposed()) {
            refreshDisposable.dispose();
            refreshDisposable = null;
        }
        Observable.timer(delay, TimeUnit.MILLISECONDS).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(@NotNull Disposable disposable) {
                        refreshDisposable = disposable;
                    }

                    @Override
                    public void onNext(@NotNull Long aLong) {
                        if (null != presenter && null != pageTypeAdapter) {
                            ((LiveCorePresenter) presenter).loadPage(pageTypeAdapter.getSelectedType(), channelAdapter == null ? null : channelAdapter.getLastItem());
                        }
                    }

                    @Override
                    public void onError(@NotNull Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void refreshChannel(int delay, GUID channel) {
        // A null channel always schedules a reload. Otherwise a reload is scheduled only if the
        // channel's id matches a node now listed. For example, an update for a channel that is not
        // on screen is ignored.
        if (channel == null) {
            scheduleRefresh(delay);
        } else {
            if (treeAdapter == null) {
                return;
            }
            List<TreeNode> nodes = treeAdapter.getItems();
            if (nodes == null || nodes.size() <= 0) {
                return;
            }
            for (int i = 0; i < nodes.size(); i++) {
                if (channel.equals(nodes.get(i).getId())) {
                    scheduleRefresh(delay);
                    break;
                }
            }
        }
    }

    /**
     * Device-state updates are ignored while the node list is empty or no tabs exist. The history,
     * attention and tree tabs reload after 1s only for a listed channel, while the online tab
     * reloads after 3s whatever the channel. Config updates reload only the tree tab. They use a
     * delay of 0, which still goes through the timer and the main thread.
     */
    class StateUpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "on_device_state_update".equals(intent.getAction())) {
                if (treeAdapter == null || treeAdapter.getItemCount() <= 0) {
                    return;
                }
                GUID id = (GUID) intent.getSerializableExtra("channel_guid");
                if (pageTypeAdapter == null) {
                    return;
                }
                if (pageTypeAdapter.getSelectedType() == PageType.LIVE_HISTORY || pageTypeAdapter.getSelectedType() == PageType.LIVE_ATTENTION || pageTypeAdapter.getSelectedType() == PageType.LIVE_TREE) {
                    refreshChannel(1 * 1000, id);
                } else if (pageTypeAdapter.getSelectedType() == PageType.LIVE_ONLINE) {
                    scheduleRefresh(3 * 1000);
                }
            } else if (intent != null && "on_config_info_update".equals(intent.getAction())) {
                if (pageTypeAdapter == null) {
                    return;
                }
                if (pageTypeAdapter.getSelectedType() == PageType.LIVE_TREE) {
                    scheduleRefresh(0);
                }
            }
        }
    }

}
