package com.zalvoto.f_tvt_base.ui.picker.listener;

import android.view.View;

import java.util.Date;

/**
 * The date and time confirmed in a time picker.
 */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
