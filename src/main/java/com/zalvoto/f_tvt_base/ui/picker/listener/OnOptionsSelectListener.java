package com.zalvoto.f_tvt_base.ui.picker.listener;

import android.view.View;

/**
 * The choice made in an options picker: options1 is the index in the first list; options2 and
 * options3 index the second and third list of a cascade, 0 when there is none.
 */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
