/*
 * Plain holder for one horizontal list entry: style, icon as a resource or a path, title and
 * subtitle, height and margins, gap color and checked flag.
 */
package com.zalvoto.f_tvt_base.bean.item;

import android.graphics.Color;

import com.zalvoto.f_tvt_base.common.ListStyle;

/**
 * HorizontalListItem : 横向列表项item封装类
 */
public class HorizontalListItem {
    /**
     * 列表项类型
     */
    public ListStyle itemType;
    /**
     * 列表项图标
     */
    public int iconResource;
    public String iconPath;
    /**
     * 列表项文字
     */
    public String itemTitle;
    public String subhead;
    /**
     * 列表项高度
     */
    public int height = 56;
    public int topMargin = 1;
    public int bottomMargin = 1;
    /**
     * 列表项间距颜色
     */
    public int marginColor = Color.parseColor("#00FFFFFF");
    public boolean isChecked = false;
}
