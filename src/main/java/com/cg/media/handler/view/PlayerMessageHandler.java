/*
 * Relays player messages between a lifecycle source and one player view, stamping each forwarded
 * message with the view's id and handing it to the view's onStateMessage. onMessage routes on
 * msg.arg1. One block of codes is forwarded only while the view's border is active and stops
 * there. Playback, release and state codes run a local step first and then always reach the view.
 * The last PlayerState seen for this view decides whether stop and start act. pause shows the
 * controls and starts a five-second timer that hides them, while release drops the view and
 * factory so later calls no longer touch it.
 */
package com.cg.media.handler.view;

import android.os.Message;
import android.util.Log;

import com.cg.media.base.contract.ChannelMessageBuilder;
import com.cg.media.base.contract.LifecycleHandler;
import com.cg.media.base.contract.ViewIdContract;
import com.cg.media.handler.message.ControlMessageFactory;
import com.cg.media.widget.videoview.bean.PlayerState;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

public class PlayerMessageHandler extends LifecycleHandler {
    /**
     * Pending five-second hide timer started by pause; the next pause or a release disposes and
     * clears it.
     */
    private Disposable disposable;
    /**
     * Last PlayerState received with this view's id in arg2. While it is null, stop and start do
     * nothing.
     */
    private PlayerState playerState;

    /**
     * Set to null by release. The public methods check it before use, so after release they no
     * longer reach the view.
     */
    private ViewIdContract playerView;
    private ChannelMessageBuilder messageFactory;


    public PlayerMessageHandler(ViewIdContract playerView) {
        this.playerView = playerView;
        this.messageFactory = new ControlMessageFactory();
    }


    /**
     * The forwarders here share one rule: when the view's border is inactive the message is
     * dropped, otherwise arg2 is overwritten with the view id (id 3 gives arg2 = 3) before
     * delivery.
     */
    private void forwardDisplayEvent(Message message) {
        if (playerView != null && playerView.isBorderActive()) {
            message.arg2 = playerView.getViewId();
            dispatchMessage(message);
        }
    }

    private void forwardPlaybackEvent(Message message) {
        if (playerView != null && playerView.isBorderActive()) {
            message.arg2 = playerView.getViewId();
            dispatchMessage(message);
        }
    }

    private void forwardCameraEvent(Message message) {
        if (playerView != null && playerView.isBorderActive()) {
            Log.d("CGVideo", "onPlaybackForwardCamera: xxxxxxxxxxxx");
            message.arg2 = playerView.getViewId();
            dispatchMessage(message);
        }
    }

    private void forwardRecordEvent(Message message) {
        if (playerView != null && playerView.isBorderActive()) {
            message.arg2 = playerView.getViewId();
            dispatchMessage(message);
        }
    }

    private void forwardSnapshotEvent(Message message) {
        if (playerView != null && playerView.isBorderActive()) {
            message.arg2 = playerView.getViewId();
            dispatchMessage(message);
        }
    }

    private void forwardAudioEvent(Message message) {
        if (playerView != null && playerView.isBorderActive()) {
            message.arg2 = playerView.getViewId();
            dispatchMessage(message);
        }
    }

    /**
     * Routes its code through forwardDisplayEvent, so both display codes obey the same border
     * check.
     */
    private void handleDisplayEvent(Message message) {
        forwardDisplayEvent(message);
    }

    /**
     * Reached only from onMessage, which has already checked playerView for null. A message whose
     * arg2 names another view, or whose obj is not a PlayerState, leaves the stored state
     * unchanged, though onMessage still delivers it to the view afterwards.
     */
    private void updateState(Message message) {
        if (message.arg2 != playerView.getViewId()) {
            return;
        }
        if (message.obj instanceof PlayerState) {
            playerState = (PlayerState) message.obj;
        }
    }

    private void forwardStatusEvent(Message message) {
        if (playerView != null && playerView.isBorderActive()) {
            message.arg2 = playerView.getViewId();

            dispatchMessage(message);
        }
    }


    @Override
    public void pause() {
        // Cancels the timer from an earlier pause so that a repeated pause restarts the
        // five-second countdown instead of stacking hides.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
        if (playerView != null) {
            if (playerView.isBorderActive()) {
                playerView.showCtrlView();
            }
            // Sent even when the view is inactive; only showCtrlView depends on isBorderActive.
            playerView.dispatchMessage(messageFactory.buildReleaseMessage(playerView.getViewId()));
        }

        // notify the view once the pause has lasted 5 seconds
        Observable.timer(5, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(@NotNull Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(@NotNull Long aLong) {
                        // Checked again because release may have cleared the view during the five
                        // seconds; observeOn delivers this on the main thread.
                        if (playerView != null) {
                            playerView.hideCtrlView();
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

    @Override
    public void stop() {
        // Asks for confirmation only when the view is active and its last known state is present
        // and not STOP, the same test start uses before sending the stop message.
        if (playerView != null && playerView.isBorderActive()) {
            if (playerState != null) {
                if (playerState != PlayerState.STOP) {
                    playerView.showCloseChannelDialog();
                }
            }
        }
    }


    /**
     * Delivers the message before clearing the view so the view still receives it. Because
     * playerView is null afterwards, the dispatch that onMessage makes after the switch does
     * nothing, and the view gets this message once.
     */
    private void release(Message message) {
        dispatchMessage(message);
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }
        playerView = null;
        messageFactory = null;
    }


    @Override
    public void start() {
        // Called when the close-channel dialog is confirmed: stops the channel, only when a state
        // is known and it is not STOP.
        if (playerView != null && playerView.isBorderActive()) {
            if (playerState != null) {
                if (playerState != PlayerState.STOP) {
                    playerView.dispatchMessage(messageFactory.buildPlayerStopMessage(playerView.getViewId()));
                }
            }
        }
    }

    private void startPlayback() {
        if (playerView != null) {
            playerView.onPreviewReset();
        }
    }

    private void stopPlayback() {
        if (playerView != null) {
            playerView.onPlayEnd();
        }
    }


    @Override
    public void onMessage(Message msg) {

        // A null message, or a call after release, is ignored entirely.
        if (msg != null && playerView != null) {
            switch (msg.arg1) {
                // Codes in this block go to border-gated forwarders and return, which skips the
                // unconditional dispatch after the switch.
                case 1048835:
                    forwardDisplayEvent(msg);
                    return;
                case 1048848:
                    handleDisplayEvent(msg);
                    return;
                case 1048849:
                    forwardPlaybackEvent(msg);
                    return;
                case 1048850:
                    forwardStatusEvent(msg);
                    return;
                case 1048851:
                    forwardRecordEvent(msg);
                    return;
                case 1048852:
                    forwardCameraEvent(msg);
                    return;
                case 1048853:
                    forwardAudioEvent(msg);
                    return;
                case 1048854:
                    forwardSnapshotEvent(msg);
                    return;
                // These codes break instead of returning, so after their local step the message
                // reaches the view whatever the border state. Unlisted codes pass through
                // unchanged.
                case 1049089:
                    startPlayback();
                    break;
                case 1049090:
                    stopPlayback();
                    break;
                case 1049091:
                    release(msg);
                    break;
                case 1049345:
                    updateState(msg);
                    break;
                default:
                    break;
            }

            dispatchMessage(msg);
        }

    }

    /**
     * The null check covers calls made after release has cleared the view.
     */
    private void dispatchMessage(Message msg) {
        if (playerView != null) {
            playerView.onStateMessage(msg);
        }
    }


}
