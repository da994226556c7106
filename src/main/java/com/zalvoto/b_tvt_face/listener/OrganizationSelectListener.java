/*
 * Single-method listener that receives the Organization that was selected.
 */
package com.zalvoto.b_tvt_face.listener;

import com.zalvoto.b_tvt_face.album.bean.response.Organization;

public interface OrganizationSelectListener {

    void onOrganizationSelected(Organization organization);
}
