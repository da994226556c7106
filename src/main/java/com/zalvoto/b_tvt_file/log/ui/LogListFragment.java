/*
 * Lists log files in a full-screen dialog and lets the user open one or delete a selection.
 * initWidgets asks a LogListPresenterImpl for the logs, and the presenter answers through
 * showLogs, which builds the RecyclerView adapter once and afterwards only swaps its data. Tapping
 * an item opens a CrashDetailFragment for that log's path. A long press enters select mode and
 * shows the edit bar, and the delete button hands the adapter's removeSelected result to the
 * presenter's countExisting. Results come back through showCount or showError, and dismissing the
 * dialog notifies an optional DismissListener.
 */
package com.zalvoto.b_tvt_file.log.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvoto.b_tvt_file.DelegateApplication;
import com.zalvoto.b_tvt_file.R;
import com.zalvoto.b_tvt_file.logfile.adapter.LogListAdapter;
import com.zalvoto.b_tvt_file.logfile.contract.LogListPresenter;
import com.zalvoto.b_tvt_file.logfile.contract.LogListView;
import com.zalvoto.b_tvt_file.logfile.presenter.LogListPresenterImpl;
import com.zalvoto.b_tvt_file.log.bean.LogBean;
import com.zalvoto.common.util.ToastHelper;
import com.zalvoto.f_tvt_base.base.BaseActivity;
import com.zalvoto.f_tvt_base.base.BaseDialog;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;
import com.zalvoto.f_tvt_base.common.DismissListener;
import com.zalvoto.f_tvt_base.widget.dialog.MessageDialog;
import com.zalvoto.f_tvt_base.utils.DialogUtils;
import com.zalvoto.f_tvt_base.utils.Throttle;

import java.util.List;

public class LogListFragment extends BaseDialog implements LogListView, View.OnClickListener, LogListAdapter.OnLogClickListener {

    private AppCompatImageView closeButton;
    private AppCompatTextView titleView;
    private RecyclerView logList;

    private LogListAdapter logAdapter;
    /**
     * Bar that holds the delete, upload and cancel buttons. setEditBarVisible toggles it together
     * with the adapter's select mode, so it is visible only while select mode is on.
     */
    private View editBar, deleteButton, uploadButton, cancelButton;


    /**
     * Optional callback, set through setDismissListener, that runs after the dialog is dismissed.
     */
    private DismissListener dismissListener;

    @Override
    public BaseActivity getActivity2() {
        return (BaseActivity) getActivity();
    }


    public static LogListFragment newInstance() {
        return new LogListFragment();
    }


    @Override
    public void onClick(android.view.View v) {
        if (v.getId() == R.id.iv_head_left) {
            dismiss();
        } else if (v.getId() == R.id.tv_delete) {
            confirmDelete();
        } else if (v.getId() == R.id.tv_upload) {
            // Upload only shows a not-supported toast and then leaves select mode, the same way
            // cancel does.
            showUploadUnsupported();
            setEditBarVisible(false);
        } else if (v.getId() == R.id.tv_cancel) {
            setEditBarVisible(false);
        }
    }

    private void showUploadUnsupported() {
        toast(getString(R.string.file_str_warr_log_upload_not_support));
    }

    private void confirmDelete() {
        // With no adapter or no selection, no confirmation is asked. If the adapter exists, its
        // removeSelected result goes straight to countExisting, and the method returns. With one
        // or more selected items, a confirm dialog opens instead, and removal happens only on its
        // right button.
        if (logAdapter == null || logAdapter.getSelectedCount() <= 0) {
            if (logAdapter != null) {
                ((LogListPresenter) presenter).countExisting(logAdapter.removeSelected());
            }
            return;
        }
        if (getActivity2() != null) {
            DialogUtils.showConfirmDialog(getActivity2(), getString(R.string.file_warr_log_delete), new MessageDialog.ButtonClickListener() {
                // The left button does nothing here, so the selection stays as it was.
                @Override
                public void onLeftButtonClick() {
                }

                @Override
                public void onRightButtonClick() {
                    if (logAdapter != null) {
                        ((LogListPresenter) presenter).countExisting(logAdapter.removeSelected());
                    }
                }

            });
        }
    }


