/*
 * Callback interface whose single method reports that something was dismissed.
 */
package com.zalvoto.f_tvt_base.common;

public interface DismissListener {

    void onDismiss();
}
