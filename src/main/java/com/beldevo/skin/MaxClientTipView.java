/*
 * Holds an optional dialog and an Rx subscription that dismissTip tears down, disposing the
 * subscription if still live and closing the dialog if it is showing.
 */
package com.beldevo.skin;

import android.app.AlertDialog;

import io.reactivex.disposables.Disposable;

public class MaxClientTipView extends BaseAbsoluteLayout{


    private AlertDialog dialog;

    protected MaxClientTipView() {
        super(null);
    }

    private Disposable disposable;

    public void dismissTip(){

        if(disposable != null && !disposable.isDisposed()){
            disposable.dispose();
        }

        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
            dialog = null;
        }

    }
}
