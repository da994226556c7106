package com.zalvoto.portal.base;

import com.zalvoto.f_tvt_base.base.mvp.NamedBase;

/**
 * 类 描 述: Portal的Presenter基类
 */

public abstract class BasePortalPresenter extends NamedBase {
}
