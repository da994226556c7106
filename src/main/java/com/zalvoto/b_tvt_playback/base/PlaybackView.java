package com.zalvoto.b_tvt_playback.base;

import com.zalvoto.f_tvt_base.base.mvp.BaseView;

/**
 * <pre>
 * @Describe 回放页面
 </pre>
 */
public interface PlaybackView extends BaseView {



}
