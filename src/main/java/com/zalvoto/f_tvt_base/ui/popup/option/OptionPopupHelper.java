package com.zalvoto.f_tvt_base.ui.popup.option;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.zalvoto.f_tvt_base.R;
import com.zalvoto.f_tvt_base.widget.picker.interfaces.OnOptionsSelectListener;
import com.zalvoto.f_tvt_base.widget.picker.interfaces.OnTimeSelectListener;

import java.util.Calendar;
import java.util.List;

/**
 * Bottom popups for choosing one option or a date and time. Each method builds the popup and
 * returns it unshown; the caller places it (usually showAtLocation(..., Gravity.BOTTOM, 0, 0)).
 * The listener runs once on the chosen value, and the popup then closes.
 */
public class OptionPopupHelper {

    /**
     * A list of the options; tapping one reports its index as options1.
     */
    public static PopupWindow createPopup(Context context, List<String> options, OnOptionsSelectListener listener) {
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, options));
        PopupWindow popup = newPopup(context, listView);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            popup.dismiss();
            if (listener != null) {
                listener.onOptionsSelect(position, 0, 0, view);
            }
        });
        return popup;
    }

    /**
     * A wheel of the options with a confirm button; confirming reports the wheel's index as
     * options1. Returns null when there is nothing to choose from.
     */
    public static PopupWindow createOptionsPicker(Context context, List<String> options, OnOptionsSelectListener listener) {
        if (options == null || options.isEmpty()) {
            return null;
        }
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(0);
        picker.setMaxValue(options.size() - 1);
        picker.setDisplayedValues(options.toArray(new String[0]));
        picker.setWrapSelectorWheel(false);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        return withConfirm(context, picker, v -> {
            if (listener != null) {
                listener.onOptionsSelect(picker.getValue(), 0, 0, v);
            }
        });
    }

    /**
     * A date and a time wheel starting at now, with a confirm button; confirming reports the
     * chosen minute (seconds 0).
     */
    public static PopupWindow createTimePicker(Context context, OnTimeSelectListener listener) {
        LinearLayout wheels = new LinearLayout(context);
        wheels.setOrientation(LinearLayout.VERTICAL);
        DatePicker datePicker = new DatePicker(context);
        datePicker.setCalendarViewShown(false);
        TimePicker timePicker = new TimePicker(context);
        timePicker.setIs24HourView(true);
        wheels.addView(datePicker);
        wheels.addView(timePicker);
        return withConfirm(context, wheels, v -> {
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                    timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
            if (listener != null) {
                listener.onTimeSelect(calendar.getTime(), v);
            }
        });
    }

    private static PopupWindow withConfirm(Context context, View content, View.OnClickListener onConfirm) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView confirm = new TextView(context);
        confirm.setText(R.string.common_text_sure);
        confirm.setGravity(Gravity.END);
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        confirm.setPadding(padding, padding, padding, padding);
        root.addView(confirm, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        PopupWindow popup = newPopup(context, root);
        confirm.setOnClickListener(v -> {
            popup.dismiss();
            onConfirm.onClick(v);
        });
        return popup;
    }

    private static PopupWindow newPopup(Context context, View content) {
        PopupWindow popup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.common_bg_white)));
        popup.setOutsideTouchable(true);
        return popup;
    }
}