    @Override
    public void onItemClick(LogBean logBean, int position) {
        // A click that Throttle.isCalledWithin(500) flags is dropped, so quick repeat taps do not
        // open several detail dialogs.
        if (Throttle.isCalledWithin(500)) {
            return;
        }

        if (getActivity() != null) {
            CrashDetailFragment fragment = CrashDetailFragment.newInstance();

            // The path is set before show, so it is in place when the detail dialog's delayed load
            // reads it.
            fragment.setLogPath(logBean.getPath());
            fragment.show(getActivity().getSupportFragmentManager(), "CrashDetailFragment");
        }
    }

    @Override
    public void onItemLongClick() {
        setEditBarVisible(true);
    }

    /**
     * Keeps the adapter's select mode and the edit bar's visibility in step. GONE, rather than
     * INVISIBLE, also frees the bar's space in the layout.
     */
    private void setEditBarVisible(boolean isEdit) {
        if (logAdapter != null) {
            logAdapter.setSelectMode(isEdit);
        }
        if (editBar != null) {
            if (isEdit) {
                editBar.setVisibility(View.VISIBLE);
            } else {
                editBar.setVisibility(View.GONE);
            }
        }
    }

    protected LogListView asLogView() {
        return this;
    }

    @Override
    protected BaseView createView() {
        return asLogView();
    }

    @Override
    protected void initData() {
        closeButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        uploadButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    private void toast(String e){
        if (getActivity() != null) {
            getActivity().runOnUiThread(() -> ToastHelper.showToast(e));
        }
    }
    @Override
    public void showError(String e) {
        toast(e);
    }

    @Override
    @SuppressLint("StringFormatMatches")
    public void showCount(Integer e) {
        // A count of zero shows the no-selection toast and returns. The Integer is unboxed here,
        // so a null count would throw.
        if (e == 0) {
            toast(getString(R.string.file_str_warr_no_item_select));
            return;
        }
        // Once the last log is gone, the edit bar is hidden. The toast then formats the count into
        // the delete-log string, for example 3.
        if (logAdapter != null && logAdapter.getItemCount() <= 0) {
            setEditBarVisible(false);
        }
        toast(String.format(getString(R.string.file_str_warr_delete_log) , e));
    }

    @Override
    public void showLogs(List<LogBean> logBeanList) {
        // On the first result, this builds the adapter with this dialog as its click listener and
        // attaches a vertical LinearLayoutManager. Later results only replace the adapter's data.
        if (logAdapter == null) {
            logAdapter = new LogListAdapter(getActivity(), logBeanList);
            logAdapter.setOnClickListener(this);
            LinearLayoutManager logLayoutManager = new LinearLayoutManager(getActivity());
            logList.setLayoutManager(logLayoutManager);
            logList.setAdapter(logAdapter);
        } else {
            logAdapter.setData(logBeanList);
        }
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected int getWindowAnimationStyle() {
        return R.style.RightAnimation;
    }

    @Override
    protected float getDimAmount() {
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
    public void onDestroy() {
        // Clears the adapter's context and drops the adapter, so a showLogs call after this would
        // build a new one.
        if (logAdapter != null) {
            logAdapter.clearContext();
            logAdapter = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        if (logAdapter != null) {
            // Removes this dialog as the item listener when its views are torn down. The adapter
            // itself is kept until onDestroy.
            logAdapter.setOnClickListener(null);
        }
        super.onDestroyView();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // The listener runs only after the base dismissal has finished.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    @Override
    protected LogListPresenter<LogListView> createPresenter() {
        return new LogListPresenterImpl();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.file_fragment_list_log;
    }

    @Override
    protected void initWidgets() {
        closeButton.setImageResource(R.mipmap.icon_back);
        // Starts loading the logs. The results come back through showLogs.
        titleView.setText(DelegateApplication.getInstance().mApplication.getString(R.string.file_menu_log));
        ((LogListPresenter) presenter).loadLogs();
    }

    public LogListFragment setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
        return this;
    }

    @Override
    protected void initView(View rootView) {
        closeButton = (AppCompatImageView) rootView.findViewById(R.id.iv_head_left);
        titleView = (AppCompatTextView) rootView.findViewById(R.id.tv_head_center);
        logList = (RecyclerView) rootView.findViewById(R.id.rv_log);
        editBar = rootView.findViewById(R.id.cl_edit);
        deleteButton = rootView.findViewById(R.id.tv_delete);
        uploadButton = rootView.findViewById(R.id.tv_upload);
        cancelButton = rootView.findViewById(R.id.tv_cancel);
    }

}
