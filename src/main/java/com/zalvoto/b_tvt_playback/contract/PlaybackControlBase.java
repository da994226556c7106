package com.zalvoto.b_tvt_playback.contract;

import android.graphics.Point;
import android.os.Message;

import com.cg.media.widget.videoview.bean.ScreenState;
import com.zalvoto.f_tvt_base.base.mvp.NamedBase;
import com.zalvoto.f_tvt_base.bean.device.TreeNode;

import io.reactivex.Observer;

/**
 * <pre>
 * @Describe Playback control, creates messages for playback operations and queries
 * device information
 </pre>
 */
public abstract class PlaybackControlBase extends NamedBase {
  
  /**
   * Create a playback message
   *
   * @return Message
   */
  public abstract Message createMessage();
  
  /**
   * Create a playback message
   *
   * @param point Point
   * @return Message
   */
  public abstract Message createPointMessage(Point point);
  
  /**
   * Create a playback message
   *
   * @param screenState Screen state
   * @return Message
   */
  public abstract Message createScreenMessage(ScreenState screenState);

  /**
   * Create a playback information message
   *
   * @param node Device information
   * @return Message
   */
  public abstract Message createInfoMessage(TreeNode node);

/**
   * Query the device information
   *
   * @param deviceId 设备ID
   * @param observer Receives the device information
   */
  public abstract void queryInfo(String deviceId, Observer<TreeNode> observer);
}
