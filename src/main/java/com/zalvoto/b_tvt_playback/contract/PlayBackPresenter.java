package com.zalvoto.b_tvt_playback.contract;

import android.os.Message;

import com.zalvoto.f_tvt_base.base.mvp.BasePresenter;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;

/**
 * Presenter of the playback screen: orientation, full screen, and the channel and time it opens
 * with.
 */
public abstract class PlayBackPresenter<V extends BaseView> extends BasePresenter<V> {

    /**
     * Messages that the screen's fragments send up.
     */
    public abstract void handleMessage(Message message);

    /**
     * Sets up the screen, once, before the first channel.
     */
    public abstract void onCreate();

    /**
     * Remembers the channel (GUID string) and the time (ms, -1 for none) to open on the next
     * loadChannelInfo.
     */
    public abstract void setPendingTime(String channel, long time);

    /**
     * Opens the channel remembered by setPendingTime.
     */
    public abstract void loadChannelInfo();

    /**
     * Shows the split-mode strip.
     */
    public abstract void sendOrientationRequest();

    public abstract void onResume();

    public abstract void onPause();

    public void onDestroy() {
    }
}
