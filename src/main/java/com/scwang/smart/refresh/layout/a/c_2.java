/*
 * Adds to a_2 a single restricted method that takes an enabled flag and returns a boolean.
 */
package com.scwang.smart.refresh.layout.a;

import androidx.annotation.RestrictTo;

public interface c_2 extends a_2 {

    @RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
    boolean a(boolean enabled);

}
