/*
 * Registers the message module's application lifecycle hooks under the name "b-tvt-message"; both
 * hooks only defer to BaseAppLogic.
 */
package com.zalvoto.b_tvt_message;

import com.zalvoto.f_tvt_base.annotation.ApplicationDelegate;
import com.zalvoto.f_tvt_base.base.BaseAppLogic;
import com.zalvoto.f_tvt_base.utils.AppInject;

@ApplicationDelegate(name = "b-tvt-message")
public class DelegateApplication extends BaseAppLogic {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onCreateLazy() {
        super.onCreateLazy();
    }

    /**
     * Looks the delegate up by the same name as the annotation, and AlarmService reads its
     * daoSession through it.
     */
    public static BaseAppLogic getDelegate() {
        return AppInject.findDelegateApplication("b-tvt-message");
    }

}
