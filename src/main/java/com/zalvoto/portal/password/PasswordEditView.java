package com.zalvoto.portal.password;

import com.zalvoto.f_tvt_base.base.mvp.BaseView;

/**
 * Callbacks for the password edit screen: loading, success and failure.
 */
public interface PasswordEditView extends BaseView {
    /**
     * 隐藏加载框
     */
    void dismissLoading();

    /**
     * 修改成功提示信息
     *
     * @param msg 修改成功提示文字
     */
    void showSuccess(String msg);

    /**
     * 修改失败信息提示
     *
     * @param errorMsg 修改失败原因消息
     */
    void showFailure(String errorMsg);
}
