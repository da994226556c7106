package com.zalvoto.f_tvt_base.widget.picker.interfaces;

import android.view.View;

import java.util.Date;

/**
 * Called with the chosen date and time and the view that confirmed the choice.
 */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
