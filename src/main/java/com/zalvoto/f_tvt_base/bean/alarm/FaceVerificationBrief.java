/*
 * Maps one FaceVerificationBrief XML element through the Simple framework. strict=false lets
 * unknown child elements pass without error. Because every field is optional, a missing element
 * leaves ints at 0 and references null, except imageInfo, which starts as a fresh ImageInfo.
 * toString checks infos and imageInfo for null before calling theirs.
 */
package com.zalvoto.f_tvt_base.bean.alarm;

import com.zalvoto.f_tvt_base.base.xml.BaseXml;
import com.zalvoto.f_tvt_base.bean.alarm.request.ImageInfo;
import com.zalvoto.f_tvt_base.bean.alarm.response.FaceAttributeInfos;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "FaceVerificationBrief", strict = false)
public class FaceVerificationBrief extends BaseXml {
    @Element(name = "ChnlGUID", required = false)
    public String guid;

    @Element(name = "ChnlTime", required = false)
    public int time;

    @Element(name = "FaceID", required = false)
    public int faceID;

    /**
     * Similarity is parsed into a short, so its text must be a whole number that fits the short
     * range.
     */
    @Element(name = "Similarity", required = false)
    public short similarity;

    @Element(name = "OrgGuid", required = false)
    public String orgGuid;

    @Element(name = "UserId", required = false)
    public int userID;

    @Element(name = "AlbumName", required = false)
    public String albumName;

    @Element(name = "FaceAttributeInfoLst", required = false)
    public FaceAttributeInfos infos;

    /**
     * Pre-created so the field is non-null even when ImageDataInfo is absent from the XML.
     */
    @Element(name = "ImageDataInfo", required = false)
    public ImageInfo imageInfo = new ImageInfo();


    @Override
    public String toString() {
        return "FaceVerificationBrief{" +
                "guid='" + guid + '\'' +
                ", time=" + time +
                ", faceID=" + faceID +
                ", similarity=" + similarity +
                ", orgGuid='" + orgGuid + '\'' +
                ", userID=" + userID +
                ", albumName='" + albumName + '\'' +
                ", infos=" + (infos == null ? null : infos.toString()) +
                ", imageInfo=" + (imageInfo == null ? "null" : imageInfo.toString()) +
                '}';
    }
}
