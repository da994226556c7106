/*
 * Runs on the UI thread to show or refresh the activity's loading dialog and to start its timeout
 * ticker. The dialog is created once per activity and reused. If it is already showing, only its
 * message is replaced and the current timer keeps running. Otherwise a fresh view is inflated, the
 * dialog is shown, and any earlier ticker is replaced by an interval that feeds TimeoutObserver.
 */
package com.zalvoto.f_tvt_base.base;

import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatTextView;

import com.zalvoto.f_tvt_base.R;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

class ShowLoadingRunnable implements Runnable {

    final BaseLoadingActivity activity;
    final String message;
    final long timeout;

    ShowLoadingRunnable(BaseLoadingActivity activity, String message, long timeout) {
        this.activity = activity;
        this.message = message;
        this.timeout = timeout;
    }

    @Override
    public void run() {
        if (activity.progressDialog == null) {
            activity.progressDialog = new AlertDialog.Builder(activity, R.style.CustomProgressDialog)
                    .create();
        }
        if (activity.progressDialog.isShowing()) {
            activity.tipView.setText(message);
            return;
        }
        View view = LayoutInflater.from(activity).inflate(R.layout.custom_progress_dialog_view, null);
        // Zero spacing on every side, so the custom layout fills the dialog.
        activity.progressDialog.setView(view, 0, 0, 0, 0);
        // Neither back nor an outside tap closes the dialog; only dismissLoading or the timeout
        // does.
        activity.progressDialog.setCanceledOnTouchOutside(false);
        activity.progressDialog.setCancelable(false);
        activity.tipView = (AppCompatTextView) view.findViewById(R.id.tvTip);
        activity.tipView.setText(message);
        activity.progressDialog.show();

        // Disposing first keeps a single ticker per activity, so an old timeout cannot close the
        // new dialog.
        if (activity.disposable != null && !activity.disposable.isDisposed()) {
            activity.disposable.dispose();
            activity.disposable = null;
        }
        // Ticks once per second so the timeout can be checked
        activity.disposable = Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new TimeoutObserver(this));
    }
}
