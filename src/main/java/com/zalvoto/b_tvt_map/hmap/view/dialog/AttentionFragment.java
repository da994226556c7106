/*
 * Left-anchored dialog, full height and four fifths of the screen width over a 0.6 dim, listing
 * cameras in a RecyclerView through AttentionAdapter. setCameras must be called before the dialog
 * builds its widgets, since initWidgets hands that list to the adapter. The right header button
 * passes the adapter's cameras to AttentionPresenter.updateAttention. The presenter's showLoading
 * and hideLoading callbacks only show toasts, and hideLoading also dismisses. Dismissal notifies
 * the listener from setDismissListener once and then clears it.
 */
package com.zalvoto.b_tvt_map.hmap.view.dialog;

import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalvoto.b_tvt_map.R;
import com.zalvoto.b_tvt_map.hmap.bean.CameraInfo;
import com.zalvoto.b_tvt_map.cameralist.AttentionAdapter;
import com.zalvoto.b_tvt_map.attention.contract.AttentionUpdatePresenter;
import com.zalvoto.b_tvt_map.attention.contract.AttentionView;
import com.zalvoto.b_tvt_map.hotmap.presenter.AttentionPresenter;
import com.zalvoto.common.util.ToastHelper;
import com.zalvoto.f_tvt_base.base.BaseActivity;
import com.zalvoto.f_tvt_base.base.BaseDialog;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;
import com.zalvoto.f_tvt_base.common.DismissListener;
import com.zalvoto.f_tvt_base.widget.decoration.SpaceItemDecoration;
import com.zalvoto.f_tvt_base.utils.DensityUtils;
import com.zalvoto.f_tvt_base.utils.DeviceUtils;

import java.util.List;

/**
 * 热点地图内关注列表弹窗
 */
public class AttentionFragment extends BaseDialog implements AttentionView, View.OnClickListener {
    private AppCompatImageView backButton;
    private AppCompatTextView titleView;
    private AppCompatImageView saveButton;
    private RecyclerView cameraList;
    /**
     * Set by setCameras before showing; this class passes the same reference to the adapter
     * without copying it.
     */
    private List<CameraInfo> cameras;

    private AttentionAdapter adapter;

    private DismissListener dismissListener;

    @Override
    protected float getDimAmount() {
        return 0.6f;
    }

    @Override
    protected int getHeight() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    /**
     * Only constructs the dialog; width, height, gravity, dim and animation come from the
     * overridden getters.
     */
    public static AttentionFragment applyWindowParams() {
        return new AttentionFragment();
    }

    @Override
    protected int getWindowAnimationStyle() {
        return R.style.LeftAnimation;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.map_fragment_attention;
    }

    @Override
    protected int getGravity() {
        return Gravity.LEFT;
    }

    @Override
    protected void initView(View v) {
        backButton = (AppCompatImageView) v.findViewById(R.id.iv_head_left);
        titleView = (AppCompatTextView) v.findViewById(R.id.tv_head_center);
        saveButton = (AppCompatImageView) v.findViewById(R.id.iv_head_right);
        cameraList = (RecyclerView) v.findViewById(R.id.rv_attention);

    }

    @Override
    protected BaseView createView() {
        return asAttentionView();
    }

    @Override
    protected AttentionUpdatePresenter<AttentionView> createPresenter() {
        return new AttentionPresenter();
    }

    protected AttentionView asAttentionView() {
        return this;
    }

    @Override
    protected int getWidth() {
        // Multiplying before dividing keeps integer precision: a screen 1080 px wide gives 1080 *
        // 4 / 5 = 864 px.
        return DeviceUtils.getScreenSize(getContext()).x * 4 / 5;
    }

    @Override
    protected void initWidgets() {
        // Header images and title are set only while attached to an activity.
        if (getActivity() != null) {
            backButton.setImageResource(R.mipmap.icon_back);
            titleView.setText(R.string.map_str_title_channel);
            saveButton.setImageResource(R.mipmap.icon_delete_success);
        }

        // Uses the list from setCameras; if setCameras was not called, the adapter receives null.
        adapter = new AttentionAdapter(getActivity(), cameras);
        cameraList.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Items are spaced 10 dp apart, converted to pixels for the current display.
        cameraList.addItemDecoration(new SpaceItemDecoration(DensityUtils.dp2px(getActivity(), 10f)));
        cameraList.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        backButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    @Override
    public BaseActivity getActivity2() {
        return (BaseActivity) getActivity();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_head_left) {
            dismiss();
        } else if (v.getId() == R.id.iv_head_right) {
            // The adapter is null until initWidgets runs, so a click before then does nothing.
            if (adapter != null) {
                ((AttentionUpdatePresenter) presenter).updateAttention(adapter.getCameras());
            }
        }
    }

    public AttentionFragment setCameras(List<CameraInfo> cameras) {
        this.cameras = cameras;
        return this;
    }

    @Override
    public void showLoading() {
        // Shows the map_str_warr_attention_save_err string and leaves the dialog open.
        ToastHelper.showToast(getString(R.string.map_str_warr_attention_save_err));
    }

    @Override
    public void hideLoading() {
        // Shows the map_str_warr_attention_save_ok string, then dismisses, which runs onDismiss
        // and notifies the listener.
        ToastHelper.showToast(getString(R.string.map_str_warr_attention_save_ok));
        dismiss();
    }


    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // The listener is cleared after one call, so a repeated onDismiss does not notify the
        // owner twice.
        if (dismissListener != null) {
            dismissListener.onDismiss();
            dismissListener = null;
        }
        super.onDismiss(dialog);
    }

    /**
     * Returns this so the call can be chained with setCameras before show.
     */
    public AttentionFragment setDismissListener(DismissListener listener) {
        dismissListener = listener;
        return this;
    }
}
