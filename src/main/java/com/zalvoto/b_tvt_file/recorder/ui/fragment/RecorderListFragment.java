/*
 * Full-screen dialog that shows local recordings grouped by time and acts as the RecorderView for
 * the RecorderPresenterImpl it creates. initView must bind the views first because initData and
 * initWidgets use them; initWidgets then asks the presenter to load, and showRecorders fills the
 * RecyclerView. Starting a selection reveals the edit bar; Delete asks for confirmation, selected
 * paths arrive in onItemsDeleted, go to the presenter, and come back as a count in
 * showDeleteResult. Tapping an item opens local playback through ARouter.
 */
package com.zalvoto.b_tvt_file.recorder.ui.fragment;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.launcher.ARouter;
import com.zalvoto.b_tvt_file.DelegateApplication;
import com.zalvoto.b_tvt_file.R;
import com.zalvoto.b_tvt_file.recorder.adapter.RecorderAdapter;
import com.zalvoto.b_tvt_file.recorder.bean.RecorderBean;
import com.zalvoto.b_tvt_file.recorder.contract.RecorderPresenter;
import com.zalvoto.b_tvt_file.recorder.contract.RecorderView;
import com.zalvoto.b_tvt_file.recorder.presenter.RecorderPresenterImpl;
import com.zalvoto.common.util.ToastHelper;
import com.zalvoto.f_tvt_base.base.BaseActivity;
import com.zalvoto.f_tvt_base.base.BaseDialog;
import com.zalvoto.f_tvt_base.common.DismissListener;
import com.zalvoto.f_tvt_base.widget.dialog.MessageDialog;
import com.zalvoto.f_tvt_base.utils.DialogUtils;
import com.zalvoto.f_tvt_base.utils.Throttle;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;
import com.zalvoto.f_tvt_log.Logger;

import java.util.ArrayList;
import java.util.List;

public class RecorderListFragment extends BaseDialog implements RecorderView, RecorderAdapter.RecorderItemListener, View.OnClickListener {
    private RecyclerView recyclerView;
    private AppCompatTextView tvTitle;
    private AppCompatImageView ivBack;
    private DismissListener dismissListener;
    private RecorderAdapter adapter;
    private View deleteView;
    private View cancelView;
    private View editLayout;

    /**
     * Only returns a new instance; size, gravity, dim and animation come from the overrides below.
     */
    public static RecorderListFragment applyWindowParams() {
        return new RecorderListFragment();
    }

    @Override
    protected float getDimAmount() {
        // A dim amount of 1.0 darkens the window behind the dialog completely.
        return 1.0f;
    }

