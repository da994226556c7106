/*
 * Base activity that owns one loading dialog with a per-second timeout, and reacts to app-wide
 * events by dismissing it or by logging the user out. onCreate registers three listeners: a
 * LocalBroadcastManager receiver for the close-dialog, server-down, network-down, password-change
 * and locale actions; a system receiver for locale changes; and a ConnectivityManager network
 * callback. onDestroy removes all three, detaches the ExitHelper and dismisses the dialog.
 * showLoading posts a ShowLoadingRunnable, which with its TimeoutObserver writes into the
 * package-private progressDialog, tipView and disposable fields. The visible flag gates the
 * server-down logout and the timeout.
 */
package com.zalvoto.f_tvt_base.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalvoto.common.util.ToastHelper;
import com.zalvoto.f_tvt_base.R;
import com.zalvoto.f_tvt_base.common.NetworkMonitor;
import com.zalvoto.f_tvt_base.helper.exit.ExitHelper;
import com.zalvoto.f_tvt_base.utils.PreferenceUtils;
import com.zalvoto.f_tvt_base.utils.Throttle;
import com.zalvoto.f_tvt_log.Logger;

import io.reactivex.disposables.Disposable;

/*******************************
 * 名称： 基础加载Activity
 * 描述： 提供加载进度条使用
 ******************************/
public class BaseLoadingActivity extends AppCompatActivity {

    /**
     * Registered with LocalBroadcastManager. The error handlers unregister it before logging out,
     * so a repeated error broadcast does not act twice.
     */
    private LoadingBroadcastReceiver loadingReceiver;
    /**
     * A second LoadingBroadcastReceiver, registered with the Context instead of
     * LocalBroadcastManager and filtered to locale changes only.
     */
    private LoadingBroadcastReceiver connectionReceiver;
    /**
     * Performs the logouts caused by error broadcasts and locale changes; it is detached in
     * onDestroy.
     */
    private ExitHelper loadingPresenter;
    /**
     * 加载对话框
     */
    AlertDialog progressDialog;
    /**
     * Text view of the most recently inflated dialog layout. ShowLoadingRunnable rewrites it in
     * place when the dialog is already showing.
     */
    AppCompatTextView tipView;
    /**
     * Subscription of the one-second timeout ticker. Only one is kept, because ShowLoadingRunnable
     * and dismissLoading both dispose the previous one.
     */
    Disposable disposable;
    NetworkMonitor networkCallback;
    /**
     * Set true in onResume and false in onStop, not onPause, so a paused but still partly visible
     * activity counts as visible.
     */
    boolean visible = false;

    private void registerReceivers() {
        IntentFilter intentFilter = new IntentFilter();
        // These custom actions only reach loadingReceiver if the app sends them through
        // LocalBroadcastManager, not as ordinary broadcasts.
        intentFilter.addAction("close_loading_dialog");
        intentFilter.addAction("on_server_die");
        intentFilter.addAction("on_net_die");
        intentFilter.addAction("on_psw_change");
        intentFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
        loadingReceiver = new LoadingBroadcastReceiver();
        LocalBroadcastManager.getInstance(BaseApplication.getInstance()).registerReceiver(
                loadingReceiver, intentFilter);

        networkCallback = new NetworkMonitor();
        NetworkRequest request = new NetworkRequest.Builder().build();
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // If getSystemService returns null, no callback is registered, and onDestroy's own null
        // check then skips the unregister.
        if (connectivityManager != null) {
            connectivityManager.registerNetworkCallback(request, networkCallback);
        }
    }

