package com.zalvoto.b_tvt_playback.contract;

import android.os.Message;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalvoto.f_tvt_base.base.mvp.BaseView;

/**
 * <pre>
 * @Describe Content view holding the layout and receiving messages
 </pre>
 */
public interface ContentView extends BaseView {
  
  /**
   * 获取父布局
   */
  ConstraintLayout getContentConstraintLayout();
  
  /**
   * 传递消息
   */
  void dispatchMessage(Message message);
  
  /**
   * 状态消息回调
   */
  void onStateMessage(Message message);


}
