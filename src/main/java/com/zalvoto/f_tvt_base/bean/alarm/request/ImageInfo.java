/*
 * Holds one image's data string and its declared length; the length is set separately and is not
 * computed from data.
 */
package com.zalvoto.f_tvt_base.bean.alarm.request;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(strict = false)
public class ImageInfo {

    @Element(name = "Data", required = false)
    public String data = "";

    @Element(name = "DataLen", required = false)
    public int dataLen = 0;

    @Override
    public String toString() {
        return "ImageInfo{" +
                ", dataLen=" + dataLen +
                '}';
    }
}
