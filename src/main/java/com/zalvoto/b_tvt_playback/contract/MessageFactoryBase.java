package com.zalvoto.b_tvt_playback.contract;

import android.os.Message;

import com.zalvoto.f_tvt_base.base.mvp.NamedBase;

/**
 * <pre>
 * @Describe Processing base class for building messages, specific processing is determined by
 * the subclass of the creator
 </pre>
 */
public abstract class MessageFactoryBase extends NamedBase {

  /**
   * Create A Message with a given type
   *
   * @param type 消息类型
   * @return 创建消息
   */
  public abstract Message createMessage(int type);
}
