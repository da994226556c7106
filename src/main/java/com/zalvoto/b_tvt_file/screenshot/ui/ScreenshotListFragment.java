/*
 * Full-screen dialog listing the screenshots through a PhotoGroupAdapter, with selection and
 * deletion. initWidgets asks the ScreenshotPresenter to load the photos, and the result comes back
 * through showPhotos, which builds the adapter on the first call and only swaps its data
 * afterwards. The adapter calls back into this class: a tapped photo opens a BigImageFragment,
 * entering select mode shows the edit bar, and a delete request goes to the presenter, whose
 * deleted count returns through showDeleteResult. The delete and cancel buttons drive the adapter
 * directly, and every click first passes a throttle. An optional DismissListener is told once when
 * the dialog is dismissed.
 */
package com.zalvoto.b_tvt_file.screenshot.ui;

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
import com.zalvoto.b_tvt_file.photo.adapter.PhotoGroupAdapter;
import com.zalvoto.b_tvt_file.photo.contract.PhotoRecyclePresenter;
import com.zalvoto.b_tvt_file.photo.contract.PhotoView;
import com.zalvoto.b_tvt_file.screenshot.presenter.ScreenshotPresenter;
import com.zalvoto.b_tvt_file.screenshot.bean.PhotoBean;
import com.zalvoto.common.util.ToastHelper;
import com.zalvoto.f_tvt_base.base.BaseActivity;
import com.zalvoto.f_tvt_base.base.BaseDialog;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;
import com.zalvoto.f_tvt_base.common.DismissListener;
import com.zalvoto.f_tvt_base.utils.DialogUtils;
import com.zalvoto.f_tvt_base.utils.Throttle;
import com.zalvoto.f_tvt_base.widget.dialog.MessageDialog;

import java.util.ArrayList;
import java.util.List;

public class ScreenshotListFragment extends BaseDialog implements PhotoView, View.OnClickListener, PhotoGroupAdapter.PhotoGroupListener {

    private AppCompatImageView backButton;
    private AppCompatTextView titleView;
    private RecyclerView recyclerView;
    private PhotoGroupAdapter adapter;
    /**
     * Set through setDismissCallback and cleared after its first call in onDismiss.
     */
    private DismissListener dismissCallback;
    private View cancelButton, deleteButton, editLayout;


    public static ScreenshotListFragment applyWindowParams() {
        return new ScreenshotListFragment();
    }

    /**
     * With no selection the adapter is asked to delete straight away, with no confirmation; with a
     * selection the delete only happens when the user presses the right button of the confirmation
     * dialog, and the left button does nothing.
     */
    private void confirmDelete() {
        if (adapter == null || adapter.getSelectedCount() <= 0) {
            if(adapter != null){
                adapter.deleteSelected();
            }
            return;
        }
        // While the fragment is detached from its activity, no dialog is shown and nothing is
        // deleted.
        if(getActivity2() != null){
            DialogUtils.showConfirmDialog(getActivity2(), getString(R.string.file_warr_image_delete), new MessageDialog.ButtonClickListener() {
                @Override
                public void onLeftButtonClick() {

                }

                @Override
                public void onRightButtonClick() {
                    if(adapter != null) {
                        adapter.deleteSelected();
                    }
                }
            });
        }
    }

