/*
 * Subclasses the generic type e with Object keys and Drawable values, passing 0 to its
 * constructor.
 */
package com.google.android.gms.internal.base;

import a.a.e;

import android.graphics.drawable.Drawable;

public final class b_2 extends e<Object, Drawable> {
    protected b_2() {
        super(0);
    }
}
