/*
 * Groups screenshot file paths under a single time value for the screenshot list.
 */
package com.zalvoto.b_tvt_file.screenshot.bean;

import java.util.ArrayList;
import java.util.List;

public class PhotoBean {
    private List<String> paths;
    private String time;

    /**
     * The list is created on first access, so this getter never returns null, even after
     * setPaths(null).
     */
    public List<String> getPaths() {
        if (paths == null) {
            paths = new ArrayList<>();
        }
        return paths;
    }

    public String getTime() {
        return time;
    }

    public void setPaths(List<String>  photoBeans) {
        this.paths = photoBeans;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public PhotoBean clone() {
        PhotoBean photoBean = new PhotoBean();
        photoBean.time = time;
        photoBean.getPaths().addAll(getPaths());
        return photoBean;
    }
}
