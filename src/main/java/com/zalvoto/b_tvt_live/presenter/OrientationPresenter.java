/*
 * Switches the live screen between portrait and landscape, on request messages or from a device
 * orientation sensor listener, and tells the view the new player size and screen state. Each
 * switch turns sensor-driven switching off for two seconds. orientationEnabled,
 * suppressOrientation (a lock set by messages) and rotationPaused together decide whether sensor
 * events are acted on. start creates the listener disabled, scheduleOrientationEnable turns it on
 * after 1.5 seconds, and stop turns it off and cancels both timers. A URL stored by setUrl is
 * turned into a channel message by loadDetail, once it succeeds.
 */
package com.zalvoto.b_tvt_live.presenter;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Point;
import android.hardware.SensorManager;
import android.os.Message;
import android.view.OrientationEventListener;
import android.view.WindowManager;

import com.cg.media.widget.videoview.bean.ScreenState;
import com.zalvoto.b_tvt_live.DelegateApplication;
import com.zalvoto.b_tvt_live.mvp.contract.LiveMainPresenter;
import com.zalvoto.b_tvt_live.mvp.contract.LiveChannelPresenter;
import com.zalvoto.b_tvt_live.mvp.contract.LiveChannelView;
import com.zalvoto.b_tvt_live.mvp.impl.LiveChannelPresenterImpl;
import com.zalvoto.f_tvt_base.bean.device.TreeNode;
import com.zalvoto.f_tvt_base.utils.DeviceUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

public class OrientationPresenter extends LiveMainPresenter<LiveChannelView> {
    /**
     * Created once in start and left disabled until orientation is enabled.
     */
    private OrientationEventListener orientationListener;
    //记录是否可以进入屏幕方向监听
    private boolean orientationEnabled;
    /**
     * Two-second pause timer started by each orientation switch.
     */
    private Disposable resetDisposable;
    /**
     * Pending 1.5-second timer from scheduleOrientationEnable.
     */
    private Disposable delayDisposable;
    /**
     * URL waiting to be resolved by loadDetail; cleared only after a channel arrives.
     */
    private String pendingUrl = null;
    /**
     * True while the post-switch pause runs; sensor events are dropped during it.
     */
    private boolean rotationPaused = false;
    private final LiveChannelPresenter converter = new LiveChannelPresenterImpl();
    /**
     * Lock flag set and cleared by the lock and unlock messages.
     */
    private boolean suppressOrientation = false;


