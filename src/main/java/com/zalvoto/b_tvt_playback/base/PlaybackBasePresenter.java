/*
 * Abstract NamedBase subtype for playback helpers, with no members of its own.
 */
package com.zalvoto.b_tvt_playback.base;

import com.zalvoto.f_tvt_base.base.mvp.NamedBase;

public abstract class PlaybackBasePresenter extends NamedBase{
  
  public PlaybackBasePresenter() {
  }
  
}
