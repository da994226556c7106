package com.zalvoto.f_tvt_base.ui.picker.utils;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.zalvoto.f_tvt_base.R;
import com.zalvoto.f_tvt_base.ui.picker.listener.OnOptionsSelectListener;
import com.zalvoto.f_tvt_base.ui.picker.listener.OnTimeSelectListener;

import java.util.Calendar;
import java.util.List;

/**
 * Bottom pickers as pop-up windows; the caller shows them with showAtLocation.
 */
public class OptionPopupHelper {

    /**
     * One row per option; a tap reports the option's index and closes the picker.
     */
    public static PopupWindow createOptionsPicker(Activity activity, List<String> options, OnOptionsSelectListener listener) {
        LinearLayout content = column(activity);
        PopupWindow popup = popup(content);
        for (int i = 0; i < options.size(); i++) {
            final int index = i;
            TextView row = row(activity, options.get(i), Color.parseColor("#333333"));
            row.setOnClickListener(v -> {
                popup.dismiss();
                if (listener != null) {
                    listener.onOptionsSelect(index, 0, 0, v);
                }
            });
            content.addView(row);
        }
        content.addView(cancelRow(activity, popup));
        return popup;
    }

    /**
     * A date picker (shown when any of type[0..2], year, month, day, is set) and a time picker
     * (when type[3] or type[4], hour or minute, is set), starting at date or now; OK reports the
     * chosen moment and closes the picker.
     */
    public static PopupWindow createTimePicker(Activity activity, Calendar date, boolean[] type, OnTimeSelectListener listener) {
        Calendar start = date != null ? date : Calendar.getInstance();
        LinearLayout content = column(activity);
        PopupWindow popup = popup(content);
        DatePicker datePicker = null;
        TimePicker timePicker = null;
        if (type[0] || type[1] || type[2]) {
            datePicker = new DatePicker(activity);
            datePicker.init(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH), null);
            content.addView(datePicker);
        }
        if (type[3] || type[4]) {
            timePicker = new TimePicker(activity);
            timePicker.setIs24HourView(true);
            timePicker.setCurrentHour(start.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(start.get(Calendar.MINUTE));
            content.addView(timePicker);
        }
        final DatePicker dates = datePicker;
        final TimePicker times = timePicker;
        TextView ok = row(activity, activity.getString(R.string.common_text_sure), Color.parseColor("#1E6FD9"));
        ok.setOnClickListener(v -> {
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
        content.addView(ok);
        content.addView(cancelRow(activity, popup));
        return popup;
    }

    private static LinearLayout column(Activity activity) {
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setBackgroundColor(Color.WHITE);
        return content;
    }

    private static PopupWindow popup(View content) {
        PopupWindow popup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        popup.setOutsideTouchable(true);
        return popup;
    }

    private static TextView row(Activity activity, String text, int color) {
        TextView row = new TextView(activity);
        row.setText(text);
        row.setTextColor(color);
        row.setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                activity.getResources().getDisplayMetrics());
        row.setPadding(padding, padding, padding, padding);
        return row;
    }

    private static TextView cancelRow(Activity activity, PopupWindow popup) {
        TextView cancel = row(activity, activity.getString(R.string.common_text_cancel), Color.parseColor("#9E9E9E"));
        cancel.setOnClickListener(v -> popup.dismiss());
        return cancel;
    }
}
