/*
 * Full-screen dialog that shows the trash as a three-column grid and lets the user restore or
 * permanently delete selected files. initWidgets starts the load through the presenter, and the
 * result arrives in showTrashList. A long press on an item opens the edit bar, whose buttons
 * toggle select-all, cancel editing, or open a confirmation dialog. Confirming removes the checked
 * items from the adapter and passes the returned list to the presenter, which reports a count back
 * to showDeleteResult or showRecoverResult. Every message goes through showToast, which posts to
 * the UI thread.
 */
package com.zalvoto.b_tvt_file.trash.view;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvoto.b_tvt_file.DelegateApplication;
import com.zalvoto.b_tvt_file.R;
import com.zalvoto.b_tvt_file.main.bean.FileMenu;
import com.zalvoto.b_tvt_file.trash.adapter.TrashAdapter;
import com.zalvoto.b_tvt_file.trash.bean.TrashBean;
import com.zalvoto.b_tvt_file.trash.contract.TrashPresenter;
import com.zalvoto.b_tvt_file.trash.contract.TrashView;
import com.zalvoto.b_tvt_file.trash.presenter.TrashPresenterImpl;
import com.zalvoto.common.util.ToastHelper;
import com.zalvoto.f_tvt_base.base.BaseActivity;
import com.zalvoto.f_tvt_base.base.BaseDialog;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;
import com.zalvoto.f_tvt_base.common.DismissListener;
import com.zalvoto.f_tvt_base.widget.dialog.MessageDialog;
import com.zalvoto.f_tvt_base.utils.DialogUtils;

import java.util.List;

