/*
 * View contract for showing organizations, either as a whole list or one page at a time together
 * with its page index.
 */
package com.zalvoto.b_tvt_face.presenter;

import com.zalvoto.b_tvt_face.album.bean.response.Organization;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;

import java.util.List;

public interface OrganizationListView extends BaseView {
    void showOrganizations(List<Organization> organizations);

    void showOrganizationsByPage(List<Organization> organizations, int pageIndex);
}
