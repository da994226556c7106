package com.zalvoto.b_tvt_face.camera;

import com.zalvoto.b_tvt_face.album.bean.response.Organization;
import com.zalvoto.b_tvt_face.presenter.OrganizationMergePresenter;

import io.reactivex.Observable;
import io.reactivex.Observer;

import java.util.ArrayList;
import java.util.List;

/**
 * Works on the path shown at the top of the album picker: a list from the root to the level whose
 * children are listed below it.
 */
public class OrganizationFilterImpl extends OrganizationMergePresenter {

    /**
     * The path one level deeper: a new list with the entries of organizations (none when null)
     * followed by parent.
     */
    @Override
    public List<Organization> getChildOrganizations(List<Organization> organizations, Organization parent) {
        List<Organization> path = new ArrayList<>();
        if (organizations != null) {
            path.addAll(organizations);
        }
        path.add(parent);
        return path;
    }

    /**
     * Finds the old path again in a rebuilt tree, level by level by GUID, and emits the nodes of the
     * new tree. The walk stops at the first level that no longer exists, so the path ends at the
     * deepest surviving node; it is empty when not even the root matches.
     */
    @Override
    public void mergeOrganizations(List<Organization> oldOrganizationDatas, List<Organization> newOrganizations,
                                   Observer<List<Organization>> observer) {
        Observable.<List<Organization>>create(emitter -> {
            List<Organization> path = new ArrayList<>();
            List<Organization> level = newOrganizations;
            for (Organization old : oldOrganizationDatas) {
                Organization match = null;
                if (level != null) {
                    for (Organization candidate : level) {
                        if (candidate.getOrgGUID() != null && candidate.getOrgGUID().equals(old.getOrgGUID())) {
                            match = candidate;
                            break;
                        }
                    }
                }
                if (match == null) {
                    break;
                }
                path.add(match);
                level = match.getChildren();
            }
            emitter.onNext(path);
            emitter.onComplete();
        }).subscribe(observer);
    }
}
