/*
 * Drives the playback control strip: a timeline bar, date and type labels, a window-type mode
 * list, and four speed buttons, with user actions forwarded to a TimelinePresenter. The presenter
 * pushes state back through the TimelineView methods (dates, segments, progress, modes, button
 * state), and most of them guard against views that are gone after onDestroy. A timeline drag ends
 * in onScrollStopped, which hands the bar's segments and the chosen stamp to the presenter. Touch
 * and zoom toggle redrawing through setNeedInvalidate. Messages climb to the activity through
 * dispatchMessage and come back down through onStopMessage to the presenter's dispatchMessage.
 */
package com.zalvoto.b_tvt_playback.main.view.fragment;

import android.os.Message;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cg.media.mode.adapter.PlayerModeAdapter;
import com.cg.media.base.event.BaseMessageFragment;
import com.cg.media.handler.listener.MessageListener;
import com.cg.media.widget.timeline.PlaybackTimeBar;
import com.cg.media.widget.timeline.TimelineItem;
import com.cg.media.widget.videoview.bean.PlayBackState;
import com.cg.media.widget.videoview.bean.PlayerMode;
import com.zalvoto.b_tvt_playback.DelegateApplication;
import com.zalvoto.b_tvt_playback.R;
import com.zalvoto.b_tvt_playback.playback.contract.TimelinePresenter;
import com.zalvoto.b_tvt_playback.contract.TimelineView;
import com.zalvoto.b_tvt_playback.presenter2.PlaybackTimelinePresenter;
import com.zalvoto.common.util.ScreenUtils;
import com.zalvoto.common.util.ToastHelper;
import com.zalvoto.f_tvt_base.base.BaseActivity;
import com.zalvoto.f_tvt_base.utils.Throttle;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class PlayBackVideoCtrolFragment extends BaseMessageFragment
        implements TimelineView, MessageListener, View.OnClickListener,
        PlayerModeAdapter.OnModeSelectListener,
        PlaybackTimeBar.OnTimeBarChangeListener {

  private View windowTypeLayout;
  private RecyclerView windowTypeList;
  private PlayerModeAdapter windowTypeAdapter;
  private View filterView;
  private AppCompatTextView dateText;
  private AppCompatTextView sourceTypeText;
  private AppCompatTextView segmentTypeText;
  private PlaybackTimeBar timeBar;
  private AppCompatImageView playbackButton1x;
  private AppCompatImageView forwardButton;
  private AppCompatImageView rewindButton;
  private AppCompatImageView oneFrameButton;

  /**
   * Left empty because the activity delivers messages to this fragment through onStopMessage
   * instead.
   */
  @Override
  public void onStateMessage(Message msg) {
  }

  @Override
  public void dispatchMessage(Message msg) {
    // Forwarded only when the hosting activity implements MessageListener; otherwise the message
    // is dropped.
    if (getActivity() instanceof MessageListener) {
      ((MessageListener) getActivity()).dispatchMessage(msg);
    }
  }

  @Override
  public void onStopMessage(Message msg) {
    if (presenter != null) {
      ((TimelinePresenter) presenter).dispatchMessage(msg);
    }
  }

  @Override
  public ArrayList<TimelineItem> getTimelineSegments() {

    // Returns null rather than an empty list once timeBar has been released in onDestroy.
    return timeBar == null ? null : timeBar.getPlaybackInfos();
  }

  @Override
  public void hideTimeline() {

    // Nothing is hidden here; the only effect is a toast with the segment query error text.
    ToastHelper.showToast(getString(R.string.media_playback_warr_stream_segment_query_err));
  }

  @Override
  public void setDateTime(String dateText, Date date) {

    // The parameter shadows the dateText field, hence the this. qualifier.
    if (this.dateText != null) {
      this.dateText.setText(dateText);
    }

    // Current, start and end are set to the same date, so the bar's range collapses to that one
    // date before refresh redraws it.
    if (timeBar != null) {
      timeBar.setCurrentDate(date);
      timeBar.setStartDate(date);
      timeBar.setEndDate(date);
      timeBar.refresh();
    }
  }

  @Override
  public void setRange(int typeId, int backgroundResource) {

    if (segmentTypeText != null) {

      // typeId is passed to setText(int), so it must be a string resource id; any other number
      // makes the lookup throw.
      segmentTypeText.setText(typeId);
      segmentTypeText.setBackgroundResource(backgroundResource);
    }
  }

  @Override
  public void setProgressRange(int typeId, int backgroundResource) {

    if (sourceTypeText != null) {

      sourceTypeText.setText(typeId);
      sourceTypeText.setBackgroundResource(backgroundResource);

    }
  }

  /**
   * infos must be non-null whenever timeBar exists, because size() is called on it unchecked. With
   * refresh true the current progress is kept; with refresh false it jumps to the first segment's
   * lStartTime, or to 0 for an empty list. For example, segments starting at 3600 and 7200 with
   * refresh false leave progress at 3600.
   */
  @Override
  public void setTimelineSegments(ArrayList<TimelineItem> infos, boolean refresh) {

    if (timeBar != null) {

      if (infos.size() > 0) {

        if (refresh) {

          timeBar.setPlaybackInfos(infos);
          timeBar.refresh();

        } else {

          timeBar.setPlaybackInfos(infos);
          timeBar.setProgress(infos.get(0).lStartTime);
          timeBar.refresh();
        }

      } else {

        if (refresh) {

          timeBar.setPlaybackInfos(infos);
          timeBar.refresh();

        } else {

          timeBar.setPlaybackInfos(infos);
          timeBar.setProgress(0.0F);
          timeBar.refresh();
        }
      }
    }
  }

  @Override
  public void setScreen(int currentScreen) {
    if (timeBar != null) {
      timeBar.setProgress(currentScreen);
      timeBar.refresh();
    }
  }

  @Override
  public void refreshPlayback() {
    // Only restarts the presenter's hide timer; the timeline is not redrawn here.
    if (presenter != null) {
      ((TimelinePresenter) presenter).resetHideTimer();
    }
  }

  @Override
  public int getCurrentIndex() {

    if (timeBar != null) {
      // Date.getTime is in milliseconds, so dividing by 1000 gives seconds small enough for an
      // int, e.g. 1,700,000,000,000 ms becomes 1,700,000,000; -1 is returned once timeBar is
      // released.
      return ((int) (timeBar.getStartDate().getTime() / 1000));
    }
    return -1;
  }

  @Override
  public long getCurrentTime() {
    // Returns 0 once the bar has been released.
    return (timeBar == null) ? 0 : timeBar.getTimeStamp();
  }

  @Override
  public void setLoading(boolean flag) {
    if (timeBar != null) {
      // This is the same redraw flag that touch-down clears and zoom-end sets, so a loading update
      // during a gesture overrides it.
      timeBar.setNeedInvalidate(flag);
    }
  }

  @Override
  public boolean isPlaying() {

    // True exactly when the window-type strip is visible; setPlayerModes shows the strip and
    // onPlaybackEnd hides it.
    return windowTypeLayout != null && windowTypeLayout.getVisibility() == View.VISIBLE;
  }

  @Override
  public BaseActivity getActivity2() {
    return (BaseActivity) getActivity();
  }

  @Override
  public void setPlayerModes(ArrayList<PlayerMode> modes) {

    // The adapter, layout manager and listener are built only on the first call, so later calls
    // ignore their modes list and only make sure the strip is visible; windowTypeList must already
    // be bound by initView.
    if (windowTypeAdapter == null) {

      windowTypeAdapter = new PlayerModeAdapter(
              DelegateApplication.getDelegateApplication().mApplication, modes);
      windowTypeList
              .setLayoutManager(new LinearLayoutManager(getActivity2(), LinearLayoutManager.HORIZONTAL, false));
      windowTypeAdapter.setListener(this);
      windowTypeList.setAdapter(windowTypeAdapter);
    }

    if (windowTypeLayout != null && windowTypeLayout.getVisibility() != View.VISIBLE) {
      windowTypeLayout.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void onModeSelected(PlayerMode mode, int position) {
    // The selection reaches the presenter only while one exists.
    if (presenter != null) {
      ((TimelinePresenter) presenter).setPlayerMode(mode);
    }

  }

  @Override
  public void onZoomStart(PlaybackTimeBar timeBar) {
  }

  @Override
  public void onScrolling(PlaybackTimeBar timeBar, float offsetX, float offsetY, long stamp,
                          int progress) {
  }

  @Override
  public void onTouchDown(PlaybackTimeBar timeBar, float offsetX, float offsetY) {
    // Redrawing is suspended from touch-down; within this class only onZoomEnd and setLoading turn
    // it back on.
    timeBar.setNeedInvalidate(false);
  }

  @Override
  public void onZoomEnd(PlaybackTimeBar timeBar, float offsetX) {
    timeBar.setNeedInvalidate(true);
  }

  @Override
  public void onScrollStopped(PlaybackTimeBar timeBar, long stamp, int progress) {

    // A stamp of -1 is skipped; any other value is sent along with the bar's current segments.
    if (presenter != null && (stamp != -1)) {
      ((TimelinePresenter) presenter).onTimelineChanged(timeBar.getPlaybackInfos(), stamp);
    }
  }

  @Override
  public void onLongPressed() {
  }

  @Override
  public void onVideoReady() {

    // The dialog is seeded with the presenter's current filter, and presenter is cast unchecked,
    // so it must exist. The instanceof check also covers a null context after the fragment
    // detaches.
    if (getContext() instanceof AppCompatActivity) {

      PlayBackFilterFragment fragment = PlayBackFilterFragment.newInstance();
      fragment.setFilter(((TimelinePresenter) presenter).getFilterBean());
      fragment.show(((AppCompatActivity) getContext()).getSupportFragmentManager(),
              "PlayBackFilterFragment");
    }
  }

  @Override
  public void onPlaybackEnd() {

    if (windowTypeLayout != null && windowTypeLayout.getVisibility() == View.VISIBLE) {
      windowTypeLayout.setVisibility(View.GONE);
    }
  }

  @Override
  public void onClick(View v) {

    // The ifs are independent, but the ids are distinct, so at most one branch runs. Only the
    // filter tap is throttled, and presenter is cast without a null check.
    int id = v.getId();

    if (id == R.id.cl_filter) {

      if (Throttle.isCalledWithin(1000L)) {
        return;
      }

      ((TimelinePresenter) presenter).onStopPlayback();
    }
    if (id == R.id.iv_playback_1x) {
      ((TimelinePresenter) presenter).sendPause();
    }
    if (id == R.id.iv_forward) {
      ((TimelinePresenter) presenter).playReverseFromCurrent();
    }
    if (id == R.id.iv_rewind) {
      ((TimelinePresenter) presenter).playFromCurrentRecord();
    }
    if (id == R.id.iv_oneframe) {
      ((TimelinePresenter) presenter).sendPlay();
    }
  }

  @Override
  public void onStateChanged(PlayBackState state) {

    // Returns early until initView has bound all four buttons.
    if (playbackButton1x == null || forwardButton == null || rewindButton == null
            || oneFrameButton == null) {
      return;
    }

    // Icons are reset to match isDarkSkin, a field inherited from the base fragment, on every
    // state change before the alpha and listener rules below are applied.
    if (isDarkSkin) {
      playbackButton1x.setImageResource(R.mipmap.icon_playback_play_white);
      forwardButton.setImageResource(R.mipmap.icon_playback_speed_white);
      rewindButton.setImageResource(R.mipmap.icon_playback_back_white);
      oneFrameButton.setImageResource(R.mipmap.icon_playback_onframe_white);

    } else {
      playbackButton1x.setImageResource(R.mipmap.icon_playback_play);
      forwardButton.setImageResource(R.mipmap.icon_play_speed);
      rewindButton.setImageResource(R.mipmap.icon_play_back);
      oneFrameButton.setImageResource(R.mipmap.icon_play_oneframe);
    }

    // In PLAYBACK_1X the 1x button is dimmed to alpha 90 and detached while the other three go to
    // alpha 255 and become clickable; any other state makes the 1x button active again.
    if (state == PlayBackState.PLAYBACK_1X) {

      playbackButton1x.setImageAlpha(90);
      playbackButton1x.setOnClickListener(null);

      forwardButton.setImageAlpha(255);
      rewindButton.setImageAlpha(255);
      oneFrameButton.setImageAlpha(255);

      forwardButton.setOnClickListener(this);
      rewindButton.setOnClickListener(this);
      oneFrameButton.setOnClickListener(this);

    } else {
      playbackButton1x.setImageAlpha(255);
      playbackButton1x.setOnClickListener(this);
    }

    // Each special state dims and detaches the two conflicting buttons and keeps its own button
    // and 1x clickable; e.g. FORWARD leaves forward and 1x live while rewind and one-frame sit at
    // alpha 90 with no listeners.
    if (state == PlayBackState.REWIND) {

      forwardButton.setImageAlpha(90);
      forwardButton.setOnClickListener(null);
      oneFrameButton.setImageAlpha(90);
      oneFrameButton.setOnClickListener(null);

      rewindButton.setOnClickListener(this);
      playbackButton1x.setOnClickListener(this);

    } else if (state == PlayBackState.FORWARD) {

      rewindButton.setImageAlpha(90);
      rewindButton.setOnClickListener(null);
      oneFrameButton.setImageAlpha(90);
      oneFrameButton.setOnClickListener(null);
      forwardButton.setOnClickListener(this);
      playbackButton1x.setOnClickListener(this);

    } else if (state == PlayBackState.ONEFRAME) {

      forwardButton.setImageAlpha(90);
      forwardButton.setOnClickListener(null);
      rewindButton.setImageAlpha(90);
      rewindButton.setOnClickListener(null);
      oneFrameButton.setOnClickListener(this);
      playbackButton1x.setOnClickListener(this);

    }
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_playback_ctr;
  }

  @Override
  protected void initView(View rootView) {
    windowTypeLayout = rootView.findViewById(R.id.cl_window_type);
    // Hidden from the start and shown only when setPlayerModes runs.
    windowTypeLayout.setVisibility(View.GONE);
    windowTypeList = (RecyclerView) rootView.findViewById(R.id.rv_window_type);
    timeBar = (PlaybackTimeBar) rootView.findViewById(R.id.playback_timebar);
    filterView = rootView.findViewById(R.id.cl_filter);

    dateText = (AppCompatTextView) rootView.findViewById(R.id.tv_date);
    sourceTypeText = (AppCompatTextView) rootView.findViewById(R.id.tv_sourceType);
    segmentTypeText = (AppCompatTextView) rootView.findViewById(R.id.tv_segmentType);
    playbackButton1x = (AppCompatImageView) rootView.findViewById(R.id.iv_playback_1x);
    rewindButton = (AppCompatImageView) rootView.findViewById(R.id.iv_rewind);
    forwardButton = (AppCompatImageView) rootView.findViewById(R.id.iv_forward);
    oneFrameButton = (AppCompatImageView) rootView.findViewById(R.id.iv_oneframe);

  }

  @Override
  protected void initListeners() {
    filterView.setOnClickListener(this);
    playbackButton1x.setOnClickListener(this);
    oneFrameButton.setOnClickListener(this);
    forwardButton.setOnClickListener(this);
    rewindButton.setOnClickListener(this);
  }

  @Override
  protected void initData() {

    // Today's date in the default time zone, cut back to the start of the day, seeds the bar's
    // current, start and end dates, and progress starts at 0.
    Calendar ca = new GregorianCalendar();
    ca.set(Calendar.HOUR_OF_DAY, 0);//设置为0点
    ca.set(Calendar.MINUTE, 0);
    ca.set(Calendar.SECOND, 0);
    Date date = ca.getTime();

    timeBar.setCurrentDate(date);
    timeBar.setStartDate(date);
    timeBar.setEndDate(date);
    timeBar.setProgress(0.0F);
    // The bar is given the full screen width in pixels rather than its own measured width.
    timeBar.setViewWidth(ScreenUtils.getScreenSize(getContext()).x);
    timeBar.setColors(
            getResources().getColor(R.color.playback_backgound1),
            getResources().getColor(R.color.playback_backgound),
            getResources().getColor(R.color.common_text));
    timeBar.refresh();
    timeBar.setListener(this);
  }

  @Override
  protected com.zalvoto.f_tvt_base.base.mvp.BaseView createView() {
    return getSelfView();
  }

  protected TimelineView getSelfView() {
    return this;
  }

  @Override
  protected TimelinePresenter<TimelineView> createPresenter() {
    return new PlaybackTimelinePresenter();
  }

  @Override
  public void onDestroy() {
    // The listener is detached and timeBar nulled before super.onDestroy, so later presenter calls
    // fall through the timeBar null guards instead of drawing into a destroyed view.
    if (timeBar != null) {
      timeBar.setListener((PlaybackTimeBar.OnTimeBarChangeListener) null);
      timeBar = null;
    }
    super.onDestroy();
  }
}
