/*
 * Shows the idle, loading or hidden overlay of a playback window according to the player state,
 * and sizes its organization dialog. onMessage routes messages by arg1 to handlers that keep the
 * latest state, mode and screen sizes, plus the arg2 of code 1049353, which getState returns.
 * Player state changes are posted to the main thread through dispatchPlayerState, which disposes
 * any delivery still pending so only the newest one renders. start() resets the view to idle,
 * stop() opens the organization fragment on the current window, and a code 1049091 message
 * disposes the pending delivery and drops the view.
 */
package com.cg.media.handler.view;

import android.graphics.Point;
import android.os.Message;

import com.cg.media.R;
import com.cg.media.base.contract.ControlHandler;
import com.cg.media.base.contract.PlaybackViewContract;
import com.cg.media.search.ui.OrganizationDialog;
import com.cg.media.widget.videoview.bean.PlayerMode;
import com.cg.media.widget.videoview.bean.PlayerState;
import com.cg.media.widget.videoview.bean.ScreenState;
import com.zalvoto.f_tvt_base.base.BaseApplication;
import com.zalvoto.f_tvt_base.utils.DeviceUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import org.jetbrains.annotations.NotNull;

/**
 * Drives the playback window's idle, loading and playing views from player state messages.
 * onMessage dispatches on arg1 and stops once view is null.
 */
public class PlayerStatePresenter extends ControlHandler {
    private PlaybackViewContract view;
    private Disposable disposable;
    /**
     * Volatile because it is read inside the posted main-thread callback, which renders whatever
     * value is current at that moment.
     */
    private volatile PlayerState playerState = PlayerState.STOP;
    private boolean isCurrentView;
    private ScreenState screenState;
    private PlayerMode playerMode;

    /**
     * streamIndex holds arg2 of code 1049353, the same code LiveVideoPresenter reads as play
     * style.
     */
    private int viewWidth, viewHeight, statusBarHeight,streamIndex;

    public PlayerStatePresenter(PlaybackViewContract view) {
        this.view = view;
    }
    @Override
    public void onMessage(Message m) {
        if (m == null || view == null)
            return;
        switch (m.arg1) {
            case 1049345:
                handlePlayerState(m);
                break;
            case 1048578:
                handlePlayerMode(m);
                break;
            case 1048833:
                handleParentViewMatch(m);
                break;
            case 1049348:
                handleScreenState(m);
                break;
            case 1049353:
                handleStreamIndex(m);
                break;
            case 1048577:
                handleSurfaceSize(m);
                break;
            case 1049091:
                release();
                break;
        }
    }

    @Override
    public int getState() {
        return streamIndex;
    }

    private void handleSurfaceSize(Message m) {
        if (m.obj instanceof Point) {
            statusBarHeight = ((Point) m.obj).y;
        }
    }

    /**
     * Here landscape takes the screen's y size as viewHeight and two thirds of it as viewWidth,
     * e.g. 1920 gives 1920 and 1280; portrait subtracts getScreenDpi, the title bar height and
     * statusBarHeight from y.
     */
    private void handleScreenState(Message m) {
        if (m.obj instanceof ScreenState) {
            this.screenState = (ScreenState) m.obj;
            if (screenState == ScreenState.LANDSCAPE) {
                viewHeight = DeviceUtils.getScreenSize(BaseApplication.getInstance()).y;
                viewWidth = viewHeight * 2 / 3;
            } else {
                viewHeight = (int) (DeviceUtils.getScreenSize(BaseApplication.getInstance()).y - DeviceUtils.getScreenDpi(BaseApplication.getInstance())
                        - BaseApplication.getInstance().getResources().getDimension(R.dimen.layout_title_height) - statusBarHeight);
                viewWidth = DeviceUtils.getScreenSize(BaseApplication.getInstance()).x;
            }
            applyLayoutParams();
        }
    }

    private void applyLayoutParams() {
        if (view != null && view.getOrganizationDialog() != null) {
            OrganizationDialog dialog = view.getOrganizationDialog();
            // The dialog gets viewWidth as its height and viewHeight as its width.
            dialog.setHeight(viewWidth);
            dialog.setWidth(viewHeight);
            dialog.updateScreenState(screenState);
        }
    }
    private void handleStreamIndex(Message m) {
        // arg2 of code 1049353 is stored unchanged and returned by getState().
        streamIndex = m.arg2;
    }

    private void handlePlayerMode(Message m) {
        if (m.obj instanceof PlayerMode) {
            this.playerMode = (PlayerMode) m.obj;
            // ONE shows the big add icon; any other mode shows the middle one.
            updatePlayMode();
        }
    }

    /**
     * 刷新大小布局
     */
    @Override
    public void stop() {
        if (view != null) {
            // Only the selected window opens the organization fragment.
            if (isCurrentView)
                view.showOrganizeFragment(viewWidth, viewHeight, screenState);
        }
    }

    private void updatePlayMode() {
        if (view != null) {
            if (playerMode == PlayerMode.ONE) {
                view.showAddBigIcon();
            } else {
                view.showAddMiddleIcon();
            }
        }
    }


    /**
     * 加载完成界面
     */
    @Override
    public void start() {
        if (view != null) {
            view.clearPlayState();
            view.resetPlayView();
            view.showIdleView();
        }
    }
    private void handleParentViewMatch(Message m) {
        if (view != null)
            isCurrentView = m.arg2 == view.getParentViewId();
    }

    private void dispatchPlayerState() {
        // A pending delivery from an earlier state change is cancelled so only the newest one
        // runs.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
        // Emits a single item and completes; observeOn moves the rendering onto the main thread.
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) {
                emitter.onNext(new Object());
                emitter.onComplete();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe
                (new Observer<Object>() {
                    @Override
                    public void onSubscribe(@NotNull Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(@NotNull Object o) {
                        if (view != null) {
                            // STOP shows the idle view, LOADING shows the loader and hides the
                            // image, PLAYING hides the overlay; other states change nothing.
                            if (playerState == PlayerState.STOP) {
                                view.show();
                                view.showIdleView();
                                view.resetPlayView();
                            } else if (playerState == PlayerState.LOADING) {
                                view.show();
                                view.showLoading();
                                view.hideImage();
                            } else if (playerState == PlayerState.PLAYING) {
                                view.hide();
                            }
                        }

                    }

                    @Override
                    public void onError(@NotNull Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void handlePlayerState(Message m) {
        // view is non-null here because onMessage checked it; messages for other windows are
        // ignored.
        if (m.arg2 != view.getParentViewId())
            return;

        if (m.obj instanceof PlayerState) {
            playerState = (PlayerState) m.obj;
        }
        // Runs even when obj is not a PlayerState, re-rendering the stored state.
        dispatchPlayerState();
    }

    private void release() {
        // Cancels a pending render so it cannot reach the view after onDestroy.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
        if (view != null) {
            view.onDestroy();
        }
        view = null;
    }
}
