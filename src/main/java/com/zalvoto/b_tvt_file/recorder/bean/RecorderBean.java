/*
 * Groups recording file paths under one time value, presumably one group per time bucket in the
 * recorder list.
 */
package com.zalvoto.b_tvt_file.recorder.bean;

import java.util.ArrayList;
import java.util.List;

public class RecorderBean {
    private List<String> paths;
    private String time;

    /**
     * The list is created on first access, so this never returns null, even right after
     * construction or after setPaths(null).
     */
    public List<String>  getPaths() {
        if (paths == null) {
            paths = new ArrayList<>();
        }
        return paths;
    }

    public String getTime() {
        return time;
    }

    public void setPaths(List<String>  paths) {
        this.paths = paths;
    }

    public void setTime(String time) {
        this.time = time;
    }

    @Override
    public RecorderBean clone() {
        RecorderBean bean = new RecorderBean();
        bean.time = time;
        bean.getPaths().addAll(getPaths());
        return bean;
    }
}
