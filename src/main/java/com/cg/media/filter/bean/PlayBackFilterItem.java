package com.cg.media.filter.bean;

/**
 * One choice of the playback filter: its name (string resource), background and own colour
 * drawables, whether it is selected, the value sent to the server and its kind (1 record source,
 * 2 record type).
 */
public class PlayBackFilterItem {
    private int name;
    private int bgDrawable;
    private int selfDrawable;
    private boolean select;
    private int itemValue;
    private int type;

    public PlayBackFilterItem(int name, int bgDrawable, int selfDrawable, boolean select, int itemValue, int type) {
        this.name = name;
        this.bgDrawable = bgDrawable;
        this.selfDrawable = selfDrawable;
        this.select = select;
        this.itemValue = itemValue;
        this.type = type;
    }

    public int getName() {
        return name;
    }

    public int getBgDrawable() {
        return bgDrawable;
    }

    public void setBgDrawable(int bgDrawable) {
        this.bgDrawable = bgDrawable;
    }

    public int getSelfDrawable() {
        return selfDrawable;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public int getItemValue() {
        return itemValue;
    }

    public int getType() {
        return type;
    }
}