    private void registerLocaleReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_LOCALE_CHANGED);
        connectionReceiver = new LoadingBroadcastReceiver();
        // Locale changes are system broadcasts, so they reach this Context-registered receiver.
        // The local filter also lists the action, but only gets it if the app sends it locally.
        this.registerReceiver(connectionReceiver, intentFilter);
    }

    private void onLocaleChanged() {
        // Returns without acting when Throttle.isCalledWithin(1000L) is true. showErrorAndDismiss
        // runs the same check.
        if (Throttle.isCalledWithin(1000L)) {
            return;
        }
        loadingPresenter.logoutWithExitKey();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the receivers are registered, because their handlers call into it.
        loadingPresenter = new ExitHelper(this);
        //注册接收broadcast
        registerReceivers();
        registerLocaleReceiver();
    }

    @Override
    protected void onDestroy() {
        if (loadingReceiver != null) {
            // An error handler may have unregistered this already; LocalBroadcastManager ignores a
            // receiver it no longer holds.
            LocalBroadcastManager.getInstance(BaseApplication.getInstance()).unregisterReceiver(loadingReceiver);
        }

        if (connectionReceiver != null) {
            unregisterReceiver(connectionReceiver);
        }

        if (networkCallback != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager != null) {
                connectivityManager.unregisterNetworkCallback(networkCallback);
                // Cleared only after a successful unregister.
                networkCallback = null;
            }
        }

        if (loadingPresenter != null) {
            loadingPresenter.detach();
        }

        // Stops the ticker and closes the dialog so that neither outlives the activity.
        dismissLoading();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        visible = true;
    }

    @Override
    protected void onStop() {
        visible = false;
        super.onStop();
    }

    /**
     * Disposes the ticker first, so TimeoutObserver gets no further ticks, and then closes the
     * dialog. A dialog that exists but is not showing keeps its reference and is reused by the
     * next show.
     */
    public void dismissLoading() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public boolean isActivityVisible() {
        return this.visible;
    }

    /**
     * Posts to the UI thread, so any thread may call it. The timeout is in seconds, matching the
     * ticker's one-second period. If the dialog is already up, only the message changes and the
     * running timeout carries on.
     */
    public void showLoading(String message, long timeout) {
        runOnUiThread(new ShowLoadingRunnable(this, message, timeout));
    }

    /**
     * Shows the error as a toast and logs out through ExitHelper, or does nothing at all while
     * Throttle.isCalledWithin(1000L) is true.
     */
    public void showErrorAndDismiss(String error) {
        if (Throttle.isCalledWithin(1000L)) {
            return;
        }
        ToastHelper.showToast(error);
        loadingPresenter.logoutAndExit();
    }


    /**
     * 开启等待加载dialog
     *
     * @param timeout 超时时间，单位 秒
     */
    public void showDefaultLoading(long timeout) {
        // Fetches the default text on the UI thread. showLoading's own runOnUiThread then runs at
        // once, because runOnUiThread executes directly when already on that thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showLoading(getResources().getString(R.string.loading), timeout);
            }
        });
    }

    /**
     * Inner class, so its handlers reach the activity's fields and methods directly. Each branch
     * matches one action, and actions it does not list are ignored.
     */
    class LoadingBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && "close_loading_dialog".equals(intent.getAction())) {
                dismissLoading();
                Logger.log("已关闭loading");
            } else if (intent != null && "on_server_die".equals(intent.getAction())) {
                // While the activity is stopped, server-down returns before unregistering, so a
                // later broadcast can still act once the activity is visible again.
                if (!isActivityVisible()) {
                    return;
                }
                if (loadingReceiver != null) {
                    LocalBroadcastManager.getInstance(BaseApplication.getInstance()).unregisterReceiver(loadingReceiver);
                }
                showErrorAndDismiss(getString(R.string.base_net_die_warr));

            } else if (intent != null && "on_net_die".equals(intent.getAction())) {
                // Unlike server-down, network-down is handled whether or not the activity is
                // visible.
                if (loadingReceiver != null) {
                    LocalBroadcastManager.getInstance(BaseApplication.getInstance()).unregisterReceiver(loadingReceiver);
                }
                showErrorAndDismiss(getString(R.string.base_net_die_warr));
            } else if (intent != null && "on_psw_change".equals(intent.getAction())) {
                // Stores false under the sp_flag_login_finger key before logging out.
                PreferenceUtils.putValue(BaseApplication.getInstance(), "sp_flag_login_finger", false);
                if (loadingReceiver != null) {
                    LocalBroadcastManager.getInstance(BaseApplication.getInstance()).unregisterReceiver(loadingReceiver);
                }
                showErrorAndDismiss(getString(R.string.base_psw_change_warr));
            } else if (intent != null && (Intent.ACTION_LOCALE_CHANGED).equals(intent.getAction())) {
                // Locale changes can arrive here through either registration.
                onLocaleChanged();
            }
        }
    }
}
