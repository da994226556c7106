/*
 * Receives the ticker's counts, which start at 0 and rise by one each second. Once the count
 * reaches the requested timeout, it shows a timeout toast and closes the dialog. With a timeout of
 * 10 that is the eleventh tick, about ten seconds after the dialog appears.
 */
package com.zalvoto.f_tvt_base.base;

import com.zalvoto.common.util.ToastHelper;
import com.zalvoto.f_tvt_base.R;

import io.reactivex.functions.Consumer;

class TimeoutObserver implements Consumer<Long> {

    final ShowLoadingRunnable runnable;

    TimeoutObserver(ShowLoadingRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void accept(Long aLong) throws Exception {
        // If the activity is not visible when the count passes timeout, later ticks keep checking
        // until it is. A timeout of 0 fires on the first tick.
        if (aLong >= runnable.timeout && runnable.activity.disposable != null && !runnable.activity.disposable.isDisposed() && runnable.activity.visible) {
            ToastHelper.showToast(runnable.activity.getResources().getString(R.string.loading_timeout));
            runnable.activity.dismissLoading();
        }
    }
}
