/*
 * Drives screen orientation for the playback view and forwards player control messages to it.
 * onCreate builds an OrientationEventListener and leaves it disabled; onResume enables it after
 * 1.5 seconds and onPause disables it. Sensor angles switch between portrait and landscape. Each
 * switch changes the window's fullscreen flag and the header, sends the new video size and then
 * the screen state as Messages, and ignores the sensor for two seconds. While the fullscreen flag
 * set through handleMessage is on, sensor switching stops. setPendingTime followed by
 * loadChannelInfo fetches channel info, and when a time was given it first sends a filter message
 * for a minute around that time.
 */
package com.zalvoto.b_tvt_playback.presenter2;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.hardware.SensorManager;
import android.os.Message;
import android.view.OrientationEventListener;
import android.view.WindowManager;

import com.cg.media.filter.bean.PlayBackFilterBean;
import com.cg.media.widget.videoview.bean.ScreenState;
import com.zalvoto.b_tvt_playback.DelegateApplication;
import com.zalvoto.b_tvt_playback.contract.PlayBackPresenter;
import com.zalvoto.b_tvt_playback.contract.PlaybackControlBase;
import com.zalvoto.b_tvt_playback.contract.PlaybackControlView;
import com.zalvoto.b_tvt_playback.model.ChannelMessageSource;
import com.zalvoto.b_tvt_playback.model.FilterItemProvider;
import com.zalvoto.f_tvt_base.bean.device.TreeNode;
import com.zalvoto.f_tvt_base.utils.DeviceUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

public class PlaybackPresenter extends PlayBackPresenter<PlaybackControlView> {

    /**
     * Source of the screen size, screen state, channel info and orientation request messages.
     */
    private PlaybackControlBase channelSource;
    private FilterItemProvider filterFactory;
    private OrientationEventListener orientationListener;
    /**
     * Checked by the sensor callback and by the end of the two-second pause before the listener is
     * re-enabled.
     */
    private boolean orientationEnabled;
    /**
     * While true, sensor changes are ignored and the listener is kept disabled.
     */
    private boolean fullscreen = false;
    /**
     * The pending end of the two-second pause; a new pause disposes the old one first, so at most
     * one is active.
     */
    private Disposable intervalDisposable;
    private boolean orientationSuppressed = false;
    /**
     * The 1.5 second delay started by onResume, kept so onResume and onDestroy can cancel it.
     */
    private Disposable timerDisposable;

    public PlaybackPresenter() {
        channelSource = new ChannelMessageSource();
        filterFactory = new FilterItemProvider();
    }

    /**
     * The string given to setPendingTime, later passed to queryInfo as the channel id; null means
     * there is nothing to load.
     */
    private String pendingDate = null;
    /**
     * Seconds derived from setPendingTime's milliseconds; -1 means none, and only a positive value
     * produces a filter message.
     */
    private int pendingTimestamp = -1;

