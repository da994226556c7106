/*
 * Turns bus messages into UI updates for one video window and turns button clicks back into
 * messages. onMessage routes each message by its arg1 code to a handler that records the latest
 * player, audio, record, talk, screen, play-style, render, cruise and mode values in fields.
 * Several click handlers use those fields as guards, then ask the MessageFactory for an outgoing
 * message and hand it to view.dispatchMessage. Sizes computed on an orientation change are reused
 * to size the talk, fisheye and PTZ dialogs. Landscape playback on the selected window also parses
 * timeline data off the main thread. A code 1049091 message releases the view and model, after
 * which every message is ignored.
 */
package com.cg.media.handler.view;

import android.graphics.Point;
import android.os.Message;

import com.cg.media.R;
import com.cg.media.fisheye.view.FishEyeFragment;
import com.cg.media.base.contract.BaseVideoPresenter;
import com.cg.media.base.contract.MainViewContract;
import com.cg.media.base.contract.MessageFactory;
import com.cg.media.handler.message.ControlMessageFactory;
import com.cg.media.handler.message.PlayerMessageFactory;
import com.cg.media.ptz.ui.PtzDialogFragment;
import com.cg.media.talk.view.TalkDialog;
import com.cg.media.widget.timeline.TimelineItem;
import com.cg.media.widget.videoview.bean.AudioState;
import com.cg.media.widget.videoview.bean.CruiseState;
import com.cg.media.widget.videoview.bean.PlayBackState;
import com.cg.media.widget.videoview.bean.PlayStyle;
import com.cg.media.widget.videoview.bean.PlayerMode;
import com.cg.media.widget.videoview.bean.PlayerState;
import com.cg.media.widget.videoview.bean.RecordState;
import com.cg.media.widget.videoview.bean.RenderModel;
import com.cg.media.widget.videoview.bean.ScreenState;
import com.cg.media.widget.videoview.bean.TalkState;
import com.zalvoto.f_tvt_base.base.BaseApplication;
import com.zalvoto.f_tvt_base.bean.device.TreeNode;
import com.zalvoto.f_tvt_base.bean.nvms.ConfigPack_Struct_Def;
import com.zalvoto.f_tvt_base.bean.nvms.StreamInfo;
import com.zalvoto.f_tvt_base.utils.DeviceUtils;
import com.zalvoto.f_tvt_base.utils.NetworkConstants;
import com.zalvoto.f_tvt_base.utils.Throttle;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * Presenter for one video window. onMessage dispatches on the code in arg1 and keeps the last
 * value of each state. Handlers that compare arg2 with view.getParentViewId() act only on messages
 * for this window. Screen state, play style, player mode, talk state, surface size and playback
 * state apply to every instance.
 */
public class LiveVideoPresenter extends BaseVideoPresenter {

    /**
     * Latest player state for this window; every click handler except play, screen, stream and
     * menu returns early unless it is PLAYING.
     */
    private PlayerState playerState;
    private AudioState audioState;
    private RecordState recordState;
    /**
     * Orientation shared by all windows, set from any code 1049348 message and used to choose
     * between the live and playback layouts.
     */
    private ScreenState screenState;
    private TalkState talkState;
    /**
     * renderModel and cruiseState are only stored here and passed to showFishEyeFragment by
     * onFishEyeClick.
     */
    private RenderModel renderModel;
    private CruiseState cruiseState;

    /**
     * Last playback state, handed to showPlaybackFragment by onMenuClick.
     */
    private PlayBackState playBackState;

    private int streamIndex;

    /**
     * Sizes computed by handleScreenState; statusBarHeight comes from the Point in code 1048577
     * and only affects the next portrait computation.
     */
    private int viewWidth, viewHeight, statusBarHeight;
    /**
     * Channel shown in this window; null until a TreeNode arrives for it, and several click
     * handlers return early while it is null.
     */
    private TreeNode channelInfo;
    private MessageFactory model;
    private MainViewContract view;
    private ArrayList<TimelineItem> timelineItems;
    /**
     * True only while the most recent code 1048833 message carried this window's parent view id.
     */
    private boolean isCurrentView;
    /**
     * Play style taken from arg2 of code 1049353 and compared with PlayStyle.PLAYBACK.
     */
    private int playStyle;

