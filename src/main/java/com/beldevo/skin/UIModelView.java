package com.beldevo.skin;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.AbsoluteLayout;

/**
 * Modal overlay (the background of BaseAbsoluteLayout's progress view): it takes every touch, so
 * the views under it can't be used while it shows.
 */
public class UIModelView extends AbsoluteLayout {

    public UIModelView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
