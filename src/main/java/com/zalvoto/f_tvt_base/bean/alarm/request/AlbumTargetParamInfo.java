/*
 * Simple XML mapping for one album target: parent GUID, error code, personal properties and image
 * set. Strict is off, so unknown elements are skipped when reading, and every element is optional.
 */
package com.zalvoto.f_tvt_base.bean.alarm.request;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

import com.zalvoto.f_tvt_base.base.xml.BaseXml;

@Root(name = "AlbumTargetParamInfo", strict = false)
public class AlbumTargetParamInfo extends BaseXml {

    @Element(name = "FatherGuid", required = false)
    public String guid = "";

    /**
     * Defaults to -1, which stays when the element is absent.
     */
    @Element(name = "ErrCode", required = false)
    public int errorCode = -1;

    @Element(name = "TargetPropertyInfo", required = false)
    public TargetPropertyInfo targetPropertyInfo = new TargetPropertyInfo();

    @Element(name = "ImageDataSet", required = false)
    public ImageDataSet imageDataSet = new ImageDataSet();

    @Root(strict = false)
    public static class TargetPropertyInfo extends BaseXml {
        /**
         * Numeric code, zero unless set.
         */
        @Element(name = "Gender", required = false)
        public int gender;

        /**
         * Defaults to the string "0".
         */
        @Element(name = "IdType", required = false)
        public String idType = "0";

        @Element(name = "Name", required = false)
        public String name = "";

        @Element(name = "ID", required = false)
        public String id = "";

        @Element(name = "Country", required = false)
        public String country = "";

        @Element(name = "Province", required = false)
        public String province = "";

        @Element(name = "City", required = false)
        public String city = "";

        /**
         * No annotation, so Simple XML neither writes nor reads it; only the three split birth
         * fields below are mapped.
         */
        public String birthday;

        /**
         * Year, month and day travel as separate elements, each empty by default.
         */
        @Element(name = "BirthYear", required = false)
        public String birthYear = "";

        @Element(name = "BirthMonth", required = false)
        public String birthMonth = "";

        @Element(name = "BirthDay", required = false)
        public String birthDay = "";

        @Element(name = "StaffNo", required = false)
        public String satffno = "";

        @Element(name = "Department", required = false)
        public String department = "";

        @Element(name = "Job", required = false)
        public String job = "";
    }

    @Root(strict = false)
    public static class ImageDataSet {
        @Element(name = "ImageCount", required = false)
        public int imageCount = 1;

        @ElementList(inline = true, required = true)
        public ArrayList<ImageList> list = new ArrayList<>();

    }

}
