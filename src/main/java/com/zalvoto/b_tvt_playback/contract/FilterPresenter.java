package com.zalvoto.b_tvt_playback.contract;

import android.content.Context;

import com.cg.media.filter.bean.PlayBackFilterItem;
import com.zalvoto.f_tvt_base.base.mvp.BasePresenter;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;

import java.util.List;

/**
 * Presenter contract for the playback filter. It covers loading and listing items, choosing one by
 * index or by item, showing its name, and starting or stopping filtering.
 */
public abstract class FilterPresenter<V extends BaseView> extends BasePresenter<V>{

  public FilterPresenter(){

  }

  /**
   * 显示过滤器名称
   *
   * @param name 名称
   */
  public abstract void setFilterName(String name);

  /**
   * 获取读取过滤项目列表数据
   *
   * @param context 上下文
   * @return List
   */
  public abstract List<PlayBackFilterItem> getFilterList(Context context);

  /**
   * 重新设置过滤器项目
   *
   * @param index         索引
   */
  public abstract void setFilterIndex(int index);

  /**
   * 加载过滤器数据列表
   *
   * @param context 上下文
   * @return 列表数据
   */
  public abstract List<PlayBackFilterItem> loadFilterItems(Context context);

  /**
   * 重新选择过滤项目
   *
   * @param item 重新选择过滤项目
   */
  public abstract void selectFilter(PlayBackFilterItem item);

  /**
   * 启动过滤器
   */
  public abstract void startFiltering();

  /**
   * 停止过滤器
   */
  public abstract void stopFiltering();
}
