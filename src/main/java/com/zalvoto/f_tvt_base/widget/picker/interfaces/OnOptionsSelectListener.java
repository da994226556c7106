package com.zalvoto.f_tvt_base.widget.picker.interfaces;

import android.view.View;

/**
 * Called with the chosen index of each wheel (only options1 is used by one-column pickers) and the
 * view that confirmed the choice.
 */
public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
