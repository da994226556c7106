package com.zalvoto.b_tvt_playback.contract;

import android.os.Message;

import com.cg.media.filter.bean.PlayBackFilterItem;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;

/**
 * <pre>
 * @Describe Filter view
 </pre>
 */
public interface FilterView extends BaseView {
  /**
   * 选择项目后的回调
   *
   * @param lastName 项目
   */
  void onFilterChanged(PlayBackFilterItem lastName);

  /**
   * 显示名称的方法
   *
   * @param item 项目内容
   */
  void onFilterSelected(PlayBackFilterItem item);

  /**
   * 显示过滤器名称
   *
   * @param name 名称
   */
  void showFilterName(String name);

  /**
   * Receives a filter message for the view to act on, alongside the selection and name callbacks
   * above.
   */
  void handleFilterMessage(Message message);
}
