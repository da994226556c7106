/*
 * Portal view interface adding no members to the base MVP view contract.
 */
package com.zalvoto.portal.mvp.base;

public interface BaseView extends com.zalvoto.f_tvt_base.base.mvp.BaseView {
}
