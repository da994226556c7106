package com.zalvoto.b_tvt_file;

import com.zalvoto.f_tvt_base.annotation.ApplicationDelegate;
import com.zalvoto.f_tvt_base.base.BaseAppLogic;
import com.zalvoto.f_tvt_base.utils.AppInject;

/**
 * The file manager's part of the Application. The annotation name and the lookup string in
 * getInstance must match the ModuleName in assets/ApplicationDelegate.xml.
 */
@ApplicationDelegate(name = "b-tvt-file")
public class DelegateApplication extends BaseAppLogic {
    public static BaseAppLogic getInstance() {
        return AppInject.findDelegateApplication("b-tvt-file");
    }
}
