/*
 * Lists the app's main menu modules, each with a numeric ID, a display name and an icon resource,
 * and looks names up by ID.
 */
package com.zalvoto.f_tvt_base.bean.menu;

import com.zalvoto.f_tvt_base.R;
import com.zalvoto.f_tvt_base.base.BaseApplication;

import java.io.Serializable;

public enum Menu implements Serializable {
    /**
     * Names are fetched from BaseApplication resources once, when the enum is first used. The
     * application instance must already exist by then, and later language changes are not picked
     * up.
     */
    LIVE(1, BaseApplication.getInstance().getResources().getString(R.string.base_module_live), R.mipmap.icon_menu_live),
    PLAYBACK(2, BaseApplication.getInstance().getResources().getString(R.string.base_module_playback), R.mipmap.icon_menu_playback),
    FACECOMPARE(3, BaseApplication.getInstance().getResources().getString(R.string.base_module_face_compare), R.mipmap.icon_menu_facecompair),
    FILE(9, BaseApplication.getInstance().getResources().getString(R.string.base_module_file_manager), R.mipmap.icon_menu_file),
    MAP(10, BaseApplication.getInstance().getResources().getString(R.string.base_module_map), R.mipmap.icon_menu_map),
    VISITORSUBSCRIBE(15, BaseApplication.getInstance().getResources().getString(R.string.base_module_visitor_subscribe), R.mipmap.icon_menu_visitor),
    VISITORMANAGER(16, BaseApplication.getInstance().getResources().getString(R.string.base_module_visitor_manager), R.mipmap.icon_menu_audit),
    PERSONADD(17, BaseApplication.getInstance().getResources().getString(R.string.base_module_target_library), R.mipmap.icon_menu_personadd),
    ;

    /**
     * IDs are not contiguous (1, 2, 3, 9, 10, 15, 16, 17), so lookups go by ID, never by ordinal.
     */
    private int id;
    private String name;
    private int resId;

    Menu(int id, String name, int resId) {
        this.id = id;
        this.name = name;
        this.resId = resId;
    }

    public int getId() {
        return id;
    }

    /**
     * Setters change the single shared constant for the whole process. Enum serialization writes
     * only the constant name, so such changes are not carried over.
     */
    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }

    /**
     * Linear scan by ID. For example, getMenuName(9) gives the file manager name, while an unknown
     * ID such as 4 gives null.
     */
    public static String getMenuName(int id) {
        for (Menu menu : Menu.values()) {
            if (menu.getId() == id) {
                return menu.getName();
            }
        }
        return null;
    }
}
