/*
 * Holds one organization node parsed by the Simple XML framework: its name, its GUID and its
 * parent's GUID, all required elements. The children list carries no annotation, so the serializer
 * neither reads nor writes it. Children start empty and change only through add, setChildren or
 * the list returned by getChildren.
 */
package com.zalvoto.b_tvt_face.album.bean.response;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "OrganizationNode")
public class Organization {

    @Element(name = "OrgName", required = true)
    private String OrgName;

    @Element(name = "UpperOrgGUID", required = true)
    private String UpperOrgGUID;

    @Element(name = "OrgGUID", required = true)
    private String OrgGUID;

    /**
     * getChildren returns this same list, so changes made through it alter the node.
     */
    private List<Organization> children = new ArrayList<>();

    public void add(Organization node) {
        children.add(node);
    }

    public List<Organization> getChildren() {
        return children;
    }

    public void setChildren(List<Organization> children) {
        this.children = children;
    }

    public String getOrgName() {
        return OrgName;
    }

    public void setOrgName(String orgName) {
        OrgName = orgName;
    }

    public String getUpperOrgGUID() {
        return UpperOrgGUID;
    }

    public void setUpperOrgGUID(String upperOrgGUID) {
        UpperOrgGUID = upperOrgGUID;
    }

    public String getOrgGUID() {
        return OrgGUID;
    }

    public void setOrgGUID(String orgGUID) {
        OrgGUID = orgGUID;
    }

    @Override
    public String toString() {
        // Lists only the three XML fields; children are left out.
        return "Organization{" +
                "OrgName='" + OrgName + '\'' +
                ", UpperOrgGUID='" + UpperOrgGUID + '\'' +
                ", OrgGUID='" + OrgGUID + '\'' +
                '}';
    }
}
