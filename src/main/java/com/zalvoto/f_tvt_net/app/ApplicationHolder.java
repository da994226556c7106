package com.zalvoto.f_tvt_net.app;

import android.app.Application;

/**
 * 应用级别的 Application 管理器
 */
public class ApplicationHolder {
    private static Application application;

    /**
     * 设置 Application
     * @param app 应用实例
     */
    public static void setApplication(Application app) {
        application = app;
    }

    /**
     * 获取 Application
     * @return 应用实例
     */
    public static Application getApplication() {
        return application;
    }
}
