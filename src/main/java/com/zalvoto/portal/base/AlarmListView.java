/*
 * Declares what an alarm list screen exposes to its presenter. The presenter reads paging, range
 * and filter state from it and writes back a filter key and search text. The screen also carries
 * out display tasks for tips, messages, the empty state, loading and alarm lists.
 */
package com.zalvoto.portal.base;

import com.zalvoto.f_tvt_base.base.mvp.BaseView;
import com.zalvoto.f_tvt_db.alarm.AlarmBean;

import java.util.LinkedHashMap;
import java.util.List;

public interface AlarmListView extends BaseView {
    // region {}：需要从View获取的变量
    int[] getSelectedRange();

    int getPageIndex();

    String getCurrentKey();

    int getTotalCount();

    int getPageSize();

    long getStartTime();
    // endregion

    // region {}：需要保存到View的变量
    void setFilterKey(String firstKey);
    // endregion

    // region {}: 需要View完成的任务（比如显示Toast、弹窗提示等等）
    void showTip(String message);

    void showEmpty();

    void hideLoading();

    void showAlarms(List<AlarmBean> newData, String currentKey);

    void appendAlarms(List<AlarmBean> newData, String currentKey);

    boolean isEditable();

    // endregion

    // region {}: presenter根据界面元素控制的任务
    void showMessage(String errorMsg);

    /**
     * The filter tree is nested ordered maps, with an outer key mapping to inner keys that each
     * hold a string array.
     */
    void showFilterTree(LinkedHashMap<String, LinkedHashMap<String, String[]>> alarmTypeTree);
    // endregion

    String getSearchText();

    void setSearchText(String text);
}
