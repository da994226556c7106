/*
 * Hosts the playback video area by binding a content ConstraintLayout and a CGVideoViewLayout,
 * paired with a PlaybackStylePresenter. Messages arriving through onStopMessage go to the
 * presenter's handleMessage, state messages go straight to the video layout, and dispatchMessage
 * passes messages up to the activity. Other code reaches the content layout through
 * getContentConstraintLayout.
 */
package com.zalvoto.b_tvt_playback.main.view.fragment;

import android.os.Message;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.cg.media.base.event.BaseMessageFragment;
import com.cg.media.handler.listener.MessageListener;
import com.cg.media.widget.videoview.view.CGVideoViewLayout;
import com.zalvoto.b_tvt_playback.R;
import com.zalvoto.b_tvt_playback.contract.ContentView;
import com.zalvoto.b_tvt_playback.contract.MessagePresenter;
import com.zalvoto.b_tvt_playback.presenter2.PlaybackStylePresenter;
import com.zalvoto.f_tvt_base.base.BaseActivity;

public class PlayBackVideoFragment extends BaseMessageFragment
        implements ContentView, MessageListener {

  private ConstraintLayout contentLayout;

  private CGVideoViewLayout videoLayout;

  /**
   * Messages are dropped until initView has bound videoLayout.
   */
  @Override
  public void onStateMessage(Message msg) {
    if (videoLayout != null) {
      videoLayout.onStopMessage(msg);
    }
  }

  @Override
  public void dispatchMessage(Message msg) {
    // Forwarded only when the activity implements MessageListener; PlayBackActivity does, and it
    // routes the message to its own presenter.
    if (getActivity() instanceof MessageListener) {
      ((MessageListener) getActivity()).dispatchMessage(msg);
    }

  }

  @Override
  public void onStopMessage(Message msg) {
    if (presenter != null) {
      ((MessagePresenter) presenter).handleMessage(msg);
    }
  }

  @Override
  public ConstraintLayout getContentConstraintLayout() {

    // Returns null until initView has run.
    return contentLayout;
  }

  @Override
  public BaseActivity getActivity2() {
    return (BaseActivity) getActivity();
  }

  @Override
  protected void initView(View rootView) {
    this.contentLayout = rootView.findViewById(R.id.cl_content);
    this.videoLayout = (CGVideoViewLayout) rootView.findViewById(R.id.playback_videolayout);

  }

  @Override
  protected void initListeners() {

  }

  /**
   * The presenter must already exist here, because release is called without a null check.
   */
  @Override
  protected void initData() {
    ((MessagePresenter) presenter).release();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_playback;
  }

  @Override
  protected com.zalvoto.f_tvt_base.base.mvp.BaseView createView() {

    return getSelfView();
  }

  protected ContentView getSelfView() {
    return this;
  }

  @Override
  protected MessagePresenter<ContentView> createPresenter() {
    return new PlaybackStylePresenter();
  }


}
