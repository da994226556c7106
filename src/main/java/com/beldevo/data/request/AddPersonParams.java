/*
 * XML request body rooted at AlbumTargetInfoList, holding each AlbumTargetParamInfo as an inline
 * child element.
 */
package com.beldevo.data.request;

import java.util.ArrayList;

import com.zalvoto.f_tvt_base.bean.alarm.request.AlbumTargetParamInfo;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "AlbumTargetInfoList")
public class AddPersonParams {

    @ElementList(inline = true, required = true)
    public ArrayList<AlbumTargetParamInfo> list = new ArrayList<>();

}