    private PlayerMode playerMode;

    /**
     * Mode saved by onScreenClick when leaving portrait and restored when going back.
     */
    private PlayerMode lastPlayerMode;

    public LiveVideoPresenter(MainViewContract view) {
        this.playerState = PlayerState.STOP;
        this.audioState = AudioState.STOP;
        this.recordState = RecordState.STOP;
        this.screenState = ScreenState.PORTRAIT;
        this.talkState = TalkState.STOP;
        this.renderModel = RenderModel.RENDER_MODEL_NORMAL;
        this.cruiseState = CruiseState.STOP;
        this.playBackState = PlayBackState.NORMAL;
        // Stream index 2 is used until a code 1049610 message for this window replaces it. onStreamClick()
        // uses it to preselect the list entry.
        this.streamIndex = 2;
        this.view = view;
        // Each presenter builds its own PlayerMessageFactory; release() sets it to null.
        this.model = new PlayerMessageFactory();
    }

    /**
     * Applies to every window regardless of arg2. Landscape takes the screen's y size as viewWidth
     * and two thirds of it as viewHeight, e.g. y=1920 gives 1920 and 1280; portrait takes x as
     * viewHeight. The open dialogs are resized afterwards.
     */
    private void handleScreenState(Message m) {
        if (m.obj instanceof ScreenState) {
            screenState = (ScreenState) m.obj;
            if (screenState == ScreenState.LANDSCAPE) {
                viewWidth = DeviceUtils.getScreenSize(BaseApplication.getInstance()).y;
                viewHeight = viewWidth * 2 / 3;
                view.showPortraitIcon();
            } else {
                viewHeight = DeviceUtils.getScreenSize(BaseApplication.getInstance()).x;
                // Portrait width is the screen's y size minus getScreenDpi, the title bar height
                // and statusBarHeight, which stays zero until a code 1048577 message has arrived.
                viewWidth = (int) (DeviceUtils.getScreenSize(BaseApplication.getInstance()).y - DeviceUtils.getScreenDpi(BaseApplication.getInstance())
                        - BaseApplication.getInstance().getResources().getDimension(R.dimen.layout_title_height) - statusBarHeight);
                view.showFullscreenIcon();
            }
            applyLayoutParams();
        }
    }

    /**
     * 设置标题信息
     * @param m
     */
    private void handleNodeName(Message m) {
        // Ignores names meant for other windows.
        if (view == null || m.arg2 != view.getParentViewId())
            return;
        if (m.obj instanceof TreeNode) {
            channelInfo = (TreeNode) m.obj;
            // A blank or missing name leaves the title unchanged, but channelInfo is still
            // replaced.
            if (!(channelInfo.getNodeName() == null || channelInfo.getNodeName().trim().length() <= 0)) {
                view.setChannelName(channelInfo.getNodeName().trim());
            }
        }
    }

