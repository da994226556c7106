package com.zalvoto.f_tvt_base.ui.picker.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.zalvoto.f_tvt_base.R;
import com.zalvoto.f_tvt_base.widget.picker.interfaces.OnOptionsSelectListener;
import com.zalvoto.f_tvt_base.widget.picker.interfaces.OnTimeSelectListener;

import java.util.Calendar;
import java.util.List;

/**
 * Bottom pickers as pop-up windows; the caller shows them with showAtLocation. The options picker
 * is the one of ui.popup.option.OptionPopupHelper; the time picker here starts at a given date and
 * shows only the fields asked for.
 */
public class OptionPopupHelper {

    public static PopupWindow createOptionsPicker(Activity activity, List<String> options, OnOptionsSelectListener listener) {
        return com.zalvoto.f_tvt_base.ui.popup.option.OptionPopupHelper.createOptionsPicker(activity, options, listener);
    }

    /**
     * A date wheel (shown when any of type[0..2], year, month, day, is set) and a time wheel (when
     * type[3] or type[4], hour or minute, is set), starting at date or now; confirming reports the
     * chosen moment (seconds 0 unless type[5]) and closes the picker.
     */
    public static PopupWindow createTimePicker(Activity activity, Calendar date, boolean[] type, OnTimeSelectListener listener) {
        Calendar start = date != null ? date : Calendar.getInstance();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView confirm = new TextView(activity);
        confirm.setText(R.string.common_text_sure);
        confirm.setGravity(Gravity.END);
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        confirm.setPadding(padding, padding, padding, padding);
        root.addView(confirm, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        DatePicker datePicker = null;
        TimePicker timePicker = null;
        if (type[0] || type[1] || type[2]) {
            datePicker = new DatePicker(activity);
            datePicker.setCalendarViewShown(false);
            datePicker.init(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH), null);
            root.addView(datePicker);
        }
        if (type[3] || type[4]) {
            timePicker = new TimePicker(activity);
            timePicker.setIs24HourView(true);
            timePicker.setCurrentHour(start.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(start.get(Calendar.MINUTE));
            root.addView(timePicker);
        }
        PopupWindow popup = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(
                activity.getResources().getColor(R.color.common_bg_white)));
        popup.setOutsideTouchable(true);
        final DatePicker dates = datePicker;
        final TimePicker times = timePicker;
        confirm.setOnClickListener(v -> {
            Calendar chosen = (Calendar) start.clone();
            if (dates != null) {
                chosen.set(dates.getYear(), dates.getMonth(), dates.getDayOfMonth());
            }
            if (times != null) {
                chosen.set(Calendar.HOUR_OF_DAY, times.getCurrentHour());
                chosen.set(Calendar.MINUTE, times.getCurrentMinute());
            }
            if (!type[5]) {
                chosen.set(Calendar.SECOND, 0);
            }
            chosen.set(Calendar.MILLISECOND, 0);
            popup.dismiss();
            if (listener != null) {
                listener.onTimeSelect(chosen.getTime(), v);
            }
        });
        return popup;
    }
}
