/*
 * Wraps the OrganizationNodeLst element; inline=true places each node element directly under it
 * with no extra wrapper, and the list starts empty rather than null.
 */
package com.zalvoto.b_tvt_face.album.bean.response;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "OrganizationNodeLst")
public class OrganizationList {

    @ElementList(required = true, inline = true)
    public List<Organization> list = new ArrayList<>();

    @Override
    public String toString() {
        // Reports only the number of nodes, not their contents.
        return "OrganizationList{" +
                "list=" + list.size() +
                '}';
    }
}
