package com.zalvoto.b_tvt_playback.contract;

import android.os.Message;

import com.cg.media.widget.timeline.TimelineItem;
import com.cg.media.widget.videoview.bean.PlayerMode;
import com.zalvoto.f_tvt_base.base.mvp.NamedBase;

import java.util.ArrayList;

/**
 * <pre>
 * @Describe 时间轴处理基础类，创建播放消息并解析列表数据
 </pre>
 */
public abstract class TimelinePresenterBase extends NamedBase {

  /**
   * 创建消息
   */
  public abstract Message createMessage();

  /**
   * 解析列表数据
   *
   * @param data  数据
   * @param clazz 解析类型
   * @param <T>   列表
   * @return 列表
   */
  public abstract <T> ArrayList<T> parseList(Object data, Class<T> clazz);

  /**
   * 创建回放消息
   *
   * @param mode 播放模式
   * @return 消息
   */
  public abstract Message createModeMessage(PlayerMode mode);

  /**
   * 回放定位方法
   *
   * @param item 跳转节点
   * @return 跳转信息
   */
  public abstract Message createSegmentMessage(TimelineItem item);

  /**
   * 回放定位方法
   *
   * @param item 跳转节点
   * @param fast 标志
   * @return 跳转信息
   */
  public abstract Message createSegmentMessageFlagged(TimelineItem item, boolean fast);

  /**
   * 创建播放消息
   *
   * @return 播放消息
   */
  public abstract Message createPlayMessage();

  /**
   * 创建暂停消息
   *
   * @return 播放消息
   */
  public abstract Message createPauseMessage();

  /**
   * 创建停止播放消息
   *
   * @return 播放消息
   */
  public abstract Message createStopMessage();


  /**
   * 创建定位消息
   *
   * @return 播放消息
   */
  public abstract Message createSeekMessage();

  /**
   * 获取播放模式列表
   */
  public abstract ArrayList<PlayerMode> getPlayerModes();
}
