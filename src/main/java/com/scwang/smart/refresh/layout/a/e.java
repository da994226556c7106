/*
 * Declares the kernel operations: every method returns an e for chaining, except a(int), which
 * returns a ValueAnimator, and b(), which returns the non-null layout f.
 */
package com.scwang.smart.refresh.layout.a;

import android.animation.ValueAnimator;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.b.RefreshState;

public interface e {

    e a(@NonNull a_2 header, int offset);

    e a(@NonNull a_2 footer, boolean isFixedContent);

    e a(@NonNull RefreshState state);

    e a(int delay, boolean success);

    e a(boolean enabled);

    e a(float percent);

    e a();

    e b(int initHeight);

    e b(@NonNull a_2 component, boolean enable);

    ValueAnimator a(int end);

    @NonNull
    f b();
}
