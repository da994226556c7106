/*
 * Contract for MVP views: each returns a BaseActivity from getActivity2.
 */
package com.zalvoto.f_tvt_base.base.mvp;

import com.zalvoto.f_tvt_base.base.BaseActivity;

public interface BaseView {
    BaseActivity getActivity2();
}
