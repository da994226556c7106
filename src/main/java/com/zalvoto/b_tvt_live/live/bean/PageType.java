/*
 * Lists the four live-page tabs with a type code from 1 to 4, a display name and a selected flag
 * that starts false; each name is read from the application's string resources once, when the enum
 * is first used, so the application instance must already be available by then.
 */
package com.zalvoto.b_tvt_live.live.bean;

import com.zalvoto.f_tvt_base.R;
import com.zalvoto.f_tvt_base.base.BaseApplication;

public enum PageType {
    LIVE_HISTORY(1, BaseApplication.getInstance().getResources().getString(R.string.base_live_title_history), false),
    LIVE_ATTENTION(2, BaseApplication.getInstance().getResources().getString(R.string.base_live_title_attention), false),
    LIVE_ONLINE(3, BaseApplication.getInstance().getResources().getString(R.string.base_live_title_online), false),
    LIVE_TREE(4, BaseApplication.getInstance().getResources().getString(R.string.base_live_title_channel_tree), false);

    PageType(int type, String name, boolean isSelect) {
        this.type = type;
        this.name = name;
        this.isSelect = isSelect;
    }

    int type;
    String name;
    boolean isSelect;

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public boolean isSelect() {
        return isSelect;
    }

    /**
     * Selection is stored on the shared enum constant, so changing it is seen by every holder of
     * that constant.
     */
    public void setSelect(boolean select) {
        isSelect = select;
    }
}
