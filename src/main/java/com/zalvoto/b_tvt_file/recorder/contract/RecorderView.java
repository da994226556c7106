/*
 * Callbacks the presenter drives: the grouped recording list, the number of files deleted, or an
 * error message to display.
 */
package com.zalvoto.b_tvt_file.recorder.contract;

import com.zalvoto.b_tvt_file.recorder.bean.RecorderBean;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;

import java.util.List;

/**
 * 本地录像列表界面
 */
public interface RecorderView extends BaseView {
  void showRecorders(List<RecorderBean> recorders);

  void showDeleteResult(Integer count);

  void showError(String message);
}
