/*
 * Declares a layout that exposes its RefreshState and ViewGroup, with four methods that return f
 * so calls can be chained.
 */
package com.scwang.smart.refresh.layout.a;

import android.view.ViewGroup;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.b.RefreshState;

public interface f {

    /**
     * The FloatRange annotation lets lint flag rates outside 1.0 to 10.0.
     */
    f a(@FloatRange(from = 1.0, to = 10.0) float rate);

    f a(boolean enabled);
    f b(boolean enabled);

    f a();

    @NonNull
    RefreshState getState();

    @NonNull
    ViewGroup getLayout();

}
