/*
 * Presents an organization tree as a full-screen dialog with two lists: a horizontal breadcrumb
 * (tierRecycler) of the path from the root to the current node, and a vertical list (treeRecycler)
 * of that node's children. Navigation goes through the presenter's addOrganization, and its
 * results come back through the view callbacks. showOrganizations refreshes the breadcrumb and
 * requests the current node's children, which showOrganizationsByPage then displays. Clicking a
 * breadcrumb moves back up the tree, and clicking a child with children drills down. onNextClick
 * hands the chosen node to the callback and dismisses. A local "on_album_config_change" broadcast
 * reloads the current path after a one-second delay. initWidgets registers the receiver and
 * onDestroy unregisters it.
 */
package com.zalvoto.b_tvt_face.album.view.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvoto.b_tvt_face.R;
import com.zalvoto.b_tvt_face.album.bean.response.Organization;
import com.zalvoto.b_tvt_face.adapter.OrganizeContentAdapter;
import com.zalvoto.b_tvt_face.adapter.OrganizeHeadAdapter;
import com.zalvoto.b_tvt_face.presenter.OrganizationListView;
import com.zalvoto.b_tvt_face.presenter.OrganizationTreePresenter;
import com.zalvoto.b_tvt_face.listener.OrganizationSelectListener;
import com.zalvoto.b_tvt_face.facetarget.presenter.OrganizationPresenter;
import com.zalvoto.common.util.ToastHelper;
import com.zalvoto.f_tvt_base.base.BaseActivity;
import com.zalvoto.f_tvt_base.base.BaseApplication;
import com.zalvoto.f_tvt_base.base.BaseDialog;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;
import com.zalvoto.f_tvt_base.utils.DensityUtils;
import com.zalvoto.f_tvt_base.widget.decoration.SpaceItemDecoration;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

/**
 * 组织层级
 */
