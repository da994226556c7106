/*
 * Hosts the file manager home screen: a two-column grid of category tiles under a header with a
 * back button and a title. On setup it asks its presenter to load the menus, and the list comes
 * back through showMenus. Tapping a tile opens the matching list dialog with this activity as its
 * dismiss listener. Closing that dialog calls onDismiss, which reloads the menus so the grid
 * reflects any changes.
 */
package com.zalvoto.b_tvt_file.main.view;

import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalvoto.b_tvt_file.DelegateApplication;
import com.zalvoto.b_tvt_file.R;
import com.zalvoto.b_tvt_file.log.ui.LogListFragment;
import com.zalvoto.b_tvt_file.main.bean.FileManagerMenu;
import com.zalvoto.b_tvt_file.main.bean.FileMenu;
import com.zalvoto.b_tvt_file.menu.adapter.FileMenuAdapter;
import com.zalvoto.b_tvt_file.menu.contract.FileMenuPresenter;
import com.zalvoto.b_tvt_file.menu.contract.FileMenuView;
import com.zalvoto.b_tvt_file.menu.presenter.FileMenuPresenterImpl;
import com.zalvoto.b_tvt_file.recorder.ui.fragment.RecorderListFragment;
import com.zalvoto.b_tvt_file.screenshot.ui.ScreenshotListFragment;
import com.zalvoto.b_tvt_file.trash.view.TrashFragment;
import com.zalvoto.common.util.ToastHelper;
import com.zalvoto.f_tvt_base.base.BaseActivity;
import com.zalvoto.f_tvt_base.common.DismissListener;
import com.zalvoto.f_tvt_base.utils.Throttle;

import java.util.List;

/**
 * ARouter navigates to this screen by this path string, so other modules depend on it staying
 * unchanged.
 */
@Route(path = "/file/FileMainActivity")
public class FileMainActivity extends BaseActivity implements FileMenuView, View.OnClickListener, FileMenuAdapter.OnMenuItemClickListener, DismissListener {
    private RecyclerView recyclerView;
    private AppCompatImageView leftIcon;
    private FileMenuAdapter adapter;
    private AppCompatTextView titleView;

    @Override
    protected FileMenuView createView() {
        return this;
    }

    @Override
    protected void initData() {
        // This uses the views looked up in initView, so initView must already have run.
        leftIcon.setImageResource(R.mipmap.icon_back);
        titleView.setText(DelegateApplication.getInstance().mApplication.getString(R.string.base_module_file_manager));
        ((FileMenuPresenter) presenter).loadMenus();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.file_activity_main;
    }

    @Override
    protected void initListener() {
        leftIcon.setOnClickListener(this);
    }

    @Override
    protected void initView(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_content);
        leftIcon = (AppCompatImageView) view.findViewById(R.id.iv_head_left);
        titleView = (AppCompatTextView) view.findViewById(R.id.tv_head_center);
        AppCompatImageView rightIcon = (AppCompatImageView) view.findViewById(R.id.iv_head_right);
    }

    /**
     * The first call builds the adapter, the two-column grid and the click listener. Later calls,
     * such as the reload after a dialog closes, only swap the adapter's data and keep the existing
     * layout manager and adapter.
     */
    @Override
    public void showMenus(List<FileManagerMenu> menus) {
        if (adapter == null) {
            adapter = new FileMenuAdapter(this, menus);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
            recyclerView.setLayoutManager(gridLayoutManager);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(this);
        } else {
            adapter.setData(menus);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.iv_head_left) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // The adapter is released and cleared before super.onDestroy, so a later showMenus would
        // build a fresh one instead of reusing a released adapter.
        if (adapter != null) {
            adapter.release();
            adapter = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDismiss() {
        if (presenter != null) {
            ((FileMenuPresenter) presenter).loadMenus();
        }
    }

    @Override
    public void showError(String msg) {
        // The message is posted to the UI thread, so the presenter may report errors from a
        // background thread.
        showToastOnUi(msg);
    }

    @Override
    protected FileMenuPresenter<FileMenuView> createPresenter() {
        return new FileMenuPresenterImpl();
    }

    private void showToastOnUi(String s) {
        runOnUiThread(() -> ToastHelper.showToast(s));
    }

    @Override
    public void onItemClick(FileManagerMenu item, int p) {
        if (Throttle.isCalledWithin(800L)) {
            return;
        }
        if (item.id == FileMenu.SCREENSHOT.getId()) {
            ScreenshotListFragment fragment = ScreenshotListFragment.applyWindowParams();
            fragment.setDismissCallback(this);
            fragment.show(getSupportFragmentManager(), "ScreenshotFragment");
        } else if (item.id == FileMenu.RECORDER.getId()) {
            RecorderListFragment fragment = RecorderListFragment.applyWindowParams();
            fragment.setDismissListener(this);
            fragment.show(getSupportFragmentManager(), "RecorderFragment");
        } else if (item.id == FileMenu.LOG.getId()) {
            LogListFragment fragment = LogListFragment.newInstance();
            fragment.setDismissListener(this);
            fragment.show(getSupportFragmentManager(), "Log");
        } else if (item.id == FileMenu.TRASH.getId()) {
            TrashFragment fragment = TrashFragment.applyWindowParams();
            fragment.setDismissListener(this);
            fragment.show(getSupportFragmentManager(), "RecyclerBinFragment");
        }
    }

    @Override
    public BaseActivity getActivity2() {
        return this;
    }
}
