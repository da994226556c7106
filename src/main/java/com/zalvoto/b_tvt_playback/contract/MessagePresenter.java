/*
 * Abstract presenter for message-driven views. Subclasses supply handleMessage to process an
 * Android Message and release to free what they set up.
 */
package com.zalvoto.b_tvt_playback.contract;

import android.os.Message;

import com.zalvoto.f_tvt_base.base.mvp.BasePresenter;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;

public abstract class MessagePresenter<V extends BaseView> extends BasePresenter<V> {

  public MessagePresenter() {
  }

  /**
   * 释放配置
   */
  public abstract void release();

  /**
   * 消息处理
   *
   * @param message 消息
   */
  public abstract void handleMessage(Message message);



}