    //横屏回放时解析时间轴信息
    private void handleTimelineRequest(Message m) {
        // Runs only for the selected window in landscape playback; otherwise the payload is
        // dropped.
        if (screenState == ScreenState.LANDSCAPE && playStyle == PlayStyle.PLAYBACK
                && isCurrentView) {
            // Parsing runs on a new thread and the result is delivered on the main thread, where
            // the view is updated.
            Observable.create(new ObservableOnSubscribe<ArrayList<TimelineItem>>() {
                @Override
                public void subscribe(ObservableEmitter<ArrayList<TimelineItem>> emitter) {
                    // model is read on the worker thread and is null after release; then an empty
                    // list is emitted, as it is when castList gives null, so onNext always
                    // receives a list.
                    ArrayList<TimelineItem> items = model != null ? model.castList(m.obj, TimelineItem.class) : null;
                    if (items == null) {
                        emitter.onNext(new ArrayList<>());
                    } else {
                        emitter.onNext(items);
                    }
                    emitter.onComplete();
                }
            }).subscribeOn(io.reactivex.schedulers.Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<ArrayList<TimelineItem>>() {
                @Override
                public void onSubscribe(@NotNull Disposable d) {

                }

                @Override
                public void onNext(@NotNull ArrayList<TimelineItem> items) {
                    // Cached so onMenuClick() can hand the last parsed items to the timeline.
                    timelineItems = items;
                    // release() may have run before the main-thread delivery, so view is checked
                    // again.
                    if (view != null) {
                        view.updatePlaybackInfos(timelineItems);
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
    }

    //刷新nodeinfo时更新节点名称
    private void handleNodeNameRefresh(Message m) {
        // Code 1048848 goes through the same window check and title update as 1048835.
        handleNodeName(m);
    }


    /**
     * Applies to every window; view is non-null here because onMessage returns early otherwise.
     */
    private void handlePlayBackState(Message m) {
        if (m.obj instanceof PlayBackState) {
            playBackState = (PlayBackState) m.obj;
            view.setPlaybackState(playBackState);
        }
    }

    private void handleRecycleMessage(Message m) {
        // Only the selected window in landscape playback forwards the message to the view; in both
        // branches the message is recycled afterwards, and any exception from recycle is printed
        // and swallowed.
        if (screenState == ScreenState.LANDSCAPE && playStyle == PlayStyle.PLAYBACK
                && isCurrentView) {
            if (view != null) {
                view.dispatchPlaybackMessage(m);
            }
            if (m != null) {
                try {
                    m.recycle();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            if (m != null) {
                try {
                    m.recycle();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void handleSurfaceSize(Message m) {
        if (m.obj instanceof Point) {
            // Only y is kept; layout is not recomputed until the next screen-state message.
            statusBarHeight = ((Point) m.obj).y;
        }
    }

    /**
     * 设置音频状态并进行ui的模式显示
     * @param m
     */
    private void handleAudioState(Message m) {
        // view is non-null here because onMessage returns early once it is null.
        if (m.arg2 != view.getParentViewId())
            return;

        // States other than STOP and PLAYING are stored without a view call.
        if (m.obj instanceof AudioState) {
            audioState = (AudioState) m.obj;
            if (audioState == AudioState.STOP) {
                view.onAudioStop();
            } else if (audioState == AudioState.PLAYING) {
                view.onAudioStart();
            }
        }
    }

    /**
     * 设置播放状态，并作相应模式的ui显示
     * @param m
     */
    private void handlePlayerState(Message m) {
        if (m.arg2 != view.getParentViewId())
            return;

        if (m.obj instanceof PlayerState) {
            playerState = (PlayerState) m.obj;
            if (playerState == PlayerState.STOP) {
                view.showPlayIcon();
            } else if (playerState == PlayerState.PLAYING || playerState == PlayerState.LOADING) {
                view.showStopIcon();
            }
        }
    }
    @Override
    public void onCaptureClick() {
        if (playerState != PlayerState.PLAYING)
            return;

        if (channelInfo == null) {
            return;
        }

        if (view != null) {
            // Acts only when playing with a known channel, then sends the factory's stop message
            // for this window.
            view.dispatchMessage(model.buildStopMessage(view.getParentViewId()));
        }
    }

    @Override
    public void onAudioClick() {
        if (playerState != PlayerState.PLAYING)
            return;

        if (channelInfo == null) {
            return;
        }

        // Only RES_CHANNEL_INFO channels are checked for funAudio; any other TreeNode skips the
        // check and goes straight to dispatch.
        if (channelInfo instanceof ConfigPack_Struct_Def.RES_CHANNEL_INFO) {
            if (((ConfigPack_Struct_Def.RES_CHANNEL_INFO) channelInfo).channelAppendInfoModel == null
                    || !((ConfigPack_Struct_Def.RES_CHANNEL_INFO) channelInfo).channelAppendInfoModel.funAudio) {
                if (view != null) {
                    view.showMessage(BaseApplication.getInstance().getResources().getString(R.string.common_warr_str_audio_not_support));
                }
                return;
            }
        }

        if (view != null) {
            // The factory receives the current audioState together with the window id.
            view.dispatchMessage(model.createAudioMessage(view.getParentViewId(), audioState));
        }
    }

    @Override
    public void onPlayClick() {
        // Unlike most buttons, needs neither PLAYING nor a channel; the current playerState is
        // sent as it is.
        if (view != null) {
            view.dispatchMessage(model.createPlayerStateMessage(view.getParentViewId(), playerState));
        }
    }

    private void handleRecordState(Message m) {
        if (m.arg2 != view.getParentViewId())
            return;
        if (m.obj instanceof RecordState) {
            recordState = (RecordState) m.obj;
            if (recordState == RecordState.RECORDING) {
                view.onRecordStart();
            } else {
                view.onRecordStop();
            }
        }
    }

    @Override
    public void onRecordClick() {
        if (playerState != PlayerState.PLAYING) {
            return;
        }

        if (channelInfo == null) {
            return;
        }
        // Returns without sending whenever Throttle.isCalledWithin(2000L) reports true.
        if (Throttle.isCalledWithin(2000L)) {
            return;
        }

        if (view != null) {
            view.dispatchMessage(model.createRecordMessage(view.getParentViewId(), recordState));
        }
    }

    @Override
    public void onScreenClick() {
        if (view == null) {
            return;
        } 
        // 发送消息前的屏幕状态
        ScreenState currentScreenState = screenState;
        if (currentScreenState == ScreenState.PORTRAIT) {
            // The mode is saved only when leaving portrait, so the mode from before fullscreen is
            // still there for the return trip.
            lastPlayerMode = playerMode;
        }
        // The screen message carries the state from before the click; a release message for this
        // window follows, then the mode is forced to ONE when leaving portrait or restored from
        // lastPlayerMode otherwise.
        view.dispatchMessage(model.createScreenMessage(screenState));
        view.dispatchMessage(new ControlMessageFactory().buildReleaseMessage(view.getParentViewId()));
        if (currentScreenState == ScreenState.PORTRAIT) {
            view.dispatchMessage(model.createPlayerModeMessage(PlayerMode.ONE));
        } else {
            view.dispatchMessage(model.createPlayerModeMessage(lastPlayerMode));
        }
    }

    //码流选择
    @Override
    public void onStreamClick() {
        if (channelInfo == null) {
            return;
        }
        // Requires channelInfo to be a RES_CHANNEL_INFO; any other TreeNode makes this cast throw
        // ClassCastException. onPtzClick() and onFishEyeClick() rely on the same rule.
        ConfigPack_Struct_Def.RES_CHANNEL_INFO info = (ConfigPack_Struct_Def.RES_CHANNEL_INFO) channelInfo;
        if (info.channelAppendInfoModel != null) {
            ArrayList<StreamInfo> streamInfos = info.channelAppendInfoModel.streamInfos;
            // The selector appears only with at least two streams; a null list, a single stream or
            // missing append info all fall through to the no-more-streams message.
            if (streamInfos != null && streamInfos.size() > 1) {
                if (view != null) {
                    // findStreamIndex maps the stored streamIndex to a list position so the
                    // current stream is preselected.
                    int position = model.findStreamIndex(info.channelAppendInfoModel.streamInfos, streamIndex);
                    view.showStreamSelector(info.channelAppendInfoModel.streamInfos, position);
                }
                return;
            }
        }
        if (view != null) {
            view.showMessage(BaseApplication.getInstance().getResources().getString(R.string.common_warr_str_stream_not_more));
        }
    }
    
    /**
     * After this, view and model are null and onMessage drops every later message.
     */
    private void release() {
        if (view != null) {
            view.onDestroy();
        }
        view = null;
        model = null;
    }

    @Override
    public void onMessage(Message m) {
        // After release() view is null, so every later message is dropped here; codes not listed
        // below are ignored.
        if (m == null || view == null) {
            return;
        }
        switch (m.arg1) {
            case 1049345:
                handlePlayerState(m);
                break;
            case 1048578:
                handlePlayerMode(m);
                break;
            case 1049346:
                handleAudioState(m);
                break;
            case 1049347:
                handleRecordState(m);
                break;
            case 1049348:
                handleScreenState(m);
                break;
            case 1049353:
                handlePlayStyle(m);
                break;
            case 1049349:
                handleTalkState(m);
                break;
            case 1048833:
                handleParentViewMatch(m);
                break;
            case 1049350:
                handleRenderModel(m);
                break;
            case 1049352:
                handleCruiseState(m);
                break;
            case 1048835: //设置视频窗口显示信息
                handleNodeName(m);
                break;
            case 1048848: //刷新window里面的视频NodeName信息
                handleNodeNameRefresh(m);
                break;
            case 1049604:
                handleTimelineRequest(m);
                break;
            case 1049608:
                handleRecycleMessage(m);
                break;
            case 1049610:
                handleStreamIndex(m);
                break;
            case 1049607:
                handlePlaybackTimelineShow(m);
                break;
            case 1049609:
                handlePlayBackState(m);
                break;
            case 1048577:
                handleSurfaceSize(m);
                break;
            case 1049091:
                release();
                break;
        }
    }

    private void handleStreamIndex(Message m) {
        if (view == null || m == null)
            return;
        // Only Integer payloads for this window change streamIndex.
        if (view.getParentViewId() == m.arg2) {
            if (m.obj instanceof Integer) {
                streamIndex = (int) m.obj;
            }
        }
    }


    private void handlePlaybackTimelineShow(Message m) {
        // Enables playback audio only on the selected landscape playback window; nothing happens
        // otherwise.
        if (screenState == ScreenState.LANDSCAPE && playStyle == PlayStyle.PLAYBACK
                && isCurrentView) {
            if (view != null) {
                view.setPlaybackAudio(true);
            }
        }
    }

    /**
     * 记录巡航状态
     * @param m
     */
    private void handleCruiseState(Message m) {
        if (view == null || m == null)
            return;
        // Stored only when the message targets this window; read later by onFishEyeClick.
        if (view.getParentViewId() == m.arg2) {
            if (m.obj instanceof CruiseState) {
                this.cruiseState = (CruiseState) m.obj;
            }
        }
    }

    private void handleRenderModel(Message m) {
        if (view == null || m == null)
            return;
        // Same window filter as handleCruiseState.
        if (view.getParentViewId() == m.arg2) {
            if (m.obj instanceof RenderModel) {
                this.renderModel = (RenderModel) m.obj;
            }
        }
    }
    private void handlePlayerMode(Message m) {
        // No window check: every instance records the latest mode, which onScreenClick saves into
        // lastPlayerMode.
        if (m.obj instanceof PlayerMode) {
            playerMode = (PlayerMode) m.obj;
        }
    }

    @Override
    public TreeNode getDevice() {
        return channelInfo;
    }

    @Override
    public void switchStream(StreamInfo streamInfo) {
        if (view != null) {
            // Sends the chosen stream's id for this window; streamIndex itself changes only when a
            // code 1049610 message comes back.
            view.dispatchMessage(model.buildStreamIndexMessage(streamInfo.id, view.getParentViewId()));
        }
    }
    
    private void handleParentViewMatch(Message m) {
        if (view == null) {
            return;
        }
        // Every instance compares against its own id, so the flag is cleared on any window whose
        // id differs from arg2.
        isCurrentView = m.arg2 == view.getParentViewId();
    }

    private void applyLayoutParams() {
        // Each open dialog receives viewHeight as its width and viewWidth as its height, followed
        // by the current orientation.
        if (view != null && view.getTalkDialog() != null) {
            TalkDialog dialog = view.getTalkDialog();
            dialog.setWidth(viewHeight);
            dialog.setHeight(viewWidth);
            dialog.updateLayout(screenState);
        }
        if (view != null && view.getFishEyeFragment() != null) {
            FishEyeFragment fishEyeFragment = view.getFishEyeFragment();
            fishEyeFragment.setDialogWidth(viewHeight);
            fishEyeFragment.setDialogHeight(viewWidth);
            fishEyeFragment.updateLayout(screenState);
        }
        if (view != null && view.getPtzDialog() != null) {
            PtzDialogFragment ptzDialogFragment = view.getPtzDialog();
            ptzDialogFragment.setWidth(viewHeight);
            ptzDialogFragment.setHeight(viewWidth);
            ptzDialogFragment.applyScreenState(screenState);
        }
        if (view != null) {
            // Same layout choice as handlePlayStyle: the playback layout only for landscape
            // playback.
            if (playStyle == PlayStyle.PLAYBACK && screenState == ScreenState.LANDSCAPE) {
                view.showPlaybackLayout();
            } else {
                view.showLiveLayout();
            }
        }
    }
    
    private void handlePlayStyle(Message m) {
        // Play style comes from arg2, not obj, and is applied to every instance without a window
        // check.
        playStyle = m.arg2;
        view.setPlayStyle(playStyle);
        if (playStyle == PlayStyle.PLAYBACK && screenState == ScreenState.LANDSCAPE) {
            view.showPlaybackLayout();
        } else {
            view.showLiveLayout();
        }
    }

    private void handleTalkState(Message m) {
        if (m.obj instanceof TalkState) {
            talkState = (TalkState) m.obj;
            // Any state other than TALKING calls onTalkStop.
            if (talkState == TalkState.TALKING) {
                view.onTalkStarted();
            } else {
                view.onTalkStop();
            }
        }
    }

    //云台窗口
    @Override
    public void onPtzClick() {
        if (playerState != PlayerState.PLAYING) {
            return;
        }

        if (channelInfo == null) {
            return;
        }

        // The PTZ fragment opens only when append info exists and funcPTZ is set, with viewHeight
        // and viewWidth passed in that order.
        if (((ConfigPack_Struct_Def.RES_CHANNEL_INFO) channelInfo).channelAppendInfoModel != null
                && ((ConfigPack_Struct_Def.RES_CHANNEL_INFO) channelInfo).channelAppendInfoModel.funcPTZ) {
            //云台
            if (view != null) {
                view.showPtzFragment(viewHeight, viewWidth, screenState);
            }
        } else {
            if (view != null) {
                view.showMessage(BaseApplication.getInstance().getResources().getString(R.string.common_warr_str_ptz_not_support));
            }
        }
    }

    //执行鱼眼窗口配置
    @Override
    public void onFishEyeClick() {
        if (playerState != PlayerState.PLAYING) {
            return;
        }

        if (channelInfo == null) {
            return;
        }

        // Requires funcFisheye; the stored renderModel and cruiseState are handed to the fisheye
        // fragment.
        if (((ConfigPack_Struct_Def.RES_CHANNEL_INFO) channelInfo).channelAppendInfoModel != null && ((ConfigPack_Struct_Def.RES_CHANNEL_INFO) channelInfo).channelAppendInfoModel.funcFisheye) {
            if (view != null) {
                view.showFishEyeFragment(viewHeight, viewWidth, screenState, renderModel, cruiseState);
            }
        } else {
            if (view != null) {
                view.showMessage(BaseApplication.getInstance().getResources().getString(R.string.common_warr_str_fish_not_support));
            }
        }
    }

    @Override
    public void onMenuClick() {
        if (playStyle == PlayStyle.PLAYBACK && screenState == ScreenState.LANDSCAPE
                && isCurrentView) {
            // The timeline pane is a third of the screen's y size, e.g. 1920 gives 640;
            // timelineItems is null until a timeline request has been parsed.
            int dHeight = DeviceUtils.getScreenSize(BaseApplication.getInstance()).y / 3;
            view.showPlaybackFragment(dHeight, timelineItems, playBackState);
        }
    }

    //对讲窗口
    @Override
    public void onTalkClick() {
        if (playerState != PlayerState.PLAYING) {
            return;
        }
        if (channelInfo == null) {
            return;
        }

        // The network limit is pushed to the dialog before the asynchronous support check starts.
        if (view != null && view.getDialog() != null)
            view.getDialog().setNetworkLimit(NetworkConstants.networkLimit);

        // Results come back through the observer, possibly after release, so every callback checks
        // view; onComplete hides the dialog's loading indicator.
        model.checkTalkSupport(channelInfo, new Observer<Boolean>() {
            @Override
            public void onSubscribe(@NotNull Disposable d) {

            }

            @Override
            public void onNext(@NotNull Boolean talkSupport) {
                if (talkSupport) {
                    if (view != null) {
                        // When talk is supported, the talk UI starts and the fragment opens sized
                        // by viewHeight and viewWidth.
                        view.onTalkStarted();
                        view.showTalkFragment(viewHeight, viewWidth, screenState);
                    }
                } else {
                    if (view != null) {
                        view.showMessage(BaseApplication.getInstance().getString(R.string.Device_UnSupport_Talk));
                    }
                }
            }

            @Override
            public void onError(@NotNull Throwable e) {
                if (view != null) {
                    // Errors are shown using the throwable's message text.
                    view.showMessage(e.getMessage());
                }
            }

            @Override
            public void onComplete() {
                if (view != null && view.getDialog() != null)
                    view.getDialog().hideLoading();
            }
        });
    }
}
