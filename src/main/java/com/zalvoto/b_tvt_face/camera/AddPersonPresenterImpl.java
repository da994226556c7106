/*
 * Turns a flat organization list into a tree and sends an add-person command to the analysis
 * server. buildOrganizationTree takes the organizations whose parent GUID is the null GUID as the
 * top level. It then fills in each subtree by recursion and hangs the result under a synthetic
 * "root" node. addPerson serializes the XML request and sends it through NetManager. It then
 * strips the AICMDHeader from the reply, parses the payload into an AlbumTargetParamInfo, and
 * passes every result, error and completion on to the caller's observer.
 */
package com.zalvoto.b_tvt_face.camera;

import com.zalvoto.b_tvt_face.album.bean.response.Organization;
import com.zalvoto.b_tvt_face.album.bean.response.OrganizationList;
import com.zalvoto.b_tvt_face.presenter.AddPersonPresenter;
import com.zalvoto.f_tvt_base.bean.XMLParam;
import com.zalvoto.f_tvt_base.bean.alarm.request.AlbumTargetParamInfo;
import com.zalvoto.f_tvt_db.bean.GUID;
import com.zalvoto.f_tvt_log.Logger;
import com.zalvoto.f_tvt_net.core.NetManager;
import com.zalvoto.f_tvt_net.callback.BaseObserver;
import com.zalvoto.f_tvt_net.protocol.CommandType;
import com.zalvoto.f_tvt_net.protocol.ServerType;
import com.zalvoto.f_tvt_net.socket.bean.AICMDHeader;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

public class AddPersonPresenterImpl extends AddPersonPresenter {
    /**
     * Returns an empty list when the input or its inner list is null; otherwise it returns a list
     * with exactly one element, the synthetic root.
     */
    @Override
    public List<Organization> buildOrganizationTree(OrganizationList organizations) {
        List<Organization> organizationList = new ArrayList<>();
        if (organizations != null) {
            List<Organization> orgList = organizations.list;
            if (orgList != null) {
                // The top level is every organization whose upper GUID parses to the null GUID.
                List<Organization> realOrganization = findChildOrganizations(orgList, GUID.GetNullGUID());
                // The root uses the null GUID as both its own GUID and its parent GUID, but it is
                // not in orgList, so the recursion never matches it again.
                Organization root = new Organization();
                root.setOrgName("root");
                root.setOrgGUID(GUID.GetNullGUID().GetGuidString());
                root.setUpperOrgGUID(GUID.GetNullGUID().GetGuidString());
                root.setChildren(realOrganization);
                organizationList.add(root);
            }
        }
        return organizationList;
    }

    /**
     * Scans the whole list once and keeps each organization whose parent is parentGUID, attaching
     * its full subtree first; the input objects are modified in place, so the returned tree is
     * built from the same Organization instances.
     */
    private <T extends Organization> List<T> findChildOrganizations(List<T> organizations, GUID parentGUID) {
        List<T> childOrganizations = new ArrayList<>();
        for (T organization : organizations) {
            if (parentGUID.equals(GUID.GetGUID(organization.getUpperOrgGUID()))) {
                attachChildren(organization, organizations);
                childOrganizations.add(organization);
            }
        }
        return childOrganizations;
    }

    /**
     * Depth-first: for every organization whose upper GUID equals parent's GUID, builds that
     * child's subtree and then appends it. For example, with A (parent null), B (parent A) and C
     * (parent B), the result is A.children=[B] and B.children=[C].
     */
    private <T extends Organization> T attachChildren(T parent, List<T> organizations) {
        for (T organization : organizations) {
            if (GUID.GetGUID(parent.getOrgGUID()).equals(GUID.GetGUID(organization.getUpperOrgGUID()))) {

                // The children list is created only when a first child is found, so leaf
                // organizations keep a null children list.
                if (parent.getChildren() == null) {
                    parent.setChildren(new ArrayList<Organization>());
                }

                parent.add(attachChildren(organization, organizations));
            }
        }
        return parent;
    }

    /**
     * A failure in param.serialize() or in sendCommand itself is caught by the outer catch and
     * reported through observer.onError.
     */
    @Override
    public void addPerson(XMLParam param, BaseObserver<AlbumTargetParamInfo> observer) {
        try {
            NetManager.getInstance().sendCommand(ServerType.ANALYSIS, null, CommandType.ADDPERSON,
                    param.serialize(), new BaseObserver<byte[]>() {
                        @Override
                        public void onSubscribe(Disposable d) {

                        }

                        @Override
                        public void onNext(byte[] resultData) {
                            // The reply holds an AICMDHeader at offset 0, followed by nDataLen
                            // bytes of XML payload that start at getStructSize().
                            AICMDHeader resp = new AICMDHeader();
                            try {
                                resp.deserialize(resultData, 0);
                                Logger.print("result = : 获取组织架构列表 , " + resp.toString());

                                // If the reply is shorter than the header size plus nDataLen,
                                // arraycopy throws; the catch below sends that to onError.
                                byte[] buffer = new byte[resp.nDataLen];
                                System.arraycopy(resultData, resp.getStructSize(), buffer, 0,
                                        resp.nDataLen);
                                XMLParam xmlParam = new XMLParam();
                                AlbumTargetParamInfo paramInfo =
                                        (AlbumTargetParamInfo) xmlParam.deserialize(buffer, 0,
                                                AlbumTargetParamInfo.class);
                                observer.onNext(paramInfo);

                            } catch (Exception e) {
                                e.printStackTrace();
                                onError(e);
                            }

                        }

                        @Override
                        public void onError(Throwable e) {
                            observer.onError(e);
                        }

                        @Override
                        public void onComplete() {
                            observer.onComplete();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            observer.onError(e);
        }
    }
}