    @Override
    protected int getHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.file_fragment_list_recorder;
    }

    @Override
    protected void initView(View view) {
        ivBack = view.findViewById(R.id.iv_head_left);
        tvTitle = view.findViewById(R.id.tv_head_center);
        recyclerView = view.findViewById(R.id.rv_recorder);
        deleteView = view.findViewById(R.id.tv_delete);
        cancelView = view.findViewById(R.id.tv_cancel);
        editLayout = view.findViewById(R.id.cl_edit);
    }

    @Override
    protected void initData() {
        // All three buttons share onClick, which tells them apart by view id.
        ivBack.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    @Override
    public void showRecorders(List<RecorderBean> recorders) {
        // The adapter is built once, on the first delivery, with its layout manager and item
        // listener; later loads only swap its data.
        if (adapter == null) {
            adapter = new RecorderAdapter(getActivity(), recorders);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(this);
        } else {
            adapter.setData(recorders);
        }
    }

    @SuppressLint({"StringFormatMatches"})
    @Override
    public void showDeleteResult(Integer count) {
        // The presenter passes the number actually deleted, so 0 means the request was empty or no
        // deletion succeeded.
        if (count == 0) {
            showToast(getString(R.string.file_str_warr_no_item_select));
            return;
        }
        // Recordings are not reloaded from disk here; the adapter's current data is redrawn, and
        // the edit bar is hidden once no items remain.
        if (adapter != null) {
            if (adapter.getItemCount() <= 0) {
                setEditVisible(View.GONE);
            }
            adapter.notifyDataSetChanged();
        }
        showToast(String.format(getString(R.string.file_str_warr_delete_recorder), count));
    }

    @Override
    public void showError(String message) {
        showToast(message);
    }

    /**
     * Starts the first load; its result arrives later, on the main thread, through showRecorders.
     */
    @Override
    protected void initWidgets() {
        ivBack.setImageResource(R.mipmap.icon_back);
        tvTitle.setText(DelegateApplication.getInstance().mApplication.getString(R.string.file_menu_recorder));

        ((RecorderPresenter) presenter).loadRecorders();
    }

    @Override
    public void onItemClick(String filePath) {
        // Navigation needs the host activity, so nothing happens once the fragment is detached.
        if (getActivity() == null) {
            return;
        }
        // Sends the file path under ARouter_key_playback_local_path; CLEAR_TOP with SINGLE_TOP
        // reuses a playback activity already in the task, clearing those above it, and 0 for both
        // transitions gives no animation.
        ARouter.getInstance().
                build("/playback/LocalPlayActivity")
                .withString("ARouter_key_playback_local_path", filePath)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP)
                .withTransition(0, 0)
                .navigation(getActivity(), new NavigationCallback() {
                    // The route callbacks only log an empty string, so a missing route shows
                    // nothing to the user.
                    @Override
                    public void onFound(Postcard postcard) {
                        Logger.log("");
                    }

                    @Override
                    public void onLost(Postcard postcard) {
                        Logger.log("");
                    }

                    @Override
                    public void onArrival(Postcard postcard) {
                        Logger.log("");
                    }

                    @Override
                    public void onInterrupt(Postcard postcard) {
                        Logger.log("");
                    }
                });
    }

    @Override
    public void onSelectionStarted() {
        // editLayout stays null until initView runs, hence the check.
        if (editLayout != null) {
            editLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Any click is ignored while Throttle.isCalledWithin(1000L) is true; Delete and Cancel
        // also pass Throttle.isRapidRepeat before acting.
        if (Throttle.isCalledWithin(1000L)) {
            return;
        }
        if (v.getId() == R.id.iv_head_left) {
            dismiss();
        } else if (v.getId() == R.id.tv_delete) {
            if (Throttle.isRapidRepeat()) {
                return;
            }
            showDeleteConfirm();
        } else if (v.getId() == R.id.tv_cancel) {
            if (Throttle.isRapidRepeat()) {
                return;
            }
            if (adapter != null) {
                // Cancel turns off selection mode in the adapter and hides the edit bar.
                adapter.setSelectMode(false);
            }
            setEditVisible(View.GONE);
        }
    }

    /**
     * Called through the adapter's listener with the selected paths; the count comes back in
     * showDeleteResult.
     */
    @Override
    public void onItemsDeleted(ArrayList<String> paths) {
        ((RecorderPresenter) presenter).deleteRecorders(paths);
    }

    @Override
    public BaseActivity getActivity2() {
        // Casts the host to BaseActivity, so another host type throws ClassCastException; returns
        // null when detached.
        return (BaseActivity) getActivity();
    }

    @Override
    public void showWarning(String warning) {
        showToast(warning);
    }

    private void showToast(final String text) {
        if (getActivity() != null) {
            // Posting to the UI thread lets callers on any thread show a toast; a detached
            // fragment shows nothing.
            getActivity().runOnUiThread(() -> ToastHelper.showToast(text));
        }
    }

    private void setEditVisible(int visible) {
        if (editLayout != null) {
            editLayout.setVisibility(visible);
        }
    }

    @Override
    protected int getWindowAnimationStyle() {
        return R.style.RightAnimation;
    }

    @Override
    public void onDestroyView() {
        // The listener is cleared along with the views so the adapter cannot call back into a
        // fragment whose views are gone.
        if (adapter != null) {
            adapter.setOnItemClickListener(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (adapter != null) {
            // The adapter gets detachContext and is dropped, so the fragment holds no adapter
            // after destruction.
            adapter.detachContext();
            adapter = null;
        }
        super.onDestroy();
    }


    /**
     * With nothing selected no dialog appears; if an adapter exists, deleteSelected still runs,
     * and if that yields an empty path list, the model returns 0 and showDeleteResult shows the
     * no-selection toast.
     */
    private void showDeleteConfirm() {
        if (adapter == null || adapter.getSelectedCount() <= 0) {
            if (adapter != null) {
                adapter.deleteSelected();
            }
            return;
        }
        if (getActivity2() == null) {
            return;
        }
        // The left button does nothing and keeps the selection; only the right button deletes the
        // selected items.
        DialogUtils.showConfirmDialog(getActivity2(), getString(R.string.file_warr_recorder_delete), new MessageDialog.ButtonClickListener() {
            @Override
            public void onLeftButtonClick() {

            }

            @Override
            public void onRightButtonClick() {
                if (adapter != null) {
                    adapter.deleteSelected();
                }
            }
        });
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // The base class handles the dismissal before the optional listener is told.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    @Override
    protected RecorderPresenter<RecorderView> createPresenter() {
        return new RecorderPresenterImpl();
    }

    /**
     * The view handed to the base class comes from asRecorderView, which a subclass may override
     * to supply a different RecorderView.
     */
    @Override
    protected BaseView createView() {
        return asRecorderView();
    }

    protected RecorderView asRecorderView() {
        return this;
    }

    /**
     * Fluent setter that returns this; the listener is notified from onDismiss and may be null.
     */
    public RecorderListFragment setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
        return this;
    }
}
