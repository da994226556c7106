package com.zalvoto.b_tvt_playback.contract;

import android.os.Message;

import com.zalvoto.f_tvt_base.base.mvp.BaseView;

/**
 * <pre>
 * @Describe  Playback message sending
 </pre>
 */
public interface PlaybackControlView extends BaseView {

  /**
   * 刷新进度
   *
   * @param progress 进度
   */
  void setProgress2(int progress);

  /**
   * 传递消息
   */
  void dispatchMessage(Message message);

  /**
   * 状态消息回调
   */
  void onStateMessage(Message message);

  /**
   * 显示Toast
   */
  void showToast(String msg);

  /**
   * 隐藏标题栏 (landscape)
   */
  public void hideHeader();

  /**
   * 显示标题栏 (portrait)
   */
  public void showHeader();
}
