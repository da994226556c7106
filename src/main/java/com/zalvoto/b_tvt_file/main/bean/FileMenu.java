/*
 * Defines the four fixed file categories of the file manager. Each pairs a numeric id, a display
 * name from string resources, a version string and a folder path from FileUtils. FileMainActivity
 * matches menu item ids against these ids, and TrashBean tags items with one of these constants.
 */
package com.zalvoto.b_tvt_file.main.bean;

import com.zalvoto.b_tvt_file.DelegateApplication;
import com.zalvoto.b_tvt_file.R;
import com.zalvoto.f_tvt_base.utils.FileUtils;

public enum FileMenu {
    /**
     * Every argument is evaluated when the enum class initializes, so
     * DelegateApplication.getInstance().mApplication must already be set the first time any
     * constant is used. Each name is also resolved only once, in the locale active at that moment.
     */
    SCREENSHOT(1, DelegateApplication.getInstance().mApplication.getResources().getString(R.string.file_menu_screenshot), "1.0.0.0", FileUtils.getBackupPath(DelegateApplication.getInstance().mApplication)),
    RECORDER(2, DelegateApplication.getInstance().mApplication.getResources().getString(R.string.file_menu_recorder), "1.0.0.0", FileUtils.getTempPath(DelegateApplication.getInstance().mApplication)),
    LOG(3, DelegateApplication.getInstance().mApplication.getResources().getString(R.string.file_menu_log), "1.0.0.0", FileUtils.getLogPath(DelegateApplication.getInstance().mApplication)),
    TRASH(4, DelegateApplication.getInstance().mApplication.getResources().getString(R.string.file_menu_trash), "1.0.0.0", FileUtils.getDownloadPath(DelegateApplication.getInstance().mApplication));

    private int id;
    private String name;
    private String version;
    private String folderPath;

    FileMenu(int id, String name, String version, String folderPath) {
        this.id = id;
        this.name = name;
        this.version = version;
        this.folderPath = folderPath;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Each constant is a single process-wide instance, so calling a setter changes the value for
     * every user of that constant.
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
