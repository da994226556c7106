package com.zalvoto.b_tvt_playback.contract;

import android.content.Context;
import android.os.Message;

import com.cg.media.filter.bean.PlayBackFilterBean;
import com.cg.media.filter.bean.PlayBackFilterItem;
import com.zalvoto.f_tvt_base.base.mvp.NamedBase;

import java.util.List;

/**
 * @Describe Filter base processing
 */
public abstract class FilterPresenterBase extends NamedBase {

  /**
   * Subclasses build the filter message and supply both the full filter list and the default
   * filter list from a Context.
   */
  public FilterPresenterBase(){
  }
  /**
   * Create a filter message
   *
   * @param bean 选择项
   * @return Message
   */
  public abstract Message buildFilterMessage(PlayBackFilterBean bean);

  /**
   * 回放过滤列表
   *
   * @param context 上下文
   * @return 列表数据
   */
  public abstract List<PlayBackFilterItem> getFilterItems(Context context);

  /**
   * 默认的项目列表
   *
   * @param context 上下文
   * @return 默认的项目列表
   */
  public abstract List<PlayBackFilterItem> getDefaultFilterItems(Context context);

}
