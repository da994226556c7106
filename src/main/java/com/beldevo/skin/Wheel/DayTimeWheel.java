/*
 * Time-of-day picker layout that turns the hour, minute and second selections into one text value.
 */
package com.beldevo.skin.Wheel;

import android.content.Context;

import com.beldevo.network.GlobalUnit;
import com.beldevo.skin.BaseAbsoluteLayout;

public class DayTimeWheel extends BaseAbsoluteLayout
{
    private PickerView hourPicker;
    private PickerView minutePicker;
    private PickerView secondPicker;

    public DayTimeWheel(Context context)
    {
        super(context);
        GlobalUnit.sp2px(context, GlobalUnit.m_NomalTextSize);
        GlobalUnit.sp2px(context, GlobalUnit.m_BigTextSize);
    }
    /**
     * Each part is zero-padded to two digits and joined with colons, e.g. 7, 5 and 30 give
     * "07:05:30"; values come from getSelected, so each picker must hold numeric items.
     */
    public String getTime()
    {
        StringBuffer sb = new StringBuffer();
        int hour = hourPicker.getSelected();
        sb.append((hour < 10 ? "0" + hour : String.valueOf(hour))  + ":");
        int minute = minutePicker.getSelected();
        sb.append((minute < 10 ? "0" + minute : String.valueOf(minute)) + ":");
        int second = secondPicker.getSelected();
        sb.append(second < 10 ? "0" + second : String.valueOf(second));

        return sb.toString();
    }
}
