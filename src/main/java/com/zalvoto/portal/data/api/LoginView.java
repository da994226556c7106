package com.zalvoto.portal.data.api;

import com.zalvoto.f_tvt_base.base.mvp.BaseView;

/**
 * Screen contract for login: hiding loading, login box text, messages.
 */
public interface LoginView extends BaseView {
    /**
     * 隐藏loading 动画
     */
    void hideLoading();

    /**
     * 返回登陆框文本
     * @param index
     * @return
     */
     String getLoginDisplayText(int index);

    /**
     * 弹出信息
     * @param tips
     */
     void showMessage(String tips);
}
