package com.zalvoto.b_tvt_map;

import com.zalvoto.f_tvt_base.annotation.ApplicationDelegate;
import com.zalvoto.f_tvt_base.base.BaseAppLogic;
import com.zalvoto.f_tvt_base.utils.AppInject;

/**
 * The annotation name is the key getInstance looks the delegate up by; both are b-tvt-map, so
 * change them together.
 */
@ApplicationDelegate(name = "b-tvt-map")
public class DelegateApplication extends BaseAppLogic {
    public static BaseAppLogic getInstance() {
        return AppInject.findDelegateApplication("b-tvt-map");
    }
}
