/*
 * Runs the home screen: a four-column grid of menus, a popup list of menu names opened from the
 * extension button, and a list of followed device nodes inside a pull-to-refresh layout. The views
 * bound in initView are used by the presenter callbacks showMenus and showNodeMenus, so those
 * callbacks rely on initView having run first. initData registers a local broadcast receiver and
 * asks the presenter for menus and nodes. Device-state and follow-state broadcasts schedule a
 * delayed node reload through one shared Disposable, which onDestroy cancels when it also
 * unregisters the receiver. Several MenuView callbacks ignore their MenuBean and only route to a
 * fixed ARouter path.
 */
package com.zalvoto.portal.main.view.alarm;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.zalvoto.common.util.ToastHelper;
import com.zalvoto.f_tvt_base.base.BaseActivity;
import com.zalvoto.f_tvt_base.base.BaseFragment;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;
import com.zalvoto.f_tvt_base.bean.device.TreeNode;
import com.zalvoto.f_tvt_base.bean.menu.MenuBean;
import com.zalvoto.f_tvt_base.bean.nvms.ConfigPack_Struct_Def;
import com.zalvoto.f_tvt_base.widget.dialog.MessageDialog;
import com.zalvoto.f_tvt_base.widget.decoration.SpaceItemDecoration;
import com.zalvoto.f_tvt_base.utils.AppState;
import com.zalvoto.f_tvt_base.utils.DensityUtils;
import com.zalvoto.f_tvt_base.utils.DialogUtils;
import com.zalvoto.f_tvt_base.utils.NetworkConstants;
import com.zalvoto.f_tvt_base.utils.Throttle;
import com.zalvoto.f_tvt_log.Logger;
import com.zalvoto.f_tvt_net.core.NetManager;
import com.zalvoto.portal.DelegateApplication;
import com.zalvoto.portal.R;
import com.zalvoto.portal.adapter.DeviceAdapter;
import com.zalvoto.portal.adapter.ExpandedDeviceAdapter;
import com.zalvoto.portal.adapter.MenuAdapter;
import com.zalvoto.portal.adapter.TextAdapter;
import com.zalvoto.portal.base.MenuPresenter;
import com.zalvoto.portal.base.MenuView;
import com.zalvoto.portal.search.device.SearchDialogFragment;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * 描述：首页
 */
public class HomeFragment extends BaseFragment implements MenuView, MenuAdapter.OnMenuClickListener, View.OnClickListener, SearchDialogFragment.DismissListener, TextAdapter.OnTextClickListener, DeviceAdapter.OnItemClickListener, com.scwang.smart.refresh.layout.listener.OnRefreshListener {

    /**
     * Grid of menus. Its layout manager and adapter are attached on the first showMenus call, not
     * in initView.
     */
    private RecyclerView menuList;
    private AppCompatImageButton searchButton;
    /**
     * Anchor view for the extension popup, which drops down 10dp below it.
     */
    private View extensionButton;

    /**
     * attentionList and emptyAttentionView are switched between VISIBLE and INVISIBLE together, so
     * one of the two is shown at a time.
     */
    private RecyclerView attentionList;
    private View emptyAttentionView;

    private SmartRefreshLayout refreshLayout;

    /**
     * Built on the first showMenuExtension call and reused afterwards. Its entries come from
     * getMenuNames as read at that moment.
     */
    private PopupWindow extensionPopup;

    private MenuAdapter menuAdapter;
    /**
     * Created on the first non-empty node list. Later lists replace its data through setData.
     */
    private ExpandedDeviceAdapter attentionAdapter;

    /**
     * Kept so that unregisterDeviceReceiver can remove the same instance that was registered.
     */
    private HomeFragment.DeviceStateReceiver deviceReceiver;
    /**
     * Handle of the pending delayed reload. refreshAfterDelay disposes any live one before
     * starting another, so at most one timer is pending.
     */
    private Disposable refreshDisposable;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    /**
     * Registers on the application-wide LocalBroadcastManager, so only in-process broadcasts with
     * these two exact action strings reach the receiver.
     */
    private void registerDeviceReceiver() {
        deviceReceiver = new HomeFragment.DeviceStateReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("on_device_state_update");
        filter.addAction("on_attention_state_change");
        LocalBroadcastManager.getInstance(DelegateApplication.getInstance().mApplication).registerReceiver(deviceReceiver, filter);
    }

