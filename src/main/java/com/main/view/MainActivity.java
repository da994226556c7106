/*
 * A screen with no layout of its own, marked by -1, that runs the startup presenter and hands off
 * to MainViewActivity once a server address is reported. The activity serves as its own view for
 * the presenter. initData starts the presenter, which is expected to call back
 * onDeviceAddressReady. That callback closes the loading dialog, forwards the route's channel and
 * play type along with the address, and finishes this screen.
 */
package com.main.view;

import android.content.Intent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.login.contract.DeviceLoginView;
import app.login.contract.StartPresenter;
import app.startup.presenter.StartupPresenterImpl;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalvoto.b_tvt_live.DelegateApplication;
import com.zalvoto.f_tvt_base.base.BaseActivity;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;
import com.beldevo.activity.MainViewActivity;

@Route(path = "/live/MainActivity")
public class MainActivity extends BaseActivity implements DeviceLoginView {
    @Override
    protected int getLayoutId() {
        return -1;
    }



    @Override
    protected void initView(View view) {

    }

    @Override
    protected void initListener() {



    }

    @Override
    protected BaseView createView() {
        return asMvpView();
    }

    protected DeviceLoginView asMvpView() {
        return this;
    }

    @Override
    protected void initData() {
        ((StartPresenter) presenter).start();
    }

    @Override
    protected StartPresenter<DeviceLoginView> createPresenter() {
        return new StartupPresenterImpl();
    }


    @Override
    public BaseActivity getActivity2() {
        return this;
    }

    @Override
    public void onDeviceAddressReady(String serverAddress) {

        // Broadcast through the delegate application's context, so any receiver registered for
        // "close_loading_dialog" dismisses its loading dialog before the next screen opens.
        LocalBroadcastManager.getInstance(DelegateApplication.getDelegate().mApplication).sendBroadcast(new Intent("close_loading_dialog"));

        Intent intentArg = new Intent(this, MainViewActivity.class);
        intentArg.putExtra("ARouter_key_channel", getIntent().getStringExtra("ARouter_key_channel"));
        // The play type defaults to -1 when the incoming intent has none.
        intentArg.putExtra("ARouter_key_play_type", getIntent().getIntExtra("ARouter_key_play_type", -1));
        intentArg.putExtra("serveraddress", serverAddress);
        intentArg.addFlags(603979776);
        startActivity(intentArg);
        // Finishing after the start removes this screen from the back stack.
        finish();
    }
}
