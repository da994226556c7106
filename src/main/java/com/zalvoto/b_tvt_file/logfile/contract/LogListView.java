/*
 * A view side that receives the log list, error messages, and the deleted-file count.
 */
package com.zalvoto.b_tvt_file.logfile.contract;

import com.zalvoto.b_tvt_file.log.bean.LogBean;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;

import java.util.List;

public interface LogListView extends BaseView {

    void showLogs(List<LogBean> logs);

    void showError(String msg);

    void showCount(Integer count);
}
