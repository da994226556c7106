/*
 * Plays one local video file in an IjkVideoView, taking the path from the
 * "ARouter_key_playback_local_path" intent extra. initView binds the views and initListener wires
 * the back and play buttons. initData sets the header and calls initPlayer, which attaches a
 * controller, registers this activity for prepared, completion and error events, and sets the
 * path. Preparation hides the play button and starts playback; completion or error shows the
 * button again and stops playback, and tapping it runs initPlayer again with the cached path. The
 * android MediaPlayer and ijk IMediaPlayer callback sets are both implemented with identical
 * behaviour.
 */
package com.zalvoto.b_tvt_playback.localplay.view;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TableLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalvoto.b_tvt_playback.DelegateApplication;
import com.zalvoto.b_tvt_playback.R;
import com.zalvoto.b_tvt_playback.base.PlaybackPresenter;
import com.zalvoto.b_tvt_playback.base.PlaybackView;
import com.zalvoto.b_tvt_playback.presenter.PlaybackPresenterImpl;
import com.zalvoto.b_tvt_playback.widget.media.AndroidMediaController;
import com.zalvoto.b_tvt_playback.widget.media.IjkVideoView;
import com.zalvoto.f_tvt_base.base.BaseActivity;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;
import com.zalvoto.f_tvt_base.utils.Throttle;

import tv.danmaku.ijk.media.player.IMediaPlayer;

@Route(path = "/playback/LocalPlayActivity")
public class LocalPlayActivity extends BaseActivity implements PlaybackView, View.OnClickListener,
    MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
    IMediaPlayer.OnPreparedListener, IMediaPlayer.OnCompletionListener,
    IMediaPlayer.OnErrorListener {

  private AppCompatImageView backButton;
  private AppCompatTextView titleView;
  private IjkVideoView videoView;
  private AppCompatImageView playButton;

  /**
   * Cached after the first read from the intent, so replays started from the play button reuse the
   * same path.
   */
  private String localPath = null;

  private void initPlayer() {
    AndroidMediaController mediaController = new AndroidMediaController(this, false);
    videoView.setMediaController(mediaController);
    videoView.setHudView(new TableLayout(this));
    videoView.setOnPreparedListener(this);
    videoView.setOnCompletionListener(this);
    videoView.setOnErrorListener(this);

    // Any exception from reading the extra or setting the path is printed and swallowed, so
    // initPlayer always returns normally to initData or onClick.
    try {
      if (localPath == null) {
        localPath = getIntent().getStringExtra("ARouter_key_playback_local_path");
      }
      videoView.setVideoPath(localPath);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Any exception from stopPlayback is printed and swallowed, so the completion, error and destroy
   * paths that call this always continue.
   */
  private void releasePlayer() {
    try {
      videoView.stopPlayback();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public BaseActivity getActivity2() {
    return this;
  }

  @Override
  protected PlaybackPresenter<PlaybackView> createPresenter() {
    return new PlaybackPresenterImpl();
  }

  /**
   * Binds the four views; initListener, initData and the callbacks dereference these fields, so
   * this has to run before them.
   */
  @Override
  protected void initView(View rootView) {
    videoView = rootView.findViewById(R.id.video_view);
    backButton = (AppCompatImageView) rootView.findViewById(R.id.iv_head_left);
    titleView = (AppCompatTextView) rootView.findViewById(R.id.tv_head_center);
    playButton = (AppCompatImageView) rootView.findViewById(R.id.iv_play);
  }

  @Override
  protected void initListener() {
    backButton.setOnClickListener(this);
    playButton.setOnClickListener(this);

  }

  @Override
  protected int getLayoutId() {
    return R.layout.playback_activity_localplay;
  }

  @Override
  protected void initData() {
    backButton.setImageResource(R.mipmap.icon_back);
    // The title string is read from the application context held by DelegateApplication rather
    // than from this activity's resources.
    titleView.setText(
        DelegateApplication.getDelegateApplication().mApplication
            .getString(R.string.playback_title_local));

    initPlayer();
  }

  @Override
  protected BaseView createView() {
    return getSelfView();
  }

  @Override
  public void onPrepared(MediaPlayer mp) {
    // A fresh info listener is registered on every preparation; when video rendering starts, the
    // view background is made transparent so the frames show through, and returning true reports
    // the event as handled.
    mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
      @Override
      public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
          videoView.setBackgroundColor(Color.TRANSPARENT);
        }
        return true;
      }
    });

    playButton.setVisibility(View.INVISIBLE);
    videoView.start();
  }

  @Override
  public void onCompletion(MediaPlayer mp) {
    playButton.setVisibility(View.VISIBLE);
    releasePlayer();
  }

  /**
   * Returning true marks the error as handled, so the framework MediaPlayer does not follow it
   * with an onCompletion call.
   */
  @Override
  public boolean onError(MediaPlayer mp, int what, int extra) {
    playButton.setVisibility(View.VISIBLE);
    releasePlayer();
    return true;
  }

  @Override
  public void onPrepared(IMediaPlayer mp) {
    mp.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
      @Override
      public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
          videoView.setBackgroundColor(Color.TRANSPARENT);
        }
        return true;
      }
    });

    playButton.setVisibility(View.INVISIBLE);
    videoView.start();
  }

  @Override
  public void onCompletion(IMediaPlayer mp) {
    playButton.setVisibility(View.VISIBLE);
    releasePlayer();
  }

  @Override
  public boolean onError(IMediaPlayer mp, int what, int extra) {
    playButton.setVisibility(View.VISIBLE);
    releasePlayer();
    return true;
  }

  @Override
  public void onClick(View v) {
    // A tap is dropped before either branch runs whenever Throttle.isCalledWithin(1000L) returns
    // true.
    if(Throttle.isCalledWithin(1000L))
      return;

    if (v.getId() == R.id.iv_head_left) {
      finish();

    } else if (v.getId() == R.id.iv_play) {
      // Playback was already stopped by releasePlayer when the button became visible, so the whole
      // setup is rerun through initPlayer instead of calling start.
      if (videoView != null) {
        initPlayer();
      }
    }
  }

  @Override
  protected void onDestroy() {
    // The controller is detached before the base teardown, and playback itself is stopped only
    // after super.onDestroy returns.
    if (videoView != null) {
      videoView.setMediaController(null);
    }
    super.onDestroy();
    releasePlayer();
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Pauses only when the view reports that pausing is possible.
    if (videoView.canPause()) {
      videoView.pause();
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Resume is requested only while nothing is playing, so returning to an already playing view
    // leaves it untouched.
    if (!videoView.isPlaying()) {
      videoView.resume();
    }
  }

  protected PlaybackView getSelfView() {
    return this;
  }
}