    // Ignores sensor rotation for two seconds after an orientation switch
    private void suppressOrientationTemporarily() {
        // After the delay the listener is enabled again if sensing is on and not fullscreen.
        // Otherwise it resumes through setOrientationEnabled(true) or setFullscreen(false).
        if (orientationListener != null)
            orientationListener.disable();
        // Cancelling the earlier pending resume makes back-to-back switches restart the two-second
        // window instead of leaving several timers running.
        if (intervalDisposable != null && !intervalDisposable.isDisposed()) {
            intervalDisposable.dispose();
            intervalDisposable = null;
        }
        orientationSuppressed = true;
        // The first tick arrives after two seconds, and the subscriber then disposes its own
        // subscription, so it acts only once.
        intervalDisposable = Observable.interval(2, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    orientationSuppressed = false;
                    if (orientationListener != null && orientationEnabled && !fullscreen)
                        orientationListener.enable();
                    if (intervalDisposable != null && !intervalDisposable.isDisposed()) {
                        intervalDisposable.dispose();
                        intervalDisposable = null;
                    }
                });
    }

    @Override
    public void sendOrientationRequest() {
        if (getView() != null) {
            // This message has no payload; its what is 3004.
            getView().onStateMessage(channelSource.createMessage());
        }
    }

    @Override
    public void loadChannelInfo() {
        // Does nothing unless setPendingTime has been called since the last completed load.
        if (pendingDate == null)
            return;
        channelSource.queryInfo(pendingDate, new Observer<TreeNode>() {
            @SuppressLint("SimpleDateFormat")
            @Override
            public void onNext(@NotNull TreeNode nodeInfo) {
                if (getView() != null) {
                    // Callbacks already arrive on the main thread because queryInfo observes
                    // there.
                    if (pendingTimestamp > 0) {
                        PlayBackFilterBean bean = new PlayBackFilterBean();
                        try {
                            // The timestamp is formatted as a local date and parsed back to local
                            // midnight, so pendingTimestamp minus newTime is the number of seconds
                            // since midnight. Example: 36000 seconds past midnight gives offsets
                            // 35970 and 36030, a 60 second window around the time.
                            String dateString = new SimpleDateFormat("yyyy-MM-dd").format(new Date(pendingTimestamp * 1000L));
                            String s = dateString.split(" ")[0];
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            long time = sdf.parse(s).getTime();
                            long newTime = time / 1000L;
                            bean.setDate(s);
                            bean.setStartTimeOffset((int) (pendingTimestamp - newTime - 30));
                            bean.setEndTimeOffset((int) (pendingTimestamp - newTime + 30));
                        } catch (Exception e) {
                            // If parsing fails, the bean is still dispatched, but without its date
                            // or offsets set.
                            e.printStackTrace();
                        }
                        // The filter message is dispatched before the channel info message.
                        getView().dispatchMessage(filterFactory.buildFilterMessage(bean));
                    }
                    getView().dispatchMessage(channelSource.createInfoMessage(nodeInfo));
                }
            }


            @Override
            public void onComplete() {
                // Clearing both values makes a repeated loadChannelInfo a no-op. After onError, or
                // with no configuration loaded, they stay set, because onComplete is not called.
                pendingDate = null;
                pendingTimestamp = -1;
            }

            @Override
            public void onError(@NotNull Throwable e) {
                if (getView() != null) getView().showToast(e.getMessage());
            }

            @Override
            public void onSubscribe(@NotNull Disposable d) {

            }
        });
    }

    private void setOrientationEnabled(boolean enabled) {
        // The flag is stored even when no listener exists yet, so the sensor callback and the
        // two-second pause read the current value.
        orientationEnabled = enabled;

        if (orientationListener != null) {
            if (enabled)
                orientationListener.enable();
            else orientationListener.disable();
        }
    }

    @Override
    public void onDestroy() {
        // With the flag cleared, any further sensor callbacks return without acting.
        orientationEnabled = false;
        if (intervalDisposable != null && !intervalDisposable.isDisposed()) {
            intervalDisposable.dispose();
            intervalDisposable = null;
        }

        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
            timerDisposable = null;
        }

        super.onDestroy();
    }

    @Override
    public void onPause() {
        setOrientationEnabled(false);
    }

    @Override
    public void onResume() {
        // Disposing any earlier delay means repeated resumes leave only one pending enable.
        if (timerDisposable != null && !timerDisposable.isDisposed()) {
            timerDisposable.dispose();
            timerDisposable = null;
        }

        // Enabling waits 1.5 seconds; the result is observed on the main thread.
        Observable.timer(1500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onNext(@NotNull Long aLong) {
                        setOrientationEnabled(true);
                    }

                    @Override
                    public void onSubscribe(@NotNull Disposable d) {
                        timerDisposable = d;
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onError(@NotNull Throwable e) {

                    }
                });
    }

    @Override
    public void onCreate() {
        // Asks for portrait first; this returns early if the view is missing or portrait is
        // already requested.
        switchToPortrait(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (orientationListener == null) {
            // Built once, on the application context, at the SENSOR_DELAY_GAME rate.
            orientationListener = new OrientationEventListener(DelegateApplication.getDelegateApplication().mApplication, SensorManager.SENSOR_DELAY_GAME) {
                @Override
                public void onOrientationChanged(int orientation) {
                    if (PlaybackPresenter.this.orientationEnabled) {
                        if (PlaybackPresenter.this.fullscreen) return;
                        if (PlaybackPresenter.this.orientationSuppressed) return;
                        // Android reports ORIENTATION_UNKNOWN, a negative value, when the device
                        // lies flat, and such readings are skipped.
                        if (orientation < 0) {
                            return;
                        }
                        orientation = orientation % 360;
                        // Near upright switches to portrait, about 270 degrees switches to landscape
                        if (orientation >= 15 && orientation < 345) {
                            if (260 <= orientation && orientation < 280) {
                                PlaybackPresenter.this.switchToLandscape(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                            }
                        } else {
                            PlaybackPresenter.this.switchToPortrait(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        }
                    }
                }
            };
        }

        // The listener starts disabled; onResume or setFullscreen(false) turns it on.
        orientationListener.disable();
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg == null) return;
        // The first three codes are handled here and not forwarded. 1049858 clears fullscreen and
        // is still forwarded, as is every other code.
        switch (msg.arg1) {
            case 1048843:
                switchToLandscape(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                return;
            case 1048844:
                switchToPortrait(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return;
            case 1049857:
                setFullscreen(true);
                return;
            case 1049858:
                setFullscreen(false);
                break;
            default:
                break;
        }
        if (getView() != null) {
            getView().onStateMessage(msg);
        }
    }

    public void switchToPortrait(int orientationCode) {
        if (getView() == null) return;
        // When the activity already requests this orientation, nothing happens: no pause, no
        // header change and no messages.
        if (getView().getActivity2().getRequestedOrientation() == orientationCode) return;
        suppressOrientationTemporarily();
        getView().showHeader();
        clearFullscreenFlag(getView().getActivity2());
        getView().setProgress2(orientationCode);
        Point size = DeviceUtils.getScreenSize(DelegateApplication.getDelegateApplication().mApplication);
        // Height is three quarters of width, so a width of 1080 gives 810.
        size.y = size.x * 3 / 4;
        // The size message goes out before the screen state message.
        sendSize(size);
        sendScreenState(ScreenState.PORTRAIT);
    }

    public void setFullscreen(boolean fullscreen) {
        this.fullscreen = fullscreen;
        // Leaving fullscreen enables the listener even if sensing is off or paused; the sensor
        // callback still checks those flags.
        if (orientationListener != null)
            if (fullscreen)
                orientationListener.disable();
            else orientationListener.enable();
    }

    private void clearFullscreenFlag(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void setPendingTime(String d, long time) {
        pendingDate = d;
        // Milliseconds become whole seconds, for example 90500 gives 90, and the result is
        // narrowed to int.
        pendingTimestamp = (int) (time / 1000L);
    }

    public void switchToLandscape(int orientationCode) {
        if (getView() == null) return;
        // As in switchToPortrait, an orientation that is already requested causes no work.
        if (getView().getActivity2().getRequestedOrientation() == orientationCode) return;
        suppressOrientationTemporarily();
        getView().hideHeader();
        setFullscreenFlag(getView().getActivity2());
        getView().setProgress2(orientationCode);
        Point size = DeviceUtils.getScreenSize(DelegateApplication.getDelegateApplication().mApplication);
        int statusBarHeight = DeviceUtils.getScreenDpi(DelegateApplication.getDelegateApplication().mApplication);
        // The value from DeviceUtils.getScreenDpi is subtracted from the width before the size is
        // sent.
        size.x = size.x - statusBarHeight;
        sendSize(size);
        sendScreenState(ScreenState.LANDSCAPE);
    }

    private void sendScreenState(ScreenState state) {
        // Both senders call getView() without a null check; they are only reached from the switch
        // methods after those methods' own check.
        getView().onStateMessage(channelSource.createScreenMessage(state));
    }

    private void sendSize(Point p) {
        getView().onStateMessage(channelSource.createPointMessage(p));
    }

    private void setFullscreenFlag(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

}