public class OrganizationDialog extends BaseDialog implements OrganizationListView,
        OrganizeHeadAdapter.OnHeadClickListener, View.OnClickListener,
        OrganizeContentAdapter.OnOrganizeClickListener {

    private AppCompatTextView titleView;
    private AppCompatImageView backIcon;
    /**
     * Holds the pending one-second reload timer, which loadOrganizations cancels and replaces.
     */
    private Disposable disposable;
    private RecyclerView tierRecycler;
    private RecyclerView treeRecycler;

    /**
     * Both adapters are created on the first data that arrives and are updated in place after
     * that.
     */
    private OrganizeHeadAdapter tierAdapter;
    private OrganizeContentAdapter treeAdapter;

    private OrganizationSelectListener callback;

    /**
     * Root list taken from the presenter in initWidgets; only its first element seeds the tree.
     */
    private List<Organization> organizations;

    private ConfigChangeReceiver configReceiver;

    public static OrganizationDialog applyWindowParams() {
        return new OrganizationDialog();
    }

    /**
     * Cancelling the pending timer collapses a burst of broadcasts into a single reload. For
     * example, broadcasts at 0 s and 0.5 s give one reload at 1.5 s.
     */
    private void loadOrganizations() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
        // observeOn(mainThread) keeps the presenter call and the adapter access on the UI thread.
        Observable.timer(1, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(@NotNull Disposable d) {
                        // The disposable is stored in onSubscribe, so it can be cancelled before
                        // the timer fires.
                        disposable = d;
                    }

                    @Override
                    public void onNext(@NotNull Long aLong) {
                        // The reload reuses the current breadcrumb path so the user stays at the
                        // same depth; it is skipped until the first showOrganizations has created
                        // tierAdapter.
                        if (presenter != null && tierAdapter != null) {
                            ((OrganizationTreePresenter) presenter).setOrganizations(tierAdapter.getPath());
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

    private void registerConfigReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        // The action must match the sender's exact string, and LocalBroadcastManager delivers it
        // only within this app process.
        intentFilter.addAction("on_album_config_change");
        this.configReceiver = new ConfigChangeReceiver();
        LocalBroadcastManager.getInstance(BaseApplication.getInstance().getAppContext())
                .registerReceiver(configReceiver, intentFilter);
    }

    private class ConfigChangeReceiver extends BroadcastReceiver {
        @Override
        @RequiresApi(api = Build.VERSION_CODES.P)
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "on_album_config_change".equals(intent.getAction())) {
                loadOrganizations();
            }
        }
    }

    @Override
    protected void initView(View rootView) {
        titleView = rootView.findViewById(R.id.tv_head_center);
        backIcon = rootView.findViewById(R.id.iv_head_left);
        tierRecycler = rootView.findViewById(R.id.rv_tier);
        treeRecycler = rootView.findViewById(R.id.rv_tree);
    }

    @Override
    protected void initData() {
        backIcon.setOnClickListener(this);
    }

    @Override
    protected BaseView createView() {
        return getViewInterface();
    }

    @Override
    public void showOrganizations(List<Organization> paths) {
        if (paths != null) {
            // paths must be non-empty. Its last element is the current node, whose children are
            // passed to setOrganizationsByPage together with the path depth (paths.size()).
            Organization organization = paths.get(paths.size() - 1);
            if (tierAdapter == null) {
                tierAdapter = new OrganizeHeadAdapter(getActivity(), paths);
                tierAdapter.setOnItemClickListener(this);
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(),
                        RecyclerView.HORIZONTAL, false);
                tierRecycler.setLayoutManager(layoutManager);
                tierRecycler.setAdapter(tierAdapter);
            } else {
                tierAdapter.setData(paths);
            }
            // The 50 ms delay lets the new items lay out before their visible span is measured. If
            // not every crumb fits, stackFromEnd keeps the newest one in view. For example, with 6
            // crumbs and items 0..3 visible, 3 < 5 gives true; with 3 crumbs and items 0..2
            // visible, 2 < 2 gives false.
            new Handler(Looper.getMainLooper())
                    .postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (tierRecycler.getLayoutManager() != null) {
                                ((LinearLayoutManager) tierRecycler.getLayoutManager()).setStackFromEnd(
                                        ((LinearLayoutManager) tierRecycler.getLayoutManager()).findLastVisibleItemPosition()
                                                - ((LinearLayoutManager) tierRecycler.getLayoutManager()).findFirstVisibleItemPosition()
                                                < tierAdapter.getItemCount() - 1);
                            }
                        }
                    }, 50);
            ((OrganizationTreePresenter) presenter).setOrganizationsByPage(organization.getChildren(), paths.size());
        }
    }

    @Override
    public BaseActivity getActivity2() {
        return (BaseActivity) getActivity();
    }

    @Override
    public void onClick(View v) {
        // Back dismisses without calling the callback.
        if (v.getId() == R.id.iv_head_left) {
            dismiss();
        }
    }

    @Override
    protected int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected float getDimAmount() {
        return 1.F;
    }

    @Override
    protected int getWindowAnimationStyle() {
        return R.style.RightAnimation;
    }

    @Override
    protected void initWidgets() {
        titleView.setText(R.string.str_title_organization);
        backIcon.setImageResource(R.mipmap.icon_back);
        // A null path in addOrganization starts the tree from the first root. With no roots, both
        // lists stay empty.
        organizations = ((OrganizationTreePresenter) presenter).getOrganizations();
        if (organizations != null && organizations.size() > 0) {
            ((OrganizationTreePresenter) presenter).addOrganization(null, organizations.get(0));
        }
        // Registered here and paired with the unregister call in onDestroy.
        registerConfigReceiver();
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.face_fragment_organization;
    }

    @Override
    protected OrganizationTreePresenter<OrganizationListView> createPresenter() {
        // The casts to OrganizationTreePresenter elsewhere in this class rely on this presenter
        // type.
        return new OrganizationPresenter();
    }

    @Override
    public void onDestroy() {
        // Unregistering the receiver and cancelling the timer before super prevents a reload after
        // destruction.
        if (configReceiver != null) {
            LocalBroadcastManager.getInstance(BaseApplication.getInstance().getAppContext())
                    .unregisterReceiver(configReceiver);
        }
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
        super.onDestroy();
    }

    /**
     * 获取View接口
     *
     * @return view
     */
    protected OrganizationListView getViewInterface() {
        return this;
    }

    @Override
    public void onContentClick(Organization organization, int position) {
        // Only nodes that have children can be opened. A leaf shows a toast instead and can be
        // chosen only through onNextClick.
        if (organization != null && organization.getChildren() != null &&
                organization.getChildren().size() > 0) {
            ((OrganizationTreePresenter) presenter).addOrganization(tierAdapter.getPath(), organization);
        } else {
            ToastHelper.showToast(getString(R.string.portal_str_organization_no_childs));
        }
    }

    public OrganizationDialog setCallback(OrganizationSelectListener callback) {
        this.callback = callback;
        return this;
    }

    @Override
    public void showOrganizationsByPage(List<Organization> paths, int index) {
        // A result that arrives after detach is dropped, and a null or empty page leaves the
        // previously shown children unchanged.
        if (getActivity() == null) {
            return;
        }
        if (paths == null || paths.size() == 0) {
            return;
        }
        if (treeAdapter == null) {
            treeAdapter = new OrganizeContentAdapter(getActivity(), paths, index);
            treeAdapter.setOnItemClickListener(this);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            treeRecycler.setLayoutManager(layoutManager);
            treeRecycler.setAdapter(treeAdapter);
            // The spacing decoration is added only once, at creation, so later updates do not
            // stack extra spacing.
            treeRecycler.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(getActivity2(), 10.0F)));
        } else {
            treeAdapter.updateData(paths, index);
        }
    }

    @Override
    public void onNextClick(Organization organization, int position) {
        // The callback is optional, and the dialog closes after a selection either way.
        if (callback != null) {
            callback.onOrganizationSelected(organization);
        }
        dismiss();
    }

    /**
     * The path is trimmed to the prefix that ends at the clicked crumb and that node is loaded
     * again, which moves back up the tree.
     */
    @Override
    public void onHeadClick(Organization organization, int position) {
        ((OrganizationTreePresenter) presenter).addOrganization(tierAdapter.getPathPrefix(position),
                organization);
    }
}
