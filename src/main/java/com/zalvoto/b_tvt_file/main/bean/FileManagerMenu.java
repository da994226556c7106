package com.zalvoto.b_tvt_file.main.bean;

/**
 * One tile of the file manager, parsed with fastjson from the stored menu list
 * (assets/json/FileManagerMenu.json on the first run). id is one of the FileMenu ids; the other
 * fields are filled in again each time the menu loads.
 */
public class FileManagerMenu {
    public int id;
    public String name;
    public int count;
    public String coverImagePath;
    public int menuIcon;
}
