/*
 * Single callback receiving the touched View and whether it is pressed.
 */
package com.beldevo.network;

import android.view.View;

public interface onCustomClickListener {

    void onCustomClick(View view, boolean isPress);
}
