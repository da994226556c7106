/*
 * Abstract presenter, generic over its BaseView, that exposes refresh, the current organization
 * list and loading a page by index.
 */
package com.zalvoto.b_tvt_face.presenter;

import com.zalvoto.b_tvt_face.album.bean.response.Organization;
import com.zalvoto.f_tvt_base.base.mvp.BasePresenter;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;

import java.util.List;

public abstract class OrganizationPresenter<V extends BaseView> extends BasePresenter<V> {

    public abstract void refresh();

    public abstract List<Organization> getOrganizations();

    public abstract void loadPage(int index);
}
