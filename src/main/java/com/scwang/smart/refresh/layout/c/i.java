/*
 * Declares one restricted method that takes the layout f with an old and a new RefreshState, so an
 * implementer can react to a state change.
 */
package com.scwang.smart.refresh.layout.c;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.scwang.smart.refresh.layout.a.f;
import com.scwang.smart.refresh.layout.b.RefreshState;

public interface i {

    @RestrictTo({RestrictTo.Scope.LIBRARY, RestrictTo.Scope.LIBRARY_GROUP, RestrictTo.Scope.SUBCLASSES})
    void a(@NonNull f refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState);
}
