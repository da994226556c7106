/*
 * Maps a list of face attribute entries, each an AttrType and AttriValue integer pair, from inline
 * FaceAttributeInfo elements. The list stays null, not empty, when no such elements appear, and a
 * missing value inside an entry reads as 0.
 */
package com.zalvoto.f_tvt_base.bean.alarm.response;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class FaceAttributeInfos {
    public static class TFaceAttributeInfo {
        @Element(name = "AttrType", required = false)
        public int AttrType;

        @Element(name = "AttriValue", required = false)
        public int AttriValue;
    }

    @ElementList(entry = "FaceAttributeInfo", inline = true, required = false)
    public List<TFaceAttributeInfo> list;
}
