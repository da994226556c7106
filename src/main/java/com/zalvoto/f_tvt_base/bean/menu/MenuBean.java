package com.zalvoto.f_tvt_base.bean.menu;

/**
 * One entry of the function menu, read with fastjson from assets/json/Menu.json and from the
 * menu lists kept in preferences. id is a Menu id; appId/assetsName/version describe a packaged
 * mini-program copied to localPath; isLocal marks built-in (native) entries. resId is the icon
 * resource, addState 1 = available, 2 = added (both set at run time). isDeprecated entries are
 * dropped from the menu.
 */
public class MenuBean implements Cloneable {
    public int id;
    public String name;
    public String appId;
    public String assetsName;
    public String version;
    public String localPath;
    public int resId;
    public boolean isLocal;
    public boolean isDeprecated;
    public int addState;

    @Override
    public MenuBean clone() {
        try {
            return (MenuBean) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        return "MenuBean{id=" + id + ", name=" + name + ", appId=" + appId + ", isLocal=" + isLocal
                + ", addState=" + addState + '}';
    }
}
