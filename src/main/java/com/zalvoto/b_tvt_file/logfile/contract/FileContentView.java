/*
 * A view side that shows loaded file text or an error message.
 */
package com.zalvoto.b_tvt_file.logfile.contract;

import com.zalvoto.f_tvt_base.base.mvp.BaseView;

public interface FileContentView extends BaseView {

    void showContent(String content);

    void showError(String msg);
}
