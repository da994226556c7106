/*
 * Lists what a timeline playback screen offers its presenter. It can show or hide the timeline,
 * set ranges, the date and name, the screen index, segments and player modes. It reports the
 * current index, time, segments and playing state. It receives callbacks for playback state, video
 * readiness, end of playback and loading. The view sends messages outward through dispatchMessage.
 */
package com.zalvoto.b_tvt_playback.contract;

import android.os.Message;

import com.cg.media.widget.timeline.TimelineItem;
import com.cg.media.widget.videoview.bean.PlayBackState;
import com.cg.media.widget.videoview.bean.PlayerMode;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;

import java.util.ArrayList;
import java.util.Date;

/**
 * <pre>
 * @Describe The timeline view interface.
 </pre>
 */
public interface TimelineView extends BaseView {

  /**
   * 隐藏时间轴
   */
  void hideTimeline();

  /**
   * 设置进度条
   */
  void setProgressRange(int lastMinutes, int timeRange);

  /**
   * 设置时间
   */
  void setDateTime(String name, Date date);

  /**
   * 设置播放源
   */
  void setScreen(int indexOf);
  
  void setTimelineSegments(ArrayList<TimelineItem> cloudVideos, boolean setTotalRange);
  
  ArrayList<TimelineItem> getTimelineSegments();
  
  int getCurrentIndex();
  
  long getCurrentTime();
  
  void setRange(int minutes, int duration);
  
  void dispatchMessage(Message message);
  
  void onStateChanged(PlayBackState state);
  
  void onVideoReady();
  
  void onPlaybackEnd();
  
  void setLoading(boolean loading);
  
  void setPlayerModes(ArrayList<PlayerMode> modes);

  /**
   * 判断当前是否在播放
   */
  boolean isPlaying();

  /**
   * Restarts the auto-hide timer of the split-mode strip.
   */
  void refreshPlayback();
}
