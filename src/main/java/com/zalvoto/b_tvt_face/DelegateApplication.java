/*
 * Registers an application delegate under the name "b-tvt-face" and looks it up by that same name.
 * Both lifecycle hooks only call their parent versions.
 */
package com.zalvoto.b_tvt_face;

import com.zalvoto.f_tvt_base.annotation.ApplicationDelegate;
import com.zalvoto.f_tvt_base.base.BaseAppLogic;
import com.zalvoto.f_tvt_base.utils.AppInject;

@ApplicationDelegate(name = "b-tvt-face")
public class DelegateApplication extends BaseAppLogic {
    public static BaseAppLogic getInstance() {
        // The name must match the annotation's name, or the lookup cannot find this delegate.
        return AppInject.findDelegateApplication("b-tvt-face");
    }


    @Override
    public void onCreate() {
        super.onCreate();


    }



    @Override
    public void onCreateLazy() {
        super.onCreateLazy();



    }
}
