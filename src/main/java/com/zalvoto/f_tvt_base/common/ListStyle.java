package com.zalvoto.f_tvt_base.common;

/**
 * ListView Item Style
 */

public enum ListStyle {
    /**
     * Reordering these constants changes each ordinal() value; new styles belong at the end.
     */
    LIST_TITLE, //标题
    LIST_TITLE_NEXT, // 标题 next
    LIST_ICON, //图标
    LIST_ICON_NEXT, // 图标 next
    LIST_ICON_TITLE, // 图标 标题
    LIST_ICON_TITLE_NEXT, // 图标 标题 next
    LIST_ICON_DIS_NEXT,
    LIST_TITLE_DIS,
    LIST_TITLE_DIS_NEXT,
    LIST_TITLE_SWITCH,
    LIST_TITLE_ICON,
    LIST_TITLE_ICON_NEXT,
    LIST_ICON_TITLE_DIS_NEXT
}