public class TrashFragment extends BaseDialog implements TrashView,
        View.OnClickListener, TrashAdapter.OnTrashItemListener {

    private AppCompatImageView backButton;
    private AppCompatTextView titleView;
    private DismissListener dismissListener;
    private RecyclerView recyclerView;
    private TrashAdapter adapter;
    private View editBar;
    private AppCompatTextView selectView;
    private AppCompatTextView deleteView;
    private AppCompatTextView cancelView;
    private AppCompatTextView recoverView;

    /**
     * Only constructs a new instance; the window size, gravity, dim and animation come from the
     * overridden getters below.
     */
    public static TrashFragment applyWindowParams() {
        return new TrashFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.file_fragment_list_recyclerbin;
    }

    @Override
    protected float getDimAmount() {
        // Returned as the window's dim amount; 1.0 is the maximum, darkening the background fully.
        return 1.0f;
    }

    @Override
    protected int getHeight() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getWidth() {
        return WindowManager.LayoutParams.MATCH_PARENT;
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
    protected TrashPresenter<TrashView> createPresenter() {
        return new TrashPresenterImpl();
    }

    @Override
    protected BaseView createView() {
        // Hands back this fragment, which implements TrashView; a subclass can override
        // getTrashView to supply another view.
        return getTrashView();
    }

    protected TrashView getTrashView() {
        return this;
    }

    @Override
    protected void initView(View rootView) {
        backButton = rootView.findViewById(R.id.iv_head_left);
        titleView = rootView.findViewById(R.id.tv_head_center);
        recyclerView = rootView.findViewById(R.id.rv_trash);
        editBar = rootView.findViewById(R.id.cl_edit);
        selectView = rootView.findViewById(R.id.tv_select);
        deleteView = rootView.findViewById(R.id.tv_delete);
        recoverView = rootView.findViewById(R.id.tv_recover);
        cancelView = rootView.findViewById(R.id.tv_cancel);
    }

    @Override
    protected void initData() {
        // All five controls share onClick, which dispatches on the view id.
        backButton.setOnClickListener(this);
        selectView.setOnClickListener(this);
        deleteView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        recoverView.setOnClickListener(this);
    }

    @Override
    protected void initWidgets() {
        // Loading starts once the widgets are set up, and the list arrives asynchronously in
        // showTrashList.
        backButton.setImageResource(R.mipmap.icon_back);
        titleView.setText(DelegateApplication.getInstance().mApplication.getString(R.string.file_menu_trash));
        ((TrashPresenter<?>) presenter).loadTrashList();
    }


    @Override
    public void showTrashList(List<TrashBean> trashBeans) {
        // The adapter, grid and click listener are set up on the first result only; later loads
        // just replace the data.
        if (adapter == null) {
            adapter = new TrashAdapter(getActivity(), trashBeans);
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3, RecyclerView.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(this);
        } else {
            adapter.setData(trashBeans);
        }
    }

    @Override
    public void setSelectAllState(boolean isAllSelected) {
        // Before the first load there is no adapter, so only the label changes.
        if (adapter != null) {
            adapter.setAllChecked(isAllSelected);
        }
        if (selectView != null) {
            // The label offers the opposite action: when all items are selected it shows the
            // deselect text.
            if (isAllSelected) {
                selectView.setText(DelegateApplication.getInstance().mApplication
                        .getString(R.string.file_text_all_no_select));
            } else {
                selectView.setText(DelegateApplication.getInstance().mApplication
                        .getString(R.string.file_text_all_select));
            }
        }
    }

    @Override
    public BaseActivity getActivity2() {
        // Unchecked cast: the hosting activity must be a BaseActivity. This returns null once the
        // fragment is detached, because getActivity does.
        return (BaseActivity) getActivity();
    }

    @Override
    public void showLoadError(String message) {
        showToast(message);
    }

    @SuppressLint("StringFormatMatches")
    @Override
    public void showDeleteResult(Integer i) {
        // Zero covers both an empty request and a request in which no file was deleted, and both
        // show the nothing-selected message.
        if (i == 0) {
            showToast(getString(R.string.file_str_warr_no_item_select));
            return;
        }
        showToast(String.format(getString(R.string.file_str_warr_delete_trash), i));
        if (adapter != null) {
            // The checked items were removed from the adapter before the request, so an empty
            // adapter here means the trash is empty, and edit mode is closed.
            if (adapter.getItemCount() <= 0) {
                setEditBarVisible(false);
            }
        }
    }

    @SuppressLint("StringFormatMatches")
    @Override
    public void showRecoverResult(Integer i) {
        if (i == 0) {
            showToast(getString(R.string.file_str_warr_no_item_select));
            return;
        }
        // Same flow as delete: the count fills the format string, and the edit bar closes once the
        // grid is empty.
        showToast(String.format(getString(R.string.file_str_warr_recover_trash), i));
        if (adapter != null) {
            if (adapter.getItemCount() <= 0) {
                setEditBarVisible(false);
            }
        }
    }

    @Override
    public void showDeleteError(String message) {
        showToast(message);
    }

    @Override
    public void onClick(View v) {
        // Back closes the dialog; onDismiss then notifies the dismiss listener.
        if (v.getId() == R.id.iv_head_left) {
            dismiss();
        } else if (v.getId() == R.id.tv_select) {  // 设置全选或者取消全选
            ((TrashPresenter<?>) presenter).setAllSelected(!((TrashPresenter<?>) presenter).isAllSelected());
        } else if (v.getId() == R.id.tv_delete) {  // 彻底删除
            confirmDelete();
        } else if (v.getId() == R.id.tv_cancel) {   // 取消勾选
            // Cancel only hides the bar and leaves edit mode; the select-all flag in the presenter
            // is left as it is.
            setEditBarVisible(false);
        } else if (v.getId() == R.id.tv_recover) {  // 还原文件
            confirmRecover();
        }
    }

    private void confirmDelete() {
        // Without checked items no dialog opens, and the user is told that nothing is selected.
        if (adapter == null || !adapter.hasCheckedItems()) {
            showToast(getString(R.string.file_str_warr_no_item_select));
            return;
        }
        if (getActivity2() != null) {
            DialogUtils.showConfirmDialog(getActivity2(),
                    getString(R.string.file_warr_trash_delete),
                    new MessageDialog.ButtonClickListener() {
                        @Override
                        public void onRightButtonClick() {
                            // Checked again because the click arrives later, from the dialog.
                            // removeCheckedItems then drops the items from the grid at once and
                            // returns the list that the model treats as file paths.
                            if (null == presenter || adapter == null) {
                                return;
                            }
                            ((TrashPresenter<?>) presenter).deleteTrash(adapter.removeCheckedItems());
                        }

                        @Override
                        public void onLeftButtonClick() {
                        }
                    });
        }
    }

    /**
     * Same guard and flow as confirmDelete, but the removed items go to recoverTrash.
     */
    private void confirmRecover() {
        if (adapter == null || !adapter.hasCheckedItems()) {
            showToast(getString(R.string.file_str_warr_no_item_select));
            return;
        }
        if (getActivity2() != null) {
            DialogUtils.showConfirmDialog(getActivity2(),
                    getString(R.string.file_warr_trash_recovery),
                    new MessageDialog.ButtonClickListener() {
                        @Override
                        public void onRightButtonClick() {
                            if (null == presenter || adapter == null) {
                                return;
                            }
                            ((TrashPresenter<?>) presenter).recoverTrash(adapter.removeCheckedItems());
                        }

                        @Override
                        public void onLeftButtonClick() {
                        }
                    });
        }
    }

    /**
     * 设置是否显示编辑栏
     */
    private void setEditBarVisible(boolean isEdit) {
        if (adapter != null) {
            // Edit mode on the adapter and the bar's visibility are switched together.
            adapter.setEditMode(isEdit);
        }
        if (editBar != null) {
            if (isEdit) {
                editBar.setVisibility(View.VISIBLE);
            } else {
                editBar.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onDestroyView() {
        if (adapter != null) {
            // Clears the adapter's listener reference to this fragment before the view is
            // destroyed.
            adapter.setOnItemClickListener(null);
        }
        super.onDestroyView();
    }

    /**
     * Returns this so the call can be chained after applyWindowParams.
     */
    public TrashFragment setDismissListener(DismissListener dismissListener) {
        this.dismissListener = dismissListener;
        return this;
    }


    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // The listener is called after the base dismissal work, and only if one was set.
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    private void showToast(String message) {
        if (getActivity() != null) {
            // Posted through runOnUiThread so callers need not be on the main thread; nothing
            // shows when the fragment is detached.
            getActivity().runOnUiThread(() -> ToastHelper.showToast(message));
        }
    }

    @Override
    public void onItemClick(TrashBean trashBean, int position) {

        // Item clicks trigger no action
        if (trashBean.getFileType().getId() == FileMenu.SCREENSHOT.getId()) {

        } else {

        }
    }

    @Override
    public void onLongClick() {
        // A long press on any item enters edit mode and shows the bar.
        setEditBarVisible(true);
    }
}
