/*
 * Hosts recorded-video playback with a header bar and two fragments, PlayBackVideoFragment in
 * fl_video and PlayBackVideoCtrolFragment in fl_video_ctr, driven by a PlayBackPresenter. initData
 * passes the channel and time from the intent to the presenter. onPause and onResume forward
 * lifecycle events, and channel info is reloaded on each resume. dispatchMessage and onStopMessage
 * send messages to the presenter's handleMessage, while onStateMessage passes them to the
 * onStopMessage of whichever fragment sits in each container. The presenter drives the screen back
 * through showHeader, hideHeader, setProgress2 and showToast.
 */
package com.zalvoto.b_tvt_playback.main.view;

import android.content.Intent;
import android.os.Message;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.cg.media.handler.listener.MessageListener;
import com.zalvoto.b_tvt_playback.R;
import com.zalvoto.b_tvt_playback.contract.PlayBackPresenter;
import com.zalvoto.b_tvt_playback.contract.PlaybackControlView;
import com.zalvoto.b_tvt_playback.presenter2.PlaybackPresenter;
import com.zalvoto.b_tvt_playback.main.view.fragment.PlayBackVideoCtrolFragment;
import com.zalvoto.b_tvt_playback.main.view.fragment.PlayBackVideoFragment;
import com.zalvoto.common.util.ToastHelper;
import com.zalvoto.f_tvt_base.base.BaseActivity;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;
import com.zalvoto.f_tvt_base.utils.DensityUtils;

@Route(path = "/playback/PlayBackActivity")
public class PlayBackActivity extends BaseActivity implements PlaybackControlView,
        View.OnClickListener,
        MessageListener {

  private View headLayout;
  private AppCompatImageView backButton;
  private AppCompatTextView leftTitleView;
  private AppCompatTextView rightTitleView;
  private AppCompatImageView rightButton;

  @Override
  protected PlayBackPresenter<PlaybackControlView> createPresenter() {
    return new PlaybackPresenter();
  }

  @Override
  protected void initView(View rootView) {

    headLayout = rootView.findViewById(R.id.cl_head);
    backButton = (AppCompatImageView) rootView.findViewById(R.id.iv_head_left);
    leftTitleView = (AppCompatTextView) rootView.findViewById(R.id.tv_head_lcenter);
    rightTitleView = (AppCompatTextView) rootView.findViewById(R.id.tv_head_rcenter);
    rightButton = (AppCompatImageView) rootView.findViewById(R.id.iv_head_right);

  }

  @Override
  protected void initListener() {

    backButton.setOnClickListener(this);
    rightButton.setOnClickListener(this);
    leftTitleView.setOnClickListener(this);

  }

  @Override
  protected int getLayoutId() {
    return R.layout.activity_playback;
  }

  @Override
  protected void initData() {

    backButton.setImageResource(R.mipmap.icon_back);
    rightButton.setImageResource(R.drawable.segmentation_model_white);

    leftTitleView.setText(getResources().getString(R.string.LiveView_Title));
    // getDimension already returns pixels, so it is applied with COMPLEX_UNIT_PX; the right title
    // instead converts 22 sp to pixels itself.
    leftTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
        getResources().getDimension(R.dimen.text_size_14));

    rightTitleView.setText(
        getResources().getString(R.string.Configure_Account_User_Playback));
    rightTitleView
        .setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.sp2px(PlayBackActivity.this, 22f));

    ((PlayBackPresenter) presenter).onCreate();

    // A missing channel extra yields null and a missing time extra yields -1, and both reach
    // setPendingTime unchanged.
    if (getIntent() != null) {
      String channel = getIntent().getStringExtra("ARouter_key_channel");
      long time = getIntent().getLongExtra("ARouter_key_playback_time", -1L);
      ((PlayBackPresenter) presenter).setPendingTime(channel, time);
    }

  }

  @Override
  protected BaseView createView() {
    return getSelfView();
  }

  @Override
  public void showHeader() {
    // The header bar shows in portrait; hideHeader removes it from layout entirely in landscape.
    if (headLayout != null) {
      headLayout.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void hideHeader() {
    if (headLayout != null) {
      headLayout.setVisibility(View.GONE);
    }
  }

  @Override
  public BaseActivity getActivity2() {
    return this;
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.iv_head_left) {
      finish();
    } else if (v.getId() == R.id.iv_head_right) {
      // The orientation change is only requested from the presenter; nothing happens while
      // presenter is null.
      if (presenter != null) {
        ((PlayBackPresenter) presenter).sendOrientationRequest();
      }
    } else if (v.getId() == R.id.tv_head_lcenter) {
      // REORDER_TO_FRONT brings an existing live activity instance forward instead of stacking a
      // new one on top of this screen.
      ARouter.getInstance().build("/live/liveActivity")
              .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT).
              navigation();

    }

  }

  /**
   * Messages passed upward by either fragment end here and go to the activity presenter through
   * onStopMessage.
   */
  @Override
  public void dispatchMessage(Message msg) {
    onStopMessage(msg);
  }

  @Override
  public void onStateMessage(Message msg) {

    // Each container is looked up by id and checked with instanceof, so an empty container or a
    // different fragment type is skipped; both fragments receive the same message.
    if (getSupportFragmentManager().findFragmentById(R.id.fl_video) instanceof PlayBackVideoFragment) {
      ((PlayBackVideoFragment) getSupportFragmentManager().findFragmentById(R.id.fl_video))
              .onStopMessage(msg);
    }

    if (getSupportFragmentManager().findFragmentById(R.id.fl_video_ctr) instanceof PlayBackVideoCtrolFragment) {
      ((PlayBackVideoCtrolFragment) getSupportFragmentManager()
              .findFragmentById(R.id.fl_video_ctr)).onStopMessage(msg);
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @Override
  protected void onPause() {
    // The presenter is paused before the base class pauses, whereas on resume it runs after the
    // base class.
    if (presenter != null) {
      ((PlayBackPresenter) presenter).onPause();
    }
    super.onPause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Channel info is reloaded on every resume, not only the first one.
    if (presenter != null) {
      ((PlayBackPresenter) presenter).onResume();
      ((PlayBackPresenter) presenter).loadChannelInfo();
    }
  }

  @Override
  public void onStopMessage(Message msg) {
    if (presenter != null) {
      ((PlayBackPresenter) presenter).handleMessage(msg);
    }
  }

  @Override
  public void setProgress2(int modelType) {
    // modelType goes straight to setRequestedOrientation, so it must be one of the ActivityInfo
    // screen orientation constants.
    setRequestedOrientation(modelType);
  }

  @Override
  public void showToast(String info) {

    // Posting through runOnUiThread lets the presenter call this from a background thread.
    runOnUiThread(() -> ToastHelper.showToast(info));
  }

  protected PlaybackControlView getSelfView() {
    return this;
  }
}
