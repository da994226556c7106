/*
 * Abstract contract for picking a parent's child organizations from a list and merging old and new
 * organization lists, with the merged list delivered through an RxJava Observer instead of a
 * return value.
 */
package com.zalvoto.b_tvt_face.presenter;

import com.zalvoto.b_tvt_face.album.bean.response.Organization;
import com.zalvoto.f_tvt_base.base.mvp.NamedBase;

import io.reactivex.Observer;

import java.util.List;

public abstract class OrganizationMergePresenter extends NamedBase {
    public abstract List<Organization> getChildOrganizations(List<Organization> organizations, Organization parent);

    public abstract void mergeOrganizations(List<Organization> oldOrganizationDatas, List<Organization> newOrganizations, Observer<List<Organization>> observer);
}
