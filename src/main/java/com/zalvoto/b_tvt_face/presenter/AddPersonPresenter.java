/*
 * Abstract presenter contract for building an organization tree and submitting an add-person
 * request. AddPersonPresenterImpl returns a root-wrapped tree and reports the parsed
 * AlbumTargetParamInfo reply through the observer.
 */
package com.zalvoto.b_tvt_face.presenter;

import com.zalvoto.b_tvt_face.album.bean.response.Organization;
import com.zalvoto.b_tvt_face.album.bean.response.OrganizationList;
import com.zalvoto.f_tvt_base.base.mvp.NamedBase;
import com.zalvoto.f_tvt_base.bean.XMLParam;
import com.zalvoto.f_tvt_base.bean.alarm.request.AlbumTargetParamInfo;
import com.zalvoto.f_tvt_net.callback.BaseObserver;

import java.util.List;

public abstract class AddPersonPresenter extends NamedBase {

    public abstract List<Organization> buildOrganizationTree(OrganizationList organizations);

    public abstract void addPerson(XMLParam param, BaseObserver<AlbumTargetParamInfo> observer);
}
