/*
 * Supplies organization lists to an OrganizationListView. getOrganizations builds a tree from the
 * album entries in the current app configuration. The other methods filter, page or merge lists
 * and push the result to the view.
 */
package com.zalvoto.b_tvt_face.facetarget.presenter;

import com.zalvoto.b_tvt_face.album.bean.response.Organization;
import com.zalvoto.b_tvt_face.album.bean.response.OrganizationList;
import com.zalvoto.b_tvt_face.presenter.OrganizationListView;
import com.zalvoto.b_tvt_face.presenter.OrganizationMergePresenter;
import com.zalvoto.b_tvt_face.presenter.OrganizationTreePresenter;
import com.zalvoto.b_tvt_face.camera.AddPersonPresenterImpl;
import com.zalvoto.b_tvt_face.camera.OrganizationFilterImpl;
import com.zalvoto.f_tvt_base.bean.nvms.ConfigPack_Struct_Def;
import com.zalvoto.f_tvt_base.utils.AppState;
import com.zalvoto.f_tvt_log.Logger;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class OrganizationPresenter extends OrganizationTreePresenter<OrganizationListView> {

  /**
   * Handles child lookup and list merging.
   */
  private final OrganizationMergePresenter organizationFilter = new OrganizationFilterImpl();
  private final AddPersonPresenterImpl organizationConverter = new AddPersonPresenterImpl();

  @Override
  public void addOrganization(List<Organization> items, Organization organization) {
    // Keeps only the children of organization found in items, then shows them.
    List<Organization> orgs = organizationFilter.getChildOrganizations(items, organization);
    ((OrganizationListView) getView()).showOrganizations(orgs);
  }

  @Override
  public List<Organization> getOrganizations() {
    // Each album entry becomes one Organization. Its name is trimmed, which also removes NUL and
    // any other character up to U+0020 at either end, and its node and father IDs become the GUID
    // and parent GUID strings.
    List<ConfigPack_Struct_Def.RES_ALBUM_INFO> organizationList = AppState.currentConfig.getAlbumInfoList();
    List<Organization> items = new ArrayList<>();
    Organization organization;
    for (int i = 0; i < organizationList.size(); i++) {
      organization = new Organization();
      organization.setOrgName(new String(organizationList.get(i).name).trim());
      organization.setOrgGUID(organizationList.get(i).nodeID.GetGuidString());
      organization.setUpperOrgGUID(organizationList.get(i).FatherID.GetGuidString());
      items.add(organization);
    }
    OrganizationList organizations = new OrganizationList();
    organizations.list = items;
    // The flat list is wrapped in an OrganizationList, and the converter turns it into a tree.
    return organizationConverter.buildOrganizationTree(organizations);
  }

  @Override
  public void setOrganizationsByPage(List<Organization> organizations, int pageSize) {
    if (organizations == null) {
      return;
    }
    // Walks backwards so a removal cannot shift entries not yet visited. For example, with [A, X,
    // B] where X matches: i=2 keeps B, i=1 removes X to give [A, B], and i=0 keeps A. The caller's
    // list is changed in place.
    for (int i = organizations.size() - 1; i >= 0; i--) {//过滤掉指定 GUID 的组织
      if (organizations.get(i) != null && "00000001-0000-0000-0000-000000000001".equals(organizations.get(i).getOrgGUID()))
        organizations.remove(i);
    }
    ((OrganizationListView) getView()).showOrganizationsByPage(organizations, pageSize);
  }

  @Override
  public void setOrganizations(List<Organization> organizations) {
    if (organizations == null) return;
    Logger.debug("CGTEST upDateOrganizationList items.size = " + organizations.size());
    // Merges the given list with a freshly built tree from getOrganizations and shows the merged
    // list only when it is non-empty; an empty result or an error leaves the view as it was.
    organizationFilter.mergeOrganizations(organizations, getOrganizations(), new Observer<List<Organization>>(){

      @Override
      public void onSubscribe(@NonNull Disposable d) {

      }

      @Override
      public void onNext(@NonNull List<Organization> organizationList) {
        Logger.debug("CGTEST upDateOrganizationList onNext organizations.size = " + organizationList.size());
        if (organizationList.size() > 0) {
          ((OrganizationListView) getView()).showOrganizations(organizationList);
        }
      }

      @Override
      public void onError(@NonNull Throwable e) {
      }

      @Override
      public void onComplete() {
      }
    });
  }
}