    /**
     * Called by SearchDialogFragment, because refreshMenuViews sets this fragment as its dismiss
     * listener. Closing the search dialog reloads the menus unless the presenter is null.
     */
    @Override
    public void onDismissed() {
        if (presenter != null) {
            ((MenuPresenter) presenter).refreshMenus();
        }
    }

    /**
     * No action is taken for this callback.
     */
    @Override
    public void lockMenu(MenuBean menu) {
    }

    /**
     * No action is taken for this callback.
     */
    @Override
    public void showMenuDetail(MenuBean menu) {

    }

    /**
     * Starts network services and then opens the playback screen. With CLEAR_TOP | SINGLE_TOP, an
     * instance already in the task is brought back instead of a second one being stacked.
     */
    @Override
    public void moveMenuUp(MenuBean menu) {

        NetManager.getInstance().startServices();
        Logger.log("gotoLiveModule line ,on click gotoLiveModule");
        ARouter.getInstance().build("/playback/PlayBackActivity")
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).navigation();
    }

    /**
     * Opens face submission only when AppState.zoomLevel is at least 5. For example, a level of 4
     * shows the not-supported toast instead.
     */
    @Override
    public void moveMenuDown(MenuBean menu) {

        if (AppState.zoomLevel >= 5) {  // 5 安卓平台支持人脸注册功能
            ARouter.getInstance().build("/face/FaceSubmitActivity").navigation();
        } else {
            showToast(getActivity2().getString(R.string.common_str_warr_plateform_no_support));
        }

    }

    /**
     * Opens the file screen and ignores the MenuBean.
     */
    @Override
    public void enableMenu(MenuBean menu) {
        ARouter.getInstance().build("/file/FileMainActivity").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).navigation();

    }

    /**
     * Opens the face compare screen and ignores the MenuBean.
     */
    @Override
    public void disableMenu(MenuBean menu) {
        ARouter.getInstance().build("/face/FaceCompareActivity").addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).navigation();

    }

    /**
     * Same flow as moveMenuUp, but it routes to the live screen.
     */
    @Override
    public void editMenu(MenuBean menu) {
        NetManager.getInstance().startServices();
        Logger.log("gotoLiveModule line ,on click gotoLiveModule");
        ARouter.getInstance()
                .build("/live/liveActivity")
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).navigation();
    }

    /**
     * Passes menu.appId under the component-id key. withTransition(0, 0) suppresses the activity
     * animation, and navigation starts from the host activity.
     */
    @Override
    public void openMenu(MenuBean menu) {
        ARouter.getInstance().build("/web/ComponentWebActivity").withString("ARouter_key_component_id", menu.appId).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).withTransition(0, 0).navigation(getActivity2());
    }

    /**
     * Same key and flags as openMenu, routed to the map screen and keeping the default transition.
     */
    @Override
    public void addMenuView(MenuBean menu) {
        ARouter.getInstance().build("/map/MapActivity").withString("ARouter_key_component_id", menu.appId).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).navigation(getActivity2());
    }

    @Override
    public void removeMenuView(MenuBean menu) {
        // Same as openMenu, routed to the uni screen.
        ARouter.getInstance().build("/uni/UniActivity").withString("ARouter_key_component_id", menu.appId).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).withTransition(0, 0).navigation(getActivity2());
    }

    /**
     * Goes through showToast, so the presenter may call it from any thread.
     */
    @Override
    public void showMenuTitle(String title) {
        showToast(title);
    }

    @Override
    public void showMenuError(String error) {
        showToast(error);
    }

    /**
     * Builds the grid and adapter once, then swaps only the data on later calls. When the fragment
     * is detached the list is dropped, not kept for later.
     */
    @Override
    public void showMenus(List<MenuBean> menus) {
        if (getActivity() != null) {
            if (menuAdapter == null) {
                GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 4, RecyclerView.VERTICAL, false);
                menuAdapter = new MenuAdapter(getActivity(), menus);
                menuList.setLayoutManager(mLayoutManager);
                menuList.setAdapter(menuAdapter);
                menuAdapter.setOnItemClickListener(this);
            } else {
                menuAdapter.setData(menus);
            }
        }
    }

    /**
     * Lazily builds the popup with a vertical list of menu names whose clicks go to onTextClick,
     * then shows it on every call.
     */
    private void showMenuExtension() {
        if (getActivity() != null) {
            if (extensionPopup == null) {
                View extendView = LayoutInflater.from(getActivity()).inflate(R.layout.portal_item_menu_extension, null);
                RecyclerView textList = extendView.findViewById(R.id.rv_menuExtension);
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
                textList.setLayoutManager(mLayoutManager);
                TextAdapter textAdapter = new TextAdapter(getActivity(), ((MenuPresenter) presenter).getMenuNames());
                textList.setAdapter(textAdapter);
                textAdapter.setOnItemClickListener(this);
                extensionPopup = new PopupWindow(extendView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // A non-null background is set together with outside-touchable, so that a tap
                // outside the popup dismisses it. Focusable lets the popup take key events such as
                // back.
                extensionPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                extensionPopup.setOutsideTouchable(true);
                extensionPopup.setTouchable(true);
                extensionPopup.setFocusable(true);
            }
            extensionPopup.showAsDropDown(extensionButton, 0, DensityUtils.dp2px(getActivity(), 10f));
        }

    }

    /**
     * INVISIBLE keeps the list's layout space, so the placeholder and the list swap without a
     * relayout.
     */
    private void showEmptyAttention() {
        attentionList.setVisibility(View.INVISIBLE);
        emptyAttentionView.setVisibility(View.VISIBLE);
    }

    /**
     * Ends the pull-to-refresh animation first, whether or not a pull started it. A null or empty
     * list shows the placeholder instead of the adapter.
     */
    @Override
    public void showNodeMenus(List<TreeNode> nodes) {
        refreshLayout.finishRefresh(true);
        if (nodes != null && nodes.size() > 0) {
            showAttentionList(nodes);
        } else {
            showEmptyAttention();
        }
    }

    /**
     * Skipped when the receiver was never registered.
     */
    private void unregisterDeviceReceiver() {
        if (deviceReceiver != null) {
            LocalBroadcastManager.getInstance(DelegateApplication.getInstance().mApplication).unregisterReceiver(deviceReceiver);
        }
    }

    /**
     * Debounces reloads: each call cancels the pending timer before starting a new one. For
     * example, broadcasts at 0ms and 600ms with 1000ms delays give a single releaseMenus at
     * 1600ms.
     */
    private void refreshAfterDelay(int millis) {
        if (refreshDisposable != null && !refreshDisposable.isDisposed()) {
            refreshDisposable.dispose();
            refreshDisposable = null;
        }

        // Observable.timer emits on the computation scheduler, so observeOn moves the presenter
        // call to the main thread.
        Observable.timer(millis, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(@NotNull Disposable d) {
                        // Stores the handle as soon as the subscription starts, so a later
                        // refreshAfterDelay or onDestroy can cancel it before it fires.
                        refreshDisposable = d;
                    }

                    @Override
                    public void onNext(@NotNull Long aLong) {
                        // The timer emits once, and a null presenter turns that emission into a
                        // no-op.
                        if (presenter != null) {
                            ((MenuPresenter) presenter).releaseMenus();
                        }
                    }

                    // Timer errors are ignored, and no reload happens.
                    @Override
                    public void onError(@NotNull Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    /**
     * Shows the list and hides the placeholder. The 10dp spacing decoration is added only when the
     * adapter is created, so repeated refreshes do not stack spacing.
     */
    private void showAttentionList(List<TreeNode> nodes) {
        attentionList.setVisibility(View.VISIBLE);
        emptyAttentionView.setVisibility(View.INVISIBLE);
        if (attentionAdapter == null) {
            attentionAdapter = new ExpandedDeviceAdapter(getActivity(), nodes);
            attentionAdapter.setOnItemClickListener(this);
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            attentionList.setLayoutManager(mLayoutManager);
            attentionList.setAdapter(attentionAdapter);
            attentionList.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(getActivity(), 10f)));
        } else {
            attentionAdapter.setData(nodes);
        }
    }

    /**
     * No-op when detached. Otherwise it posts the toast to the UI thread, so callers can be on any
     * thread.
     */
    private void showToast(String msg) {
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> ToastHelper.showToast(msg));
        }
    }

    /**
     * Delegates to asHomeView, which a subclass can override to supply a different view.
     */
    @Override
    protected BaseView createView() {
        return asHomeView();
    }

    /**
     * Binds the views by id. The refresh header is set and load-more is turned off only when
     * attached, so only the pull-down gesture is offered.
     */
    @Override
    protected void initView(View parentView) {
        menuList = parentView.findViewById(R.id.rv_menu);
        searchButton = parentView.findViewById(R.id.iv_search);
        extensionButton = parentView.findViewById(R.id.iv_menuExtension);
        attentionList = parentView.findViewById(R.id.rv_attention);
        emptyAttentionView = parentView.findViewById(R.id.cl_no_attention);
        refreshLayout = parentView.findViewById(R.id.srl_refreshLayout);
        if (getActivity() != null) {
            refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
            refreshLayout.setEnableLoadMore(false);
        }
    }

    /**
     * Registers the receiver before the first loads, so state broadcasts sent while the loads run
     * already schedule reloads.
     */
    @Override
    protected void initData() {
        registerDeviceReceiver();
        ((MenuPresenter) presenter).refreshMenus();
        ((MenuPresenter) presenter).releaseMenus();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.portal_fragment_home;
    }

    /**
     * Both buttons share onClick, which tells them apart by view id.
     */
    @Override
    protected void initListeners() {
        searchButton.setOnClickListener(this);
        extensionButton.setOnClickListener(this);
        refreshLayout.setOnRefreshListener(this);
    }

    /**
     * Returns the presenter from the alarm2 package as the base MenuPresenter type. Every
     * presenter use below casts the field back to MenuPresenter.
     */
    @Override
    protected MenuPresenter<MenuView> createPresenter() {
        return new com.zalvoto.portal.alarm2.MenuPresenter();
    }

    protected MenuView asHomeView() {
        return this;
    }

    /**
     * A click is dropped when Throttle.isCalledWithin(1000L) reports an earlier call within that
     * window. Otherwise the clicked menu goes to addMenu.
     */
    @Override
    public void onMenuClick(MenuBean menubean, int position) {
        if (Throttle.isCalledWithin(1000L)) {
            return;
        }

        ((MenuPresenter) presenter).addMenu(menubean);
    }

    @Override
    public void showMessage(String msg) {
        showToast(msg);
    }

    /**
     * Null when detached. A host that is not a BaseActivity makes the cast throw
     * ClassCastException.
     */
    @Override
    public BaseActivity getActivity2() {
        return (BaseActivity) getActivity();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && requestCode == 10 && resultCode == 1) {
            String text = data.getStringExtra("qr_text");
            if (text != null && (text.startsWith("http://") || text.startsWith("https://"))) {
                ARouter.getInstance().build("/web/ComponentWebActivity").withString("ARouter_key_web_page_url", text).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).withTransition(0, 0).navigation();
            }
        }
    }

    /**
     * The search button is guarded by Throttle.isRapidRepeat before it opens the search dialog.
     * The extension button always opens the popup.
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.iv_search) {
            if (Throttle.isRapidRepeat()) {
                return;
            }
            refreshMenuViews();
        } else if (view.getId() == R.id.iv_menuExtension) {
            showMenuExtension();
        }
    }

    /**
     * Shows the search dialog with this fragment as dismiss listener, so closing it reaches
     * onDismissed and reloads the menus.
     */
    @Override
    public void refreshMenuViews() {
        if (getActivity() != null) {
            SearchDialogFragment dialog = SearchDialogFragment.newInstance();
            dialog.setDismissListener(this);
            dialog.show(getActivity().getSupportFragmentManager(), "SearchApplicationFragment");
        }
    }

    /**
     * Unregisters the receiver and cancels the pending timer before super.onDestroy, so no
     * broadcast or timer can reach the presenter afterwards.
     */
    @Override
    public void onDestroy() {
        unregisterDeviceReceiver();
        if (refreshDisposable != null && !refreshDisposable.isDisposed()) {
            refreshDisposable.dispose();
            refreshDisposable = null;
        }
        super.onDestroy();
    }

    /**
     * Reports visibility to the presenter as the inverse of hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (presenter != null) {
            ((MenuPresenter) presenter).setMenuVisible(!hidden);
        }
    }

    /**
     * Only the first popup entry acts: it opens the QR scanner with qr_from 1 and request code 10.
     * The popup is dismissed for every entry.
     */
    @Override
    public void onTextClick(String text, int position) {
        if (position == 0) {
            ARouter.getInstance().build("/ocr/QRActivity").withInt("qr_from", 1).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).navigation(getActivity2(), 10);
        }
        if (extensionPopup != null) {
            extensionPopup.dismiss();
        }
    }

    /**
     * Row clicks take no action here.
     */
    @Override
    public void onItemClick(TreeNode node, int position) {

    }

    /**
     * Acts only on channel nodes. It sets the host's network limit, starts services, and opens the
     * live screen with the channel GUID string.
     */
    @Override
    public void onLiveClick(TreeNode node, int position) {
        if (node instanceof ConfigPack_Struct_Def.RES_CHANNEL_INFO) {
            getActivity2().setNetworkLimit(NetworkConstants.networkLimit);
            NetManager.getInstance().startServices();
            ARouter.getInstance().build("/live/liveActivity").withString("ARouter_key_channel", node.getId().GetGuidString()).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).navigation();
        }
    }

    /**
     * Channel nodes only. The title says follow or unfollow depending on node.isAttention(), but
     * the right button calls attachNode in both cases and the left button does nothing.
     */
    @SuppressLint("StringFormatInvalid")
    @Override
    public void onCollectionClick(TreeNode node) {
        if (node instanceof ConfigPack_Struct_Def.RES_CHANNEL_INFO) {

            String title;
            if (node.isAttention()) {
                title = String.format(getString(R.string.portal_warr_str_cancel_attention), node.getNodeName());
            } else {
                title = String.format(getString(R.string.portal_warr_str_attention), node.getNodeName());
            }

            DialogUtils.showConfirmDialog(getActivity(), title
                    , new MessageDialog.ButtonClickListener() {
                        @Override
                        public void onLeftButtonClick() {
                        }

                        @Override
                        public void onRightButtonClick() {
                            ((MenuPresenter) presenter).attachNode(node);
                        }
                    });
        }

    }

    /**
     * Same steps as onLiveClick, routed to the playback screen.
     */
    @Override
    public void onPlaybackClick(TreeNode node, int position) {
        if (node instanceof ConfigPack_Struct_Def.RES_CHANNEL_INFO) {
            getActivity2().setNetworkLimit(NetworkConstants.networkLimit);
            NetManager.getInstance().startServices();
            ARouter.getInstance().build("/playback/PlayBackActivity").withString("ARouter_key_channel", node.getId().GetGuidString()).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP).navigation();
        }

    }

    /**
     * The pull gesture calls releaseMenus, the same call that initData and the delayed timer make.
     * showNodeMenus is where the refresh animation is finished.
     */
    @Override
    public void onRefresh(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        ((MenuPresenter) presenter).releaseMenus();
    }

    /**
     * A non-static inner class, so it can reach refreshAfterDelay. Both actions schedule the same
     * 1000ms reload. LocalBroadcastManager delivers on the main thread, so refreshDisposable is
     * only touched there.
     */
    class DeviceStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "on_device_state_update".equals(intent.getAction())) {
                Logger.log("收到设备状态更新广播，准备更新状态");
                refreshAfterDelay(1000);
            } else if (intent != null && "on_attention_state_change".equals(intent.getAction())) {
                refreshAfterDelay(1000);
            }
        }
    }
}