    @Override
    protected void initData() {
        backButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    @Override
    protected BaseView createView() {
        return asScreenshotListView();
    }

    @Override
    protected void initView(View view) {
        backButton = view.findViewById(R.id.iv_head_left);
        titleView = view.findViewById(R.id.tv_head_center);
        recyclerView = view.findViewById(R.id.rv_photo);
        deleteButton = view.findViewById(R.id.tv_delete);
        cancelButton = view.findViewById(R.id.tv_cancel);
        editLayout = view.findViewById(R.id.cl_edit);
    }

    @Override
    public void onItemClick(String path) {
        // The path is set on the new dialog before show, so that its initWidgets can load the
        // image.
        if(getActivity() != null) {
            BigImageFragment bigImageFragment = BigImageFragment.applyWindowParams();
            bigImageFragment.withImagePath(path);
            bigImageFragment.show(getActivity().getSupportFragmentManager(), "BigImageFragment");
        }
    }

    @Override
    public void showPhotos(List<PhotoBean> l) {
        // The first call creates the adapter and wires the RecyclerView and the item listener;
        // later calls keep that adapter and only replace its data.
        PhotoGroupAdapter pa = adapter;
        if(pa == null) {
            adapter = new PhotoGroupAdapter(getActivity(), l);
            LinearLayoutManager llm = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(llm);
            recyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener(this);
            return;
        }
        pa.setData(l);
    }

    @Override
    public void onShowWarning(String msg) {
        showToast(msg);
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped while Throttle.isCalledWithin reports a call within the last 1000 ms;
        // delete and cancel then pass a second Throttle check.
        if (Throttle.isCalledWithin(1000L)) {
            return;
        }
        if (v.getId() == R.id.iv_head_left) {
            dismiss();
        } else if (v.getId() == R.id.tv_delete) {
            if(Throttle.isRapidRepeat()){
                return;
            }
            confirmDelete();
        } else if (v.getId() == R.id.tv_cancel) {
            if(Throttle.isRapidRepeat()){
                return;
            }
            // Cancelling leaves select mode in the adapter and hides the edit bar that
            // onSelectModeEntered showed.
            if(adapter != null) {
                adapter.setSelectMode(false);
            }
            setEditLayoutVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // Runs after onDestroyView has removed the listener; dropping the adapter means a later
        // showPhotos would build a new one.
        if(adapter != null) {
            adapter.detachContext();
            adapter = null;
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Removes this fragment as the adapter's listener when its views go away, so adapter
        // events stop reaching it.
        if(adapter != null){
            adapter.setOnItemClickListener(null);
        }
        super.onDestroyView();
    }

    @Override
    public BaseActivity getActivity2() {
        return (BaseActivity) getActivity();
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        // The callback is cleared after it runs, so a repeated dismiss does not call it twice.
        if (dismissCallback != null) {
            dismissCallback.onDismiss();
            dismissCallback = null;
        }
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
    protected float getDimAmount() {
        return 1.0f;
    }

    @Override
    protected int getWindowAnimationStyle() {
        return R.style.RightAnimation;
    }

    @Override
    protected void initWidgets() {
        // These views exist only after initView; the last step here starts the photo load, whose
        // result arrives in showPhotos.
        backButton.setImageResource(R.mipmap.icon_back);
        titleView.setText(DelegateApplication.getInstance().mApplication.getString(R.string.file_menu_screenshot));
        ((PhotoRecyclePresenter) presenter).release();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.file_fragment_list_screenshot;
    }
    private void setEditLayoutVisibility(int visibility){
        if(editLayout != null) {
            editLayout.setVisibility(visibility);
        }
    }

    protected PhotoView asScreenshotListView() {
        return this;
    }

    @Override
    protected PhotoRecyclePresenter<PhotoView> createPresenter() {
        return new ScreenshotPresenter();
    }

    public ScreenshotListFragment setDismissCallback(DismissListener callback) {
        dismissCallback = callback;
        return this;
    }

    @SuppressLint({"StringFormatInvalid", "StringFormatMatches"})
    @Override
    public void showDeleteResult(Integer result) {
        // A count of zero only shows the no-selection warning and leaves the list as it is.
        if(result == 0) {
            showToast(getString(R.string.file_str_warr_no_item_select));
            return;
        }
        if(adapter != null) {
            // When the deletion emptied the adapter the edit bar is hidden; in every other case
            // the list is still redrawn.
            if(adapter.getItemCount() <= 0) {
                setEditLayoutVisibility(View.GONE);
            }
            adapter.notifyDataSetChanged();
        }

        // The count fills the format string, so a result of 3 puts 3 into the deleted-screenshots
        // message.
        showToast(String.format(getString(R.string.file_str_warr_delete_screenshot), result));
    }

    @Override
    public void onDeleteRequested(ArrayList<String> photos) {
        ((PhotoRecyclePresenter) presenter).recyclePhotos(photos);
    }
    private void showToast(String msg) {
        // Posting to the UI thread lets callers on any thread use this; nothing is shown once the
        // fragment is detached.
        if(getActivity() != null) {
            getActivity().runOnUiThread(() -> ToastHelper.showToast(msg));
        }

    }

    @Override
    public void onSelectModeEntered() {
        // Called by the adapter when it enters select mode; the cancel button and an emptied list
        // hide the bar again.
        setEditLayoutVisibility(View.VISIBLE);
    }
}
