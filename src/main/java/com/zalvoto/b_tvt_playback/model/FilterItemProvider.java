/*
 * Supplies the filter choices for playback and wraps a chosen filter in a Message. Both list
 * methods build new lists of new items on each call. getFilterItems returns two items of type 1
 * and getDefaultFilterItems returns seven items of type 2. Each item is built from a label string,
 * a shared background drawable, a colour drawable, false, a numeric value and the type.
 * buildFilterMessage carries the filter bean itself as the message payload.
 */
package com.zalvoto.b_tvt_playback.model;

import android.content.Context;
import android.os.Message;

import com.cg.media.filter.bean.PlayBackFilterBean;
import com.cg.media.filter.bean.PlayBackFilterItem;
import com.zalvoto.b_tvt_playback.R;
import com.zalvoto.b_tvt_playback.contract.FilterPresenterBase;

import java.util.ArrayList;
import java.util.List;

public class FilterItemProvider extends FilterPresenterBase {
    @Override
    public List<PlayBackFilterItem> getFilterItems(Context context) {
        List<PlayBackFilterItem> newFilterItemList = new ArrayList<>();
        // The values 0 and 1 tell the two choices apart, and the final 1 is the type that
        // FilterPresenter.selectFilter checks to route an item to setPlaySource.
        PlayBackFilterItem storageItem = new PlayBackFilterItem(R.string.server_type_storage, R.drawable.circle_bg_box, R.drawable.circle_bg_box_ff9c09,false,0, 1);
        PlayBackFilterItem netItem = new PlayBackFilterItem(R.string.Remote_Playback_Type_Device_NET, R.drawable.circle_bg_box, R.drawable.circle_bg_box_673ab7,false,1, 1);
        newFilterItemList.add(storageItem);
        newFilterItemList.add(netItem);
        return newFilterItemList;
    }

    @Override
    public List<PlayBackFilterItem> getDefaultFilterItems(Context context) {
        List<PlayBackFilterItem> mFilterItemList = new ArrayList<>();
        //type:1 代表服务器类型 ，type：2 代表录像类型
        PlayBackFilterItem allItem = new PlayBackFilterItem(R.string.Configure_Alarm_Trigger_ALL, R.drawable.circle_bg_box, R.drawable.circle_bg_box_23c5da, false,
                268435455, 2);
        // The manual, schedule, sensor and event values 1, 2, 4 and 8 are distinct powers of two,
        // and the all value 268435455 has its 28 low bits set, which includes every bit of each
        // other value in this list.
        PlayBackFilterItem manualItem = new PlayBackFilterItem(R.string.Configure_NVMS_Basic_Manaul, R.drawable.circle_bg_box, R.drawable.circle_bg_box_ff9c09, false,1, 2);
        PlayBackFilterItem scheduleItem = new PlayBackFilterItem(R.string.Information_Schedule, R.drawable.circle_bg_box, R.drawable.circle_bg_box_3f51b5,false,2, 2);
        PlayBackFilterItem sensorItem = new PlayBackFilterItem(R.string.Information_Sensor, R.drawable.circle_bg_box, R.drawable.circle_bg_box_cddc39,false,4, 2);
        PlayBackFilterItem eventItem = new PlayBackFilterItem(R.string.No_Use_Sensor, R.drawable.circle_bg_box, R.drawable.circle_bg_box_f44336,false,8, 2);
        PlayBackFilterItem videoDetectionItem = new PlayBackFilterItem(R.string.Configure_Alarm_Trigger_Video_Check, R.drawable.circle_bg_box, R.drawable.circle_bg_box_8bc34a,false,16928, 2);
        PlayBackFilterItem intelligentRecordingItem = new PlayBackFilterItem(R.string.Configure_Alarm_Trigger_Intelligent, R.drawable.circle_bg_box, R.drawable.circle_bg_box_4caf50,false,236800, 2);
        // The list keeps the order of the adds, with the all item first.
        mFilterItemList.add(allItem);
        mFilterItemList.add(manualItem);
        mFilterItemList.add(scheduleItem);
        mFilterItemList.add(sensorItem);
        mFilterItemList.add(eventItem);
        mFilterItemList.add(videoDetectionItem);
        mFilterItemList.add(intelligentRecordingItem);
        return mFilterItemList;
    }

    @Override
    public Message buildFilterMessage(PlayBackFilterBean bean) {
        Message msg = new Message();
        msg.what = 3004;
        msg.arg1 = 1048847;
        // The bean is attached by reference, so any change made to it after this call is seen by
        // whoever reads msg.obj.
        msg.obj = bean;
        return msg;
    }
}
