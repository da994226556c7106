/*
 * Keeps one process-wide a_2 that is created on the first request and returned on every later one.
 * It is built on the application context when one is available.
 */
package com.google.android.gms.common.i;

import android.content.Context;

import com.google.android.gms.common.annotation.KeepForSdk;
import com.google.android.gms.common.util.VisibleForTesting;

@KeepForSdk
public class b_2 {
    private static b_2 b = new b_2();
    private a_2 a = null;

    @KeepForSdk
    public static a_2 a(Context context) {
        return b.b(context);
    }

    @VisibleForTesting
    private final synchronized a_2 b(Context context) {
        a_2 helper1 = this.a;
        if (helper1 == null) {
            Context applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;

            helper1 = new a_2(applicationContext);
            this.a = helper1;
        }
        return helper1;
    }

}