    @Override
    public void handleMessage(Message message) {
        if (message == null) {
            return;
        }
        // The landscape, portrait and lock cases return without forwarding. The unlock case
        // breaks, so it and every other message are forwarded to the view.
        switch (message.arg1) {
            case 1048843:
                setLandscape(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                return;
            case 1048844:
                setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                return;
            case 1049857:
                setOrientationLocked(true);
                return;
            case 1049858:
                setOrientationLocked(false);
                break;
            default:
                break;
        }
        if (getView() != null) {
            getView().onStateMessage(message);
        }
    }

    @Override
    public void start() {
        // Forces portrait at start; if the activity already requests portrait this is a no-op.
        setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (orientationListener == null) {
            orientationListener = new OrientationEventListener(DelegateApplication.getDelegate().mApplication, SensorManager.SENSOR_DELAY_GAME) {
                @Override
                public void onOrientationChanged(int rotation) {
                    if (!orientationEnabled) {
                        return;
                    }
                    if (suppressOrientation) {
                        return;
                    }
                    if (rotationPaused) {//切换屏幕方向后暂停一段时间
                        return;
                    }
                    // OrientationEventListener reports a negative value when the device lies flat,
                    // and such readings are skipped.
                    if (rotation < 0) {
                        return;
                    }
                    rotation = rotation % 360;
                    // Readings within 15 degrees of 0 mean portrait, and 260 to 279 mean
                    // landscape. For example 350 gives portrait, 270 gives landscape, and 90 or
                    // 180 change nothing.
                    if (rotation < 15 || rotation >= 345) {
                        setOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    } else if (260 <= rotation && rotation < 280) {
                        setLandscape(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                }
            };
        }
        // Disabled right after creation; enableOrientationListener or an unlock turns it on later.
        orientationListener.disable();
    }

    @Override
    public void resetLayout() {
        if (getView() != null) {
            // Asks the view to handle a stop message built by the channel converter.
            getView().onStateMessage(converter.buildStopMessage());
        }
    }


    private void pauseOrientationTemporarily() {
        // The listener is off for the whole pause, and an earlier pause is cancelled so the two
        // seconds count from the latest switch.
        if (orientationListener != null) {
            orientationListener.disable();
        }
        if (resetDisposable != null && !resetDisposable.isDisposed()) {
            resetDisposable.dispose();
            resetDisposable = null;
        }
        rotationPaused = true;
        // The interval is used as a one-shot timer: the first tick clears rotationPaused and
        // disposes the subscription. It re-enables the listener when rotation is enabled and not
        // locked.
        resetDisposable = Observable.interval(2, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aLong -> {
                    rotationPaused = false;
                    if (orientationListener != null && orientationEnabled && !suppressOrientation) {
                        orientationListener.enable();
                    }
                    if (resetDisposable != null && !resetDisposable.isDisposed()) {
                        resetDisposable.dispose();
                        resetDisposable = null;
                    }
                });
    }

    @Override
    public void loadDetail() {
        // Without a stored URL there is nothing to load.
        if (pendingUrl == null) {
            return;
        }
        converter.loadChannelInfo(pendingUrl, new Observer<TreeNode>() {
            @Override
            public void onSubscribe(@NotNull Disposable d) {

            }

            @Override
            public void onNext(@NotNull TreeNode treeNode) {
                // The URL is cleared only on success. After an error it stays stored, so a later
                // loadDetail tries it again.
                pendingUrl = null;
                if (getView() != null) {
                    getView().dispatchMessage(converter.buildChannelMessage(treeNode));
                }
            }

            @Override
            public void onError(@NotNull Throwable e) {
                if (getView() != null) {
                    getView().showTitle(e.getMessage());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }


    /**
     * 设置链接
     */
    @Override
    public void setUrl(String url) {
        // Only stores the URL; nothing is fetched until loadDetail is called.
        pendingUrl = url;
    }

    @Override
    public void scheduleOrientationEnable() {
        // Cancels an earlier pending enable, so repeated calls leave one timer that fires 1.5
        // seconds after the last call.
        if (delayDisposable != null && !delayDisposable.isDisposed()) {
            delayDisposable.dispose();
            delayDisposable = null;
        }
        Observable.timer(1500, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(@NotNull Disposable d) {
                // Kept so a later call or stop can cancel the timer before it fires.
                delayDisposable = d;
            }

            @Override
            public void onNext(@NotNull Long aLong) {
                enableOrientationListener(true);
            }

            @Override
            public void onError(@NotNull Throwable e) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    public void disableOrientation() {
        enableOrientationListener(false);
    }

    @Override
    public void stop() {
        // Clearing the flag and rotationPaused here means a later enable doesn't inherit a pause
        // whose timer has just been cancelled.
        orientationEnabled = false;
        if (orientationListener != null) {
            orientationListener.disable();
        }
        if (resetDisposable != null && !resetDisposable.isDisposed()) {
            resetDisposable.dispose();
            resetDisposable = null;
        }
        rotationPaused = false;

        if (delayDisposable != null && !delayDisposable.isDisposed()) {
            delayDisposable.dispose();
            delayDisposable = null;
        }

        super.stop();
    }

    /**
     * 设置竖屏
     */
    public void setOrientation(int orientation) {
        if (getView() == null) {
            return;
        }
        //只有与当前屏幕方向不同才需要发生改变
        if (getView().getActivity2().getRequestedOrientation() == orientation) {
            return;
        }
        // Each real switch starts the two-second pause before the layout changes.
        pauseOrientationTemporarily();

        getView().clearPlayers();
        //设置当前为竖屏
        clearFullScreen(getView().getActivity2());

        getView().setSplitMode(orientation);
        Point point = DeviceUtils.getScreenSize(DelegateApplication.getDelegate().mApplication);
        // The portrait player area is 4:3, so its height is three quarters of the screen width,
        // e.g. width 1080 gives height 810.
        point.y = point.x * 3 / 4;
        // Size goes out before screen state, both through the view's onStateMessage.
        notifyViewSize(point);
        notifyScreenState(ScreenState.PORTRAIT);
    }

    /**
     * 设置横屏
     */
    public void setLandscape(int orientation) {
        if (getView() == null) {
            return;
        }
        // Skipped when the activity already requests this orientation, so repeated sensor readings
        // don't restart the pause.
        if (getView().getActivity2().getRequestedOrientation() == orientation) {
            return;
        }
        pauseOrientationTemporarily();
        getView().refreshPlayers();
        setFullScreen(getView().getActivity2());
        getView().setSplitMode(orientation);
        Point point = DeviceUtils.getScreenSize(DelegateApplication.getDelegate().mApplication);
        // Width is reduced by the value DeviceUtils.getScreenDpi returns, height kept, e.g. width
        // 2400 with 440 gives 1960.
        point.x = point.x - DeviceUtils.getScreenDpi(DelegateApplication.getDelegate().mApplication);
        notifyViewSize(point);
        notifyScreenState(ScreenState.LANDSCAPE);
    }

    private void setFullScreen(Activity activity) {
        activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void clearFullScreen(Activity activity) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void enableOrientationListener(boolean enable) {
        // The flag is kept even before the listener exists. The listener callback and the pause
        // timer both read it.
        orientationEnabled = enable;
        if (orientationListener != null) {
            if (enable) {
                orientationListener.enable();
            } else {
                orientationListener.disable();
            }
        }
    }

    private void notifyScreenState(ScreenState screenState) {
        // Assumes a non-null view; both callers check it before getting here.
        getView().onStateMessage(converter.buildScreenMessage(screenState));
    }

    private void notifyViewSize(Point point) {
        getView().onStateMessage(converter.buildPointMessage(point));
    }

    /**
     * Locking turns the listener off at once. Unlocking turns it on without other checks, and the
     * callback's own tests of orientationEnabled and rotationPaused still drop events until those
     * allow them.
     */
    public void setOrientationLocked(boolean locked) {
        suppressOrientation = locked;
        if (orientationListener != null) {
            if (locked) {
                orientationListener.disable();
            } else {
                orientationListener.enable();
            }
        }
    }
}
