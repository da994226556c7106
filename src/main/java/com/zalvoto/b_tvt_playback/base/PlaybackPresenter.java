/*
 * Abstract BasePresenter for playback screens, generic over the view type; it adds only a
 * no-argument constructor.
 */
package com.zalvoto.b_tvt_playback.base;

import com.zalvoto.f_tvt_base.base.mvp.BasePresenter;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;

public abstract class PlaybackPresenter<V extends BaseView> extends BasePresenter<V> {
  
  public PlaybackPresenter() {
  }
}
