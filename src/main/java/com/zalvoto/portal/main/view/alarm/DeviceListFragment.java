/*
 * Fragment that browses a device tree in two lists: a horizontal breadcrumb path (tierAdapter) and
 * a vertical list of the current level's nodes (treeAdapter). An AttentionPresenter fills both
 * lists through the NodeTreeView callbacks showChildNodes and showSelectedNodes. When no path
 * exists yet, a reload starts with clearNodes; otherwise it calls hideNode on the last path node.
 * Pull-to-refresh, broadcasts, becoming visible and a debounced timer all make that same choice.
 * Item clicks go to selectNode, breadcrumb clicks to removeNode, and confirmed collection clicks
 * to showNode, while channel nodes can open live or playback screens by GUID.
 */
package com.zalvoto.portal.main.view.alarm;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalvoto.common.util.ToastHelper;
import com.zalvoto.f_tvt_base.base.BaseActivity;
import com.zalvoto.f_tvt_base.base.BaseFragment;
import com.zalvoto.f_tvt_base.bean.device.TreeNode;
import com.zalvoto.f_tvt_base.bean.nvms.ConfigPack_Struct_Def;
import com.zalvoto.f_tvt_base.utils.DensityUtils;
import com.zalvoto.f_tvt_base.utils.DialogUtils;
import com.zalvoto.f_tvt_base.utils.NetworkConstants;
import com.zalvoto.f_tvt_base.utils.Throttle;
import com.zalvoto.f_tvt_base.widget.decoration.SpaceItemDecoration;
import com.zalvoto.f_tvt_base.widget.dialog.MessageDialog;
import com.zalvoto.f_tvt_log.Logger;
import com.zalvoto.f_tvt_net.core.NetManager;
import com.zalvoto.portal.DelegateApplication;
import com.zalvoto.portal.R;
import com.zalvoto.portal.adapter.DeviceAdapter;
import com.zalvoto.portal.adapter.NodePathAdapter;
import com.zalvoto.portal.base.NodeTreeView;
import com.zalvoto.portal.base.NodeTreeViewPresenter;
import com.zalvoto.portal.alarm2.AttentionPresenter;
import com.zalvoto.portal.search.device.SearchDeviceDialog;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

