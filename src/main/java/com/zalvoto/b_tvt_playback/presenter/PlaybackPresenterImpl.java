/*
 * Concrete presenter for PlaybackView; its constructor creates a PlaybackBaseImpl and keeps no
 * reference to it.
 */
package com.zalvoto.b_tvt_playback.presenter;

import com.zalvoto.b_tvt_playback.base.PlaybackPresenter;
import com.zalvoto.b_tvt_playback.base.PlaybackView;
import com.zalvoto.b_tvt_playback.impl.PlaybackBaseImpl;

public class PlaybackPresenterImpl extends PlaybackPresenter<PlaybackView> {

  public PlaybackPresenterImpl() {
    new PlaybackBaseImpl();
  }
}
