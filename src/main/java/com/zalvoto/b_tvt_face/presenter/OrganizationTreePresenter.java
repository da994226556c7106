/*
 * Abstract presenter, generic over its BaseView, that holds organizations. It can replace the
 * whole list, add one organization to a given list, set one page by index and return the current
 * list.
 */
package com.zalvoto.b_tvt_face.presenter;

import com.zalvoto.b_tvt_face.album.bean.response.Organization;
import com.zalvoto.f_tvt_base.base.mvp.BasePresenter;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;

import java.util.List;

public abstract class OrganizationTreePresenter<V extends BaseView> extends BasePresenter<V> {

    public abstract void setOrganizations(List<Organization> organizations);

    public abstract void addOrganization(List<Organization> organizations, Organization newOrganization);

    public abstract void setOrganizationsByPage(List<Organization> organizations, int pageIndex);

    public abstract List<Organization> getOrganizations();
}
