/*
 * Concrete, empty PlaybackBasePresenter so that the abstract base can be instantiated.
 */
package com.zalvoto.b_tvt_playback.impl;

import com.zalvoto.b_tvt_playback.base.PlaybackBasePresenter;

public class PlaybackBaseImpl extends PlaybackBasePresenter {
  
  public PlaybackBaseImpl() {
  }
  
}
