package com.zalvoto.portal.base;

import com.zalvoto.f_tvt_base.base.mvp.NamedBase;

/**
 * 类 描 述: 负责与菜单模块第一级交互的presenter的基类
 */

public abstract class BaseMenuPresenter extends NamedBase {
}