public class DeviceListFragment extends BaseFragment<NodeTreeView, NodeTreeViewPresenter<NodeTreeView>>
        implements NodeTreeView,
        View.OnClickListener,
        OnRefreshListener,
        DeviceAdapter.OnItemClickListener,
        NodePathAdapter.OnNodeClickListener {
    private DeviceAdapter treeAdapter;
    /**
     * Created on the first showChildNodes call; until then it is null, and every reload path reads
     * that null as "nothing loaded yet" and starts from clearNodes.
     */
    private NodePathAdapter tierAdapter;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView tierList, treeList;
    private View searchView, noDataIcon, noDataText;
    /**
     * Kept so that unregisterReceiver removes the same instance that registerReceiver added.
     */
    private DeviceStateReceiver stateReceiver;
    /**
     * Holds the single pending timer from scheduleRefresh; each new call replaces it, and
     * onDestroy disposes it.
     */
    private Disposable refreshDisposable;

    public static DeviceListFragment newInstance() {
        return new DeviceListFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.portal_fragment_device;
    }

    @Override
    protected void initView(View rootView) {
        searchView = rootView.findViewById(R.id.iv_search);
        refreshLayout = rootView.findViewById(R.id.srl_refreshLayout);
        tierList = rootView.findViewById(R.id.rv_tier);
        treeList = rootView.findViewById(R.id.rv_tree);
        noDataIcon = rootView.findViewById(R.id.iv_no_data);
        noDataText = rootView.findViewById(R.id.tv_no_data);
        // The header needs a context, so it is only set while attached; the layout is
        // pull-to-refresh only, with load-more turned off.
        if (getActivity() != null) {
            refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
            refreshLayout.setEnableLoadMore(false);
        }
    }

    @Override
    protected NodeTreeViewPresenter<NodeTreeView> createPresenter() {
        // The presenter is always an AttentionPresenter, typed through the generic
        // NodeTreeViewPresenter interface.
        return new AttentionPresenter();
    }

    @Override
    protected void initListeners() {
        searchView.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void initData() {
        // Registering before the first clearNodes means broadcasts sent while that first load runs
        // still trigger a refresh.
        registerReceiver();
        presenter.clearNodes();
    }

    @Override
    protected NodeTreeView createView() {
        return this;
    }

    private void registerReceiver() {
        stateReceiver = new DeviceStateReceiver();
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("on_device_state_update");
        intentFilter.addAction("on_attention_state_change");
        intentFilter.addAction("on_config_info_update");
        // Registration is made on the application-level LocalBroadcastManager, so it is not tied
        // to the fragment and must be undone in onDestroy.
        LocalBroadcastManager.getInstance(DelegateApplication.getInstance().mApplication)
           .registerReceiver(stateReceiver, intentFilter);
    }

    private void unregisterReceiver() {
        // The null check covers onDestroy running before initData ever registered anything.
        if (stateReceiver != null) {
            LocalBroadcastManager.getInstance(DelegateApplication.getInstance().mApplication)
                    .unregisterReceiver(stateReceiver);
        }
    }

    /**
     * 加载数据
     */
    public void loadDataIfEmpty() {
        // Reloads from the root only when no breadcrumb exists or it is empty; otherwise the
        // current position is kept and nothing is requested.
        if (tierAdapter == null || tierAdapter.getItemCount() == 0) {
            if (presenter != null) {
                presenter.clearNodes();
            }
        }

    }

    @Override
    public void showChildNodes(List<TreeNode> nodes) {
        // Stops the pull-to-refresh spinner whether this update came from a pull or from another
        // trigger.
        refreshLayout.finishRefresh(true);
        if (tierAdapter == null) {
            // The first call builds the adapter and a horizontal layout; later calls only swap the
            // data.
            tierAdapter = new NodePathAdapter(getActivity(), nodes);
            tierAdapter.setOnItemClickListener(this);
            LinearLayoutManager manager = new LinearLayoutManager(getActivity(),
                RecyclerView.HORIZONTAL,
                false);
            tierList.setLayoutManager(manager);
            tierList.setAdapter(tierAdapter);
        }
        else {
            tierAdapter.setData(nodes);
        }

        // Stack the path from the end once it no longer fits on screen
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // The 50 ms delay lets layout run so visible positions are valid. Example: 6 crumbs
            // with positions 0–3 visible gives 3 - 0 = 3 < 5, so the path stacks from the end;
            // with all 6 visible, 5 < 5 is false.
            if (tierList.getLayoutManager() != null) {
                ((LinearLayoutManager) tierList.getLayoutManager()).setStackFromEnd(
                    ((LinearLayoutManager) tierList.getLayoutManager()).findLastVisibleItemPosition() -
                    ((LinearLayoutManager) tierList.getLayoutManager()).findFirstVisibleItemPosition() <
                    tierAdapter.getItemCount() - 1);
            }
        }, 50);

        // After the path updates, the last breadcrumb node is passed to hideNode to load its
        // level; a null last node is skipped.
        if (presenter != null && tierAdapter.getLastNode() != null) {
            presenter.hideNode(tierAdapter.getLastNode());
        }
    }

    private void showToast(String message) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> ToastHelper.showToast(message));
        }
    }

    private void showSearchDialog() {
        // Returns early when Throttle reports a call within 800 ms, so rapid repeated taps do not
        // open stacked dialogs.
        if (Throttle.isCalledWithin(800L)) {
            return;
        }
        if (getActivity() != null) {
            SearchDeviceDialog.newInstance()
                              .show(getActivity().getSupportFragmentManager(), "SearchDeviceFragment");
        }
    }

    @Override
    public void showSelectedNodes(List<TreeNode> nodes) {
        // Finishing the refresh comes before the activity check so the spinner stops even when
        // detached.
        refreshLayout.finishRefresh(true);
        if (getActivity() == null) {
            return;
        }
        // A null or empty list shows the placeholder, but the nodes are still handed to the
        // adapter below.
        if (nodes == null || nodes.size() == 0) {
            showNoDataView();
        }
        else {
            showDeviceList();
        }
        if (treeAdapter == null) {
            treeAdapter = new DeviceAdapter(getActivity(), nodes);
            treeAdapter.setOnItemClickListener(this);
            LinearLayoutManager manager = new LinearLayoutManager(getActivity());
            treeList.setLayoutManager(manager);
            treeList.setAdapter(treeAdapter);
            // The 10 dp spacing decoration is added only when the adapter is created, so later
            // updates do not stack extra spacing.
            treeList.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(getActivity(), 10.0F)));
        }
        else {
            treeAdapter.setData(nodes);
        }
    }

    @Override
    public void showTitle(String title) {
        // The presenter's title is shown as a toast rather than in a title bar.
        showToast(title);
    }

    @Override
    public List<TreeNode> getNodeList() {
        // Returns null before the first showChildNodes call.
        return tierAdapter == null ? null : tierAdapter.getNodes();
    }

    @Override
    public BaseActivity getActivity2() {
        // Casts the host to BaseActivity; the result is null when the fragment is detached.
        return (BaseActivity) getActivity();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_search) {
            showSearchDialog();
        }
    }

    @Override
    public void onDestroy() {
        unregisterReceiver();
        // Disposing the timer keeps a pending onNext from calling the presenter after destruction.
        if (refreshDisposable != null && !refreshDisposable.isDisposed()) {
            refreshDisposable.dispose();
            refreshDisposable = null;
        }
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment becomes visible with no path loaded yet, loading starts from the root.
        if (presenter != null && !hidden && tierAdapter == null) {
            presenter.clearNodes();
        }
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Same reload choice as elsewhere: reload the last path node if a path exists, otherwise
        // start over with clearNodes.
        if (tierAdapter != null) {
            presenter.hideNode(tierAdapter.getLastNode());
        }
        else {
            presenter.clearNodes();
        }
    }

    @Override
    public void onItemClick(TreeNode node, int position) {
        if (presenter != null) {
            presenter.selectNode(node);
        }
    }

    /**
     * 通道点击
     */
    @Override
    public void onLiveClick(TreeNode node, int position) {
        // Only channel nodes can be played; clicks on other node types are ignored.
        if (node instanceof ConfigPack_Struct_Def.RES_CHANNEL_INFO) {
            // The network limit is set and net services are started before routing; CLEAR_TOP with
            // SINGLE_TOP reuses an existing live screen instead of stacking a new one.
            getActivity2().setNetworkLimit(NetworkConstants.networkLimit);
            NetManager.getInstance().startServices();
            ARouter.getInstance()
                   .build("/live/liveActivity")
                   .withString("ARouter_key_channel",
                       node.getId().GetGuidString())
                   .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                   .navigation();
        }
    }

    /**
     * 回看
     */
    @Override
    public void onPlaybackClick(TreeNode node, int position) {
        if (node instanceof ConfigPack_Struct_Def.RES_CHANNEL_INFO) {
            // Mirrors onLiveClick but routes to the playback screen with the same channel GUID
            // key.
            getActivity2().setNetworkLimit(NetworkConstants.networkLimit);
            NetManager.getInstance().startServices();
            ARouter.getInstance()
                   .build("/playback/PlayBackActivity")
                   .withString("ARouter_key_channel",
                       node.getId().GetGuidString())
                   .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                   .navigation();
        }
    }

    @Override
    public void onNodeClick(TreeNode node, int position) {
        if (presenter != null) {
            // A breadcrumb click passes the clicked path node to removeNode.
            presenter.removeNode(node);
        }
    }

    @Override
    @SuppressLint("StringFormatInvalid")
    public void onCollectionClick(TreeNode node) {
        if (node instanceof ConfigPack_Struct_Def.RES_CHANNEL_INFO) {
            // The message depends on the current isAttention state: the cancel text if already
            // followed, the follow text otherwise, each formatted with the node name.
            String tips = node.isAttention() ?
                          String.format(getString(R.string.portal_warr_str_cancel_attention),
                              node.getNodeName()) :
                          String.format(getString(R.string.portal_warr_str_attention),
                              node.getNodeName());
            DialogUtils.showConfirmDialog(getActivity(),
                tips,
                new MessageDialog.ButtonClickListener() {
                    // The left button only closes the dialog; no presenter call is made.
                    @Override
                    public void onLeftButtonClick() {
                    }

                    @Override
                    public void onRightButtonClick() {
                        // Only confirmation reaches the presenter, passing the node to showNode.
                        presenter.showNode(node);
                    }
                });
        }
    }

    private void showDeviceList() {
        if (noDataIcon != null) {
            noDataIcon.setVisibility(View.GONE);
        }
        if (noDataText != null) {
            noDataText.setVisibility(View.GONE);
        }
        if (treeList != null) {
            treeList.setVisibility(View.VISIBLE);
        }
    }

    private void showNoDataView() {
        if (noDataIcon != null) {
            noDataIcon.setVisibility(View.VISIBLE);
        }
        if (noDataText != null) {
            noDataText.setVisibility(View.VISIBLE);
        }
        if (treeList != null) {
            // INVISIBLE rather than GONE keeps the list's layout space while the placeholder
            // shows.
            treeList.setVisibility(View.INVISIBLE);
        }
    }

    class DeviceStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A state update schedules a reload after 1000 ms, and a config update schedules one
            // at once. This first check is a separate if, so the else-if below pairs only with the
            // config check; since an intent has one action, at most one branch runs.
            if (intent != null && "on_device_state_update".equals(intent.getAction())) {
                Logger.log("收到设备状态更新广播，准备更新状态");
                scheduleRefresh(1000);
            }
            if (intent != null && "on_config_info_update".equals(intent.getAction())) {
                Logger.log("收到设备状态更新广播，准备更新状态");
                scheduleRefresh(0);
            }
            else if (intent != null && "on_attention_state_change".equals(intent.getAction())) {
                // An attention change reloads immediately, without going through the timer.
                if (presenter != null) {
                    if (tierAdapter != null) {
                        presenter.hideNode(tierAdapter.getLastNode());
                    }
                    else {
                        presenter.clearNodes();
                    }
                }
            }
        }

    }

    private void scheduleRefresh(int delay) {
        // Cancelling the earlier timer collapses bursts into one reload. For example, three state
        // updates 300 ms apart cause a single reload 1000 ms after the last one.
        if (refreshDisposable != null && !refreshDisposable.isDisposed()) {
            refreshDisposable.dispose();
            refreshDisposable = null;
        }
        // The timer emits once off the main thread; observeOn moves onNext to the main thread,
        // where the adapters are touched.
        Observable.timer(delay,TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(@NotNull Disposable d) {
                // The disposable is stored so the next scheduleRefresh call or onDestroy can
                // cancel this timer.
                refreshDisposable = d;
            }

            @Override
            public void onNext(@NotNull Long aLong) {
                if (presenter != null) {
                    if (tierAdapter == null) {
                        presenter.clearNodes();
                    }
                    else {
                        presenter.hideNode(tierAdapter.getLastNode());
                    }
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
}
