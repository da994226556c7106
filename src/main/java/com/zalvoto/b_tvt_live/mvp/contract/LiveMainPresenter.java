package com.zalvoto.b_tvt_live.mvp.contract;

import android.os.Message;

import com.zalvoto.f_tvt_base.base.mvp.BasePresenter;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;

/**
 * @Description: 直播页面Presenter
 */
public abstract class LiveMainPresenter<V extends BaseView> extends BasePresenter<V> {

    /**
     * Messages that the screen's fragments send up.
     */
    public abstract void handleMessage(Message message);

    /**
     * Sets up the screen, once, before the first channel.
     */
    public abstract void start();

    /**
     * Remembers the channel (GUID string) to open on the next loadDetail.
     */
    public abstract void setUrl(String url);

    /**
     * Opens the channel remembered by setUrl.
     */
    public abstract void loadDetail();

    /**
     * Shows the split-mode strip.
     */
    public abstract void resetLayout();

    public abstract void scheduleOrientationEnable();

    public abstract void disableOrientation();

    public void stop() {
    }
}
