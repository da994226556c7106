package com.zalvoto.b_tvt_file.log.bean;

/**
 * One log file in the log list: its name, full path, formatted size and date, and whether it is
 * checked in select mode.
 */
public class LogBean {
    private String name;
    private String path;
    private String length;
    private String time;
    private boolean select;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getLength() {
        return length;
    }

    public void setLength(String length) {
        this.length = length;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
