package com.zalvoto.portal.login.contract;

import com.zalvoto.f_tvt_base.base.mvp.BaseView;

/**
 * 与登录界面交互的视图类接口
 */
public interface LoginMessageView extends BaseView {

    /**
     * 显示数据信息
     *
     * @param message 需要显示的信息
     */
    void showMessage(String message);

    /**
     * 通知列表数据已更新
     */
    void refresh();

    /**
     * Callers pass a string resource id and the view supplies its text.
     */
    String getItemText(int resId);
}
