/*
 * Registers the portal module's application delegate under the name b-tvt-portal and logs when its
 * eager and lazy creation hooks run.
 */
package com.zalvoto.portal;

import com.zalvoto.f_tvt_base.annotation.ApplicationDelegate;
import com.zalvoto.f_tvt_base.base.BaseAppLogic;
import com.zalvoto.f_tvt_base.utils.AppInject;
import com.zalvoto.f_tvt_log.Logger;

/**
 * 门户代理服务初始化
 */
@ApplicationDelegate(name = "b-tvt-portal")
public class DelegateApplication extends BaseAppLogic {
    private static final String logTag = "com.zalvoto.portal.DelegateApplication";

    public static DelegateApplication getInstance() {
        // The lookup name must match the annotation's name, and the cast assumes whatever is
        // registered under it is this class.
        return (DelegateApplication) AppInject.findDelegateApplication("b-tvt-portal");
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Logger.info(logTag, "portal DelegateApplication onCreate");
    }

    @Override
    public void onCreateLazy() {
        super.onCreateLazy();

        Logger.info(logTag, "portal DelegateApplication onCreateLazy");
    }
}
