/*
 * Hosts the live-view screen: a header bar with back, title, playback and layout buttons above a
 * video container and a control container, each holding a fragment. The activity is itself the
 * view of an orientation-aware presenter, which it starts in initData and gives the channel passed
 * in the launch intent. Messages flow both ways: onStopMessage and dispatchMessage hand them to
 * the presenter, while onStateMessage passes them down to whichever fragments sit in the two
 * containers. onPause turns orientation handling off, and onResume schedules it back on and
 * reloads the details.
 */
package com.zalvoto.b_tvt_live.live.view;

import android.content.Intent;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.cg.media.handler.listener.MessageListener;
import com.zalvoto.b_tvt_live.R;
import com.zalvoto.b_tvt_live.live.view.fragment.LiveVideoCtrolFragment;
import com.zalvoto.b_tvt_live.live.view.fragment.LiveVideoFragment;
import com.zalvoto.b_tvt_live.mvp.contract.LiveChannelView;
import com.zalvoto.b_tvt_live.mvp.contract.LiveMainPresenter;
import com.zalvoto.b_tvt_live.presenter.OrientationPresenter;
import com.zalvoto.common.util.ToastHelper;
import com.zalvoto.f_tvt_base.base.BaseActivity;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;
import com.zalvoto.f_tvt_base.utils.DensityUtils;

@Route(path = "/live/liveActivity")
public class LiveActivity extends BaseActivity implements LiveChannelView, View.OnClickListener, MessageListener {

    private AppCompatImageView backIcon;

    private AppCompatTextView titleText;

    private AppCompatTextView playbackText;

    private View headLayout;

    private AppCompatImageView rightIcon;

    /**
     * createView delegates here, so overriding this method changes the view the presenter
     * receives.
     */
    protected LiveChannelView getView() {
        return this;
    }

    @Override
    protected BaseView createView() {
        return getView();
    }

    @Override
    protected void initData() {
        backIcon.setImageResource(R.mipmap.icon_back);
        rightIcon.setImageResource(R.drawable.segmentation_model_white);
        titleText.setText(getResources().getString(R.string.LiveView_Title));
        // 22sp is converted to pixels first and then set with COMPLEX_UNIT_PX, so the size is
        // scaled only once.
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.sp2px(this, 22.0F));
        playbackText.setText(getResources().getString(R.string.Configure_Account_User_Playback));
        // getDimension already returns pixels, which is why COMPLEX_UNIT_PX is used here as well.
        playbackText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_14));
        ((LiveMainPresenter) presenter).start();
        // start() runs before setUrl so the presenter is set up first. If the extra is
        // missing, getStringExtra gives null and that null is passed on.
        if (getIntent() != null) {
            ((LiveMainPresenter) presenter).setUrl(getIntent().getStringExtra("ARouter_key_channel"));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.live_activity_main;
    }

    @Override
    protected void initListener() {
        backIcon.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
        playbackText.setOnClickListener(this);
    }


    @Override
    protected void initView(View rootView) {
        headLayout = rootView.findViewById(R.id.cl_head);
        backIcon = rootView.findViewById(R.id.iv_head_left);
        titleText = rootView.findViewById(R.id.tv_head_lcenter);
        playbackText = rootView.findViewById(R.id.tv_head_rcenter);
        rightIcon = rootView.findViewById(R.id.iv_head_right);
    }

    @Override
    public void onStateMessage(Message msg) {
        // Each container is looked up by id, and the instanceof test also covers an empty
        // container because instanceof is false for null. Both fragments receive the message
        // through their onStopMessage.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_video) instanceof LiveVideoFragment) {
            ((LiveVideoFragment) getSupportFragmentManager().findFragmentById(R.id.fl_video)).onStopMessage(msg);
        }
        if (getSupportFragmentManager().findFragmentById(R.id.fl_video_ctr) instanceof LiveVideoCtrolFragment) {
            ((LiveVideoCtrolFragment) getSupportFragmentManager().findFragmentById(R.id.fl_video_ctr)).onStopMessage(msg);
        }
    }

    @Override
    public void onStopMessage(Message msg) {
        // Fragments reach this through dispatchMessage, so their messages end up in this
        // activity's presenter.
        if (null != presenter) {
            ((LiveMainPresenter) presenter).handleMessage(msg);
        }
    }

    @Override
    public void clearPlayers() {
        // clearPlayers shows the header and refreshPlayers hides it. The null checks cover calls
        // made before initView.
        if (null != headLayout) {
            headLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_head_left) {
            finish();
        } else if (v.getId() == R.id.iv_head_right) {
            if (null != presenter) {
                ((LiveMainPresenter) presenter).resetLayout();
            }
        } else if (v.getId() == R.id.tv_head_rcenter) {
            // REORDER_TO_FRONT brings an existing playback activity in the task to the front
            // instead of stacking a new one.
            ARouter.getInstance().build("/playback/PlayBackActivity").addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT).navigation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // Orientation handling is turned off before super.onPause, so the presenter stops rotating
        // the screen while it is in the background.
        if (null != presenter) {
            ((LiveMainPresenter) presenter).disableOrientation();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs after super.onResume on every return to the foreground, so the details are reloaded
        // each time and not only on first launch.
        if (null != presenter) {
            ((LiveMainPresenter) presenter).scheduleOrientationEnable();
            ((LiveMainPresenter) presenter).loadDetail();
        }
    }

    @Override
    public void refreshPlayers() {
        if (null != headLayout) {
            headLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected LiveMainPresenter<LiveChannelView> createPresenter() {
        // Every presenter call in this class casts to LiveMainPresenter, so the object returned
        // here must be of that type.
        return new OrientationPresenter();
    }


    @Override
    public void setSplitMode(int mode) {
        // The mode is passed straight to setRequestedOrientation, so it must be an Android
        // screen-orientation constant.
        setRequestedOrientation(mode);
    }

    @Override
    public void dispatchMessage(Message msg) {
        onStopMessage(msg);
    }

    @Override
    public void showTitle(String title) {
        // runOnUiThread lets callers on any thread show the toast.
        runOnUiThread(() -> ToastHelper.showToast(title));
    }

    @Override
    public BaseActivity getActivity2() {
        return this;
    }
}
