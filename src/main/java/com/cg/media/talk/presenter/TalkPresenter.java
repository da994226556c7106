/*
 * Drives a talk session for one channel through an AudioTalkController and shows its progress in
 * the view. onOpen, and onResume before a session opens, call openTalk. When openTalk succeeds it
 * sets talkOpened and turns the player's live audio off. Later, onResume starts capture, onPause
 * pauses it through reset, and onClose or a failed open sends the end request through closeTalk.
 * Completing the end request clears talkOpened, the shared flag that decides whether resuming
 * starts capture or requests a new session.
 */
package com.cg.media.talk.presenter;

import com.cg.media.R;
import com.cg.media.handler.message.PlayerMessageFactory;
import com.cg.media.talk.audio.AudioTalkController;
import com.cg.media.talk.contract.TalkBasePresenter;
import com.cg.media.talk.contract.TalkController;
import com.cg.media.talk.contract.TalkView;
import com.cg.media.widget.videoview.bean.AudioState;
import com.cg.media.widget.videoview.bean.TalkState;
import com.zalvoto.f_tvt_base.base.BaseApplication;
import com.zalvoto.f_tvt_base.bean.device.TreeNode;
import com.zalvoto.f_tvt_base.utils.NetworkConstants;
import com.zalvoto.f_tvt_net.callback.BaseObserver;

import io.reactivex.disposables.Disposable;

import org.jetbrains.annotations.NotNull;

public class TalkPresenter extends TalkBasePresenter<TalkView> {

    /*
     当前视频对应的设备信息
     */
    private final TreeNode channelInfo; // 当前对讲通道对应的通道
    /*
    当前是否已经打开对讲状态
     */
    private boolean    talkOpened = false;
    /*
     对讲控制类
     */
    private final TalkController talkController;


    public TalkPresenter(TreeNode channelInfo){
        super();
        this.channelInfo = channelInfo;
        this.talkController = new AudioTalkController();
    }
    /**
     * Synchronized so open attempts from onOpen and onResume do not interleave their UI setup;
     * requestTalk returns before the server replies, so the lock does not cover the reply.
     */
    private synchronized void openTalk() {
        if (getView() != null){
            getView().getActivity2().showLoading(NetworkConstants.networkLimit);
            getView().showStatus(BaseApplication.getInstance().getResources().getString(R.string.media_str_talk_open_loading));
        }
        talkController.requestTalk(channelInfo,new BaseObserver<byte[]>() {
            @Override
            public void onSubscribe(@NotNull Disposable d) {

            }

            @Override
            public void onNext(@NotNull byte[] bytes) {
                talkOpened = true;
                if (getView() != null){
                    getView().showStatus(BaseApplication.getInstance().getResources().getString(R.string.media_str_talk_open_success));
                    // Turns the player's live audio off once talk is open: the audio message toggles
                    // from the state it is given, so PLAYING builds the stop request.
                    getView().dispatchMessage(new PlayerMessageFactory().createAudioMessage(getView().getParentViewId(), AudioState.PLAYING ));
                }
            }

            @Override
            public void onError(@NotNull Throwable e) {
                if (getView() != null){
                    getView().getActivity2().hideLoading();
                    // A non-empty error message is shown before the generic failure text, joined
                    // by a comma.
                    String errorStr = e.getMessage()!=null&&e.getMessage().length()>0?e.getMessage()+",":"";
                    getView().showStatus(errorStr+BaseApplication.getInstance().getResources().getString(R.string.media_str_talk_open_error));
                    // Ends any task this attempt started without changing the UI; with no task
                    // GUID the controller only reports an error that closeTalk ignores.
                    closeTalk(false);
                }
            }

            @Override
            public void onComplete() {
                // The controller's failure paths call onComplete after onError, so the loading
                // indicator is hidden on both outcomes.
                if (getView() != null){
                    getView().getActivity2().hideLoading();
                }
            }
        });
    }


    @Override
    public void onDestroy() {
        if (talkController!=null){
            talkController.release();
        }
        super.onDestroy();
    }

    @Override
    public void onOpen() {
        if (channelInfo == null) {
            return;
        }
        if (getView()!=null){
            getView().showStatus(BaseApplication.getInstance().getResources().getString(R.string.media_str_talk_open_wait));
        }
        openTalk();
    }

    @Override
    public void onResume() {
        if (talkOpened) {
            if (getView() != null) {
                getView().showStatus(BaseApplication.getInstance().getResources().getString(R.string.media_str_talking));
            }
            // Passes this presenter so the capture loop can report levels through onAudioLevel.
            talkController.startTalk(this);
        }else{
            openTalk();
        }
    }

    @Override
    public void onPause() {
        if (getView() != null) {
            if (talkOpened) {
                // The session stays open on the server, so the status goes back to the opened text
                // while capture is paused.
                getView().showStatus(BaseApplication.getInstance().getResources().getString(R.string.media_str_talk_open_success));
            }
            getView().resetTalkUi();
            // reset runs only while a view is attached.
            talkController.reset();
        }

    }

    @Override
    public void onClose() {
        if (getView()!=null){
            getView().getActivity2().showLoading(NetworkConstants.networkLimit);
        }
        // changeUi true makes the completion callback send the talk STOP message and close the
        // talk UI.
        closeTalk(true);
    }

    @Override
    public void onAudioLevel(double db, boolean complete) {
        if (getView() != null) {
            getView().showAudioLevel(db);
        }
    }



    /**
     * changeUi false is used after a failed open, so the view is not told that talk closed.
     */
    private void closeTalk(final boolean changeUi) {
        talkController.stopTalk(channelInfo,new BaseObserver<byte[]>() {
            // Teardown happens here because the controller follows each of its own errors with
            // onComplete, so talkOpened is cleared even when the end request cannot be built or
            // sent.
            @Override
            public void onComplete() {
                talkOpened = false;
                if (getView() != null) {
                    getView().getActivity2().hideLoading();
                    if (changeUi){
                        // Tells the player that talk has stopped before the view closes its talk
                        // UI.
                        getView().dispatchMessage(talkController.buildTalkMessage(getView().getParentViewId(), TalkState.STOP));
                        getView().onTalkClosed();
                    }
                }
            }

            @Override
            public void onSubscribe(@NotNull Disposable d) {

            }

            @Override
            public void onNext(@NotNull byte[] bytes) {

            }
            @Override
            public void onError(@NotNull Throwable e) {

            }
        });

    }
}
