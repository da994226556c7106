/*
 * Application delegate for the live module, registered under the name "b-tvt-live". Its onCreate
 * initializes AppManager with the application object held by the base class.
 */
package com.zalvoto.b_tvt_live;

import com.zalvoto.f_tvt_base.annotation.ApplicationDelegate;
import com.zalvoto.f_tvt_base.base.BaseAppLogic;
import com.zalvoto.f_tvt_base.utils.AppInject;
import com.zalvoto.f_tvt_base.manager.AppManager;

@ApplicationDelegate(name = "b-tvt-live")
public class DelegateApplication extends BaseAppLogic {


    /**
     * The lookup string must match the name in the annotation above, or the module's delegate will
     * not be found.
     */
    public static BaseAppLogic getDelegate() {
        return AppInject.findDelegateApplication("b-tvt-live");
    }


    @Override
    public void onCreate() {
        super.onCreate();

       // This runs after super.onCreate and passes the inherited mApplication field.
       AppManager.getInstance().init(mApplication);
    }

    @Override
    public void onCreateLazy() {
        super.onCreateLazy();
    }
}
