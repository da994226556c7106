/*
 * Builds bottom popups in code: a tapped list, a number wheel, or date and time wheels. The list
 * popup closes on tap and reports the row; the wheel popups put a confirm row above the wheels and
 * report their values when it is pressed. withConfirm and newPopup build the popups for the
 * Context methods, while the Activity-based createTimePicker assembles the same kind of layout and
 * popup itself.
 */
package com.zalvoto.f_tvt_base.ui.popup.option;

import android.app.Activity;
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
        // Rows follow the list order, so a tap's position is the option's index in options.
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, options));
        PopupWindow popup = newPopup(context, listView);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            // The popup closes first; the listener then gets the tapped row view, with options2
            // and options3 always 0.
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
        // With no options setMaxValue would receive -1, which NumberPicker rejects, so callers
        // must handle the null popup.
        if (options == null || options.isEmpty()) {
            return null;
        }
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(0);
        // Wheel value i stands for options.get(i); three options give the range 0..2.
        picker.setMaxValue(options.size() - 1);
        // setDisplayedValues needs maxValue - minValue + 1 entries, which the full options array
        // supplies exactly.
        picker.setDisplayedValues(options.toArray(new String[0]));
        // Scrolling stops at the first and last option instead of cycling round.
        picker.setWrapSelectorWheel(false);
        // Keeps focus away from the picker's inner text field, so no keyboard opens and the shown
        // values cannot be typed over.
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        return withConfirm(context, picker, v -> {
            if (listener != null) {
                // Runs after withConfirm has dismissed the popup; v is the confirm text view.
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
            // clear() drops the seconds, milliseconds and other fields taken from now, so the
            // result is exactly the chosen minute.
            calendar.clear();
            // DatePicker months are zero-based like Calendar.MONTH, so getMonth passes through
            // unchanged.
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
        // 12 dp converted to pixels and truncated: density 2.75 gives 33 px, density 1.5 gives 18
        // px.
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        confirm.setPadding(padding, padding, padding, padding);
        root.addView(confirm, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The confirm row is added first, so it sits above the wheels; both fill the popup's
        // width.
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        PopupWindow popup = newPopup(context, root);
        confirm.setOnClickListener(v -> {
            // Closes the popup, then passes the click on to onConfirm, which reads the wheels.
            popup.dismiss();
            onConfirm.onClick(v);
        });
        return popup;
    }

    private static PopupWindow newPopup(Context context, View content) {
        // Full width, content height and focusable, so the popup takes touch and key input and
        // Back closes it.
        PopupWindow popup = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        // The background is set together with outside-touchable, which lets a touch outside the
        // popup close it.
        popup.setBackgroundDrawable(new ColorDrawable(context.getResources().getColor(R.color.common_bg_white)));
        popup.setOutsideTouchable(true);
        return popup;
    }

    /**
     * A date wheel (shown when any of type[0..2], year, month, day, is set) and a time wheel (when
     * type[3] or type[4], hour or minute, is set), starting at date or now; confirming reports the
     * chosen moment (seconds 0 unless type[5]) and closes the picker.
     */
    public static PopupWindow createTimePicker(Activity activity, Calendar date, boolean[] type, OnTimeSelectListener listener) {
        // With no date given the wheels start at the current moment; start is cloned on confirm
        // and never changed.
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
        // type must have at least six entries: type[0..4] are read here and type[5] on confirm,
        // where a shorter array throws ArrayIndexOutOfBoundsException.
        if (type[0] || type[1] || type[2]) {
            datePicker = new DatePicker(activity);
            datePicker.setCalendarViewShown(false);
            datePicker.init(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH), null);
            root.addView(datePicker);
        }
        if (type[3] || type[4]) {
            timePicker = new TimePicker(activity);
            timePicker.setIs24HourView(true);
            // In 24-hour view setCurrentHour takes 0..23, the same range as HOUR_OF_DAY.
            timePicker.setCurrentHour(start.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(start.get(Calendar.MINUTE));
            root.addView(timePicker);
        }
        PopupWindow popup = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(
                activity.getResources().getColor(R.color.common_bg_white)));
        popup.setOutsideTouchable(true);
        // Effectively final copies, so the lambda can capture pickers that may have stayed null.
        final DatePicker dates = datePicker;
        final TimePicker times = timePicker;
        confirm.setOnClickListener(v -> {
            // Fields without a wheel keep start's values: with only type[3] and type[4] set, the
            // date stays that of start and only hour and minute change.
            Calendar chosen = (Calendar) start.clone();
            if (dates != null) {
                // This form of set changes year, month and day only, leaving the time fields as
                // they were.
                chosen.set(dates.getYear(), dates.getMonth(), dates.getDayOfMonth());
            }
            if (times != null) {
                chosen.set(Calendar.HOUR_OF_DAY, times.getCurrentHour());
                chosen.set(Calendar.MINUTE, times.getCurrentMinute());
            }
            // There is no seconds wheel, so type[5] keeps start's seconds: a start of 10:15:42
            // gives 42 seconds when type[5] is true and 0 when it is false.
            if (!type[5]) {
                chosen.set(Calendar.SECOND, 0);
            }
            chosen.set(Calendar.MILLISECOND, 0);
            // Here the wheels are read before the popup closes, the reverse of the order in
            // withConfirm.
            popup.dismiss();
            if (listener != null) {
                listener.onTimeSelect(chosen.getTime(), v);
            }
        });
        return popup;
    }
}
