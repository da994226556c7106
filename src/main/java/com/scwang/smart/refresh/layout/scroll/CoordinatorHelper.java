/*
 * Ties an inner refresh setting to a CoordinatorLayout's app bars, so the setting is true only
 * while an app bar's vertical offset is zero.
 */
package com.scwang.smart.refresh.layout.scroll;

import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.scwang.smart.refresh.layout.a.e;
import com.scwang.smart.refresh.layout.c.a_2;

public class CoordinatorHelper {

    /**
     * When root is a CoordinatorLayout, this first passes false to refreshLayout.b().b. It then
     * registers a listener on each direct AppBarLayout child, so every such child toggles the same
     * setting. Other roots are left untouched.
     */
    public static void setupAppBarListeners(View root, final e refreshLayout, final a_2 smartHelper) {
        try {
            if (root instanceof CoordinatorLayout) {
                refreshLayout.b().b(false);
                ViewGroup viewGroup = (ViewGroup) root;
                for (int i = viewGroup.getChildCount() - 1; i >= 0; i--) {
                    View view = viewGroup.getChildAt(i);
                    if (view instanceof AppBarLayout) {
                        ((AppBarLayout) view).addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
                            @Override
                            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                                // An AppBarLayout offset of zero means the bar is fully expanded;
                                // any collapse makes the offset negative.
                                if (verticalOffset == 0) {
                                    refreshLayout.b().b(true);
                                } else {
                                    refreshLayout.b().b(false);
                                }
                            }
                        });
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
