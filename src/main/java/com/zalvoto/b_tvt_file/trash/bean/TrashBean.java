/*
 * Describes one entry in the trash list: its category as a FileMenu constant, its file path,
 * whether the user has checked it, and an integer validity value.
 */
package com.zalvoto.b_tvt_file.trash.bean;

import com.zalvoto.b_tvt_file.main.bean.FileMenu;

public class TrashBean {
    private FileMenu fileType;
    private String path;
    /**
     * This defaults to false, so a new entry starts unchecked until setChecked is called.
     */
    private boolean isChecked;
    /**
     * This is a plain int that defaults to 0 when no setter call is made.
     */
    private int validity;

    public FileMenu getFileType() {
        return fileType;
    }

    public String getPath() {
        return path;
    }

    public int getValidity() {
        return validity;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public void setFileType(FileMenu fileType) {
        this.fileType = fileType;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setValidity(int validity) {
        this.validity = validity;
    }
}
