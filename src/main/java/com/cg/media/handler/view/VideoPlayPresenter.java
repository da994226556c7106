/*
 * Presents one video window's live or recorded stream: onMessage routes each Message by arg1 to a
 * handler, most of which act only when arg2 equals this window's viewId, and those handlers start
 * or stop streams through the PlaybackMessageBuilder, whose BaseObserver callbacks then move
 * playerState and playBackState and report to the view by dispatched messages. Decoder callbacks
 * feed the other way: onFrameInfo keeps the latest frame index in currentFrame, onFrameRendered
 * and onDecoderStatus use it to request more recorded frames and push time-bar positions, and
 * onVideoFrame and the audio callbacks render, play and record data. requestedNode is what the
 * next play call opens, playingNode what the running stream uses, and stopPlay with restart true
 * closes the old stream and reopens from its callback. The static playingViewId is shared by every
 * instance and names the window whose audio transfer runs.
 */
package com.cg.media.handler.view;

import android.annotation.SuppressLint;
import android.hardware.SensorManager;
import android.os.Message;

import androidx.annotation.NonNull;

import com.cg.media.R;
import com.cg.media.audio.player.AudioPlayer;
import com.cg.media.base.contract.AudioViewContract;
import com.cg.media.base.contract.PlaybackMessageBuilder;
import com.cg.media.base.contract.StreamHandler;
import com.cg.media.fisheye.message.DefaultFishEyeMessageFactory;
import com.cg.media.filter.bean.PlayBackFilterBean;
import com.cg.media.record.video.VideoRecorder;
import com.cg.media.handler.message.PlaybackPresenter;
import com.cg.media.widget.timeline.TimelineItem;
import com.cg.media.widget.videoview.bean.AudioState;
import com.cg.media.widget.videoview.bean.CruiseState;
import com.cg.media.widget.videoview.bean.PlayBackState;
import com.cg.media.widget.videoview.bean.PlayStyle;
import com.cg.media.widget.videoview.bean.PlayerState;
import com.cg.media.widget.videoview.bean.RenderModel;
import com.cg.media.widget.videoview.bean.ScreenState;
import com.cg.media.widget.videoview.bean.state.PlayState;
import com.zalvoto.f_tvt_base.base.BaseApplication;
import com.zalvoto.f_tvt_base.bean.device.TreeNode;
import com.zalvoto.f_tvt_base.bean.nvms.ConfigPack_Struct_Def;
import com.zalvoto.f_tvt_base.bean.nvms.NetProtocolDefine_ForNVMS;
import com.zalvoto.f_tvt_base.bean.nvms.StreamInfo;
import com.zalvoto.f_tvt_base.utils.GyroSensor;
import com.zalvoto.f_tvt_db.bean.GUID;
import com.zalvoto.f_tvt_db.c.CaptureRecord;
import com.zalvoto.f_tvt_log.Logger;
import com.zalvoto.f_tvt_net.callback.BaseObserver;
import com.beldevo.network.AudioPacket;
import com.beldevo.network.FallingEventInfo;
import com.beldevo.network.Frame;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

//视频播放器
public class VideoPlayPresenter extends StreamHandler {
    /**
     * Node of the stream last started by playLive or playSection; stop and close calls act on it,
     * while requestedNode holds the node the next play call will open, so the two differ between a
     * new request and the end of the old stream.
     */
    private TreeNode playingNode;
    private TreeNode requestedNode;
    /**
     * Null until the first setPlayerState; several checks test both null and STOP, treating an
     * unset state as stopped.
     */
    private PlayerState playerState;
    private PlayBackState playBackState = PlayBackState.NORMAL;
    /**
     * Set by onConflictingPlayInfo when another window answers this window's camera message; the
     * play methods check it right after dispatching that message, so only an answer that arrives
     * during the dispatch can block playing.
     */
    private PlayState conflictingPlayInfo = null;
    /**
     * Remembers that the previous frame info carried falling-event data, so onFrameInfo sends one
     * more frame message when the data stops and then clears this flag.
     */
    private boolean hasFallingEvent = false;
    private GyroSensor gyroscope;
    private AudioViewContract view;
    /**
     * Single-thread executor for the cruise rotation; null while no cruise runs, so
     * stopCruiseThread can be called at any time.
     */
    private ScheduledExecutorService cruiseExecutor;
    /**
     * Handle of the one-shot capture timer; read and replaced under this object's monitor, because
     * the timer's own thread disposes it too.
     */
    private Disposable pollDisposable;
    /**
     * Snapshot path to a flag: true for a capture the user asked for, false for the automatic
     * capture after a live stream starts; onCaptureFinished removes the entry and acts on the
     * flag.
     */
    private Map<String, Boolean> capturePending;
    /**
     * Reused holder of the latest frame info from onFrameInfo; its m_iFrameIndex is the index sent
     * when more recorded frames are requested.
     */
    private Frame currentFrame;
    /**
     * Index last passed to requestRecordIndex by onFrameRendered or onNextFrameRequest, used to
     * skip asking for the same index twice.
     */
    private int lastRequestedFrameIndex;
    private PlaybackMessageBuilder dataSource;
    private int viewId;
    /**
     * Wall-clock milliseconds of the last time-bar update, used by onFrameRendered to send
     * positions at most every 800 ms at normal speed.
     */
    private long lastSyncTime;
    private PlayBackFilterBean playBackFilter;
    private int playStyle;
    private int streamType;
    /**
     * Stream type chosen by the user but not yet applied; -1 means none, and playLive or
     * resetPlayer consume it and set it back to -1.
     */
    private int pendingStreamType = -1;
    private TimelineItem selectedSection;
    private List<TimelineItem> timeSections;
    private RenderModel renderModel;
    private CruiseState cruiseState;
    private AudioPlayer audioPlayer;
    private boolean isActiveView;
    private ScreenState screenState = null;
    private boolean recording;
    private VideoRecorder frameRecorder;
    /**
     * Timestamp of the last rendered frame pushed to the time bar, in the unit of realStartTime
     * times 1,000,000; seekSection and the 1x resume divide it by 1,000,000.
     */
    private long playbackTime;
    /**
     * Shared by every presenter: viewId of the window whose audio transfer is running, or -1 when
     * none; claimed in startAudioStream and cleared when an audio request is closed.
     */
    private static volatile int playingViewId = -1;
    /**
     * Set once a live stream start succeeds; the next video frame with the thoughed flag clears it
     * and starts the capture timer, so that capture happens once per start.
     */
    private boolean waitingKeyFrame = false;

    /**
     * Starts with stream type 2, the normal render model, cruise stopped and no recording; the
     * PlaybackPresenter is built around this presenter.
     */
    public VideoPlayPresenter(AudioViewContract view) {
        streamType = 2;
        waitingKeyFrame = false;
        playBackState = PlayBackState.NORMAL;
        renderModel = RenderModel.RENDER_MODEL_NORMAL;
        cruiseState = CruiseState.STOP;
        recording = false;
        // Synchronized because the capture timer writes entries from its own thread while
        // onCaptureFinished checks and removes them.
        capturePending = Collections.synchronizedMap(new HashMap<String, Boolean>());
        this.view = view;
        dataSource = new PlaybackPresenter(this);
        currentFrame = new Frame();
        audioPlayer = new AudioPlayer();
    }

    /**
     * START (re)starts the rotation thread; any other cruise state stops it.
     */
    private void updateCruise() {
        if (cruiseState == CruiseState.START) {
            startCruiseThread();
        } else {
            stopCruiseThread();
        }
    }

    /**
     * Takes the style from arg2 with no viewId check, so here arg2 carries the style rather than a
     * window id.
     */
    private void applyPlayStyle(Message message) {
        playStyle = message.arg2;
    }

    /**
     * Only the window named by arg2 starts recording; the recorder itself is created later by
     * recordFrame.
     */
    private void onRecordStart(Message message) {
        if (message != null && viewId == message.arg2) {
            startRecording();
        }
    }

    private void onRecordStop(Message message) {
        if (message != null && viewId == message.arg2) {
            stopRecording();
        }
    }

    /**
     * shutdownNow cancels the scheduled rotation, and the field is cleared so startCruiseThread
     * builds a fresh executor.
     */
    private void stopCruiseThread() {
        if (cruiseExecutor != null) {
            cruiseExecutor.shutdownNow();
            cruiseExecutor = null;
        }
    }

    /**
     * Applies a stream type chosen for this window by restarting the stream. A repeat of the
     * current type is ignored only while a stream is active, and values outside 1 to 4 are
     * dropped. For example, with type 2 playing and 1 selected, pendingStreamType becomes 1,
     * playLiveOrSwitch stops the stream with restart, and resetPlayer sets streamType to 1 before
     * playLive runs again.
     */
    private void onStreamTypeSelected(Message message) {
        if (message != null && viewId == message.arg2) {
            Object obj = message.obj;
            if (obj instanceof Integer) {
                int target = (int) obj;
                if (playerState != null && playerState != PlayerState.STOP && target == streamType) {
                    return;
                }
                if (target < 1 || target > 4) {
                    return;
                }
                pendingStreamType = target;
                playAgain();
            }
        }
    }

    /**
     * Stores the cruise state for this window and starts or stops the rotation thread to match.
     */
    private void onCruiseStateChanged(Message message) {
        if (message != null && viewId == message.arg2) {
            Object obj = message.obj;
            if (obj instanceof CruiseState) {
                cruiseState = (CruiseState) obj;
                updateCruise();
            }
        }
    }

    /**
     * Stores the render model for this window and applies it to the view, which also switches the
     * gyroscope.
     */
    private void onRenderModelChanged(Message message) {
        if (message != null && viewId == message.arg2) {
            Object obj = message.obj;
            if (obj instanceof RenderModel) {
                renderModel = (RenderModel) obj;
                applyRenderModel();
            }
        }
    }

    /**
     * Starts this window's audio transfer only while a node is requested and the player is
     * PLAYING. When another window holds the audio, the builder's stop message is dispatched
     * first; playingViewId is claimed only once the transfer answers.
     */
    private void onAudioRequest(Message message) {
        if (requestedNode == null) {
            return;
        }
        if (playerState != PlayerState.PLAYING) {
            return;
        }
        if (message != null && viewId == message.arg2) {
            if (playingViewId != -1 && playingViewId != viewId && view != null) {
                view.dispatchMessage(dataSource.buildStopMessage(viewId));
            }
            startAudioStream();
        }
    }

    /**
     * Closes the audio request of the playing node when the message names this window.
     */
    private void onReplayLive(Message message) {
        if (requestedNode == null) {
            return;
        }
        if (message != null && viewId == message.arg2) {
            closeStream(playingNode);
        }
    }

    /**
     * Runs when the message names another window: that window is starting, so this one closes its
     * own audio request.
     */
    private void onOtherViewPlay(Message message) {
        if (requestedNode == null) {
            return;
        }
        if (message != null && viewId != message.arg2) {
            closeStream(playingNode);
        }
    }

    /**
     * Refreshes viewId from the view and marks this window active when arg2 names it. An active
     * playback window re-sends its filter, time sections, position and playback state so shared
     * controls show this window. The position is the last synced playbackTime while playing, else
     * the first section's start scaled by 1,000,000 (a realStartTime of 1,000 becomes
     * 1,000,000,000), else 0.
     */
    private void onViewChanged(Message message) {
        if (view != null) {
            viewId = view.getParentViewId();
            isActiveView = message.arg2 == viewId;
            if (isActiveView && playStyle == PlayStyle.PLAYBACK) {
                if (playBackFilter == null) {
                    playBackFilter = new PlayBackFilterBean();
                }
                view.dispatchMessage(dataSource.buildFilterMessage(playBackFilter));
                view.dispatchMessage(dataSource.buildTimelineMessage(timeSections, true));
                if (playerState == PlayerState.PLAYING && playbackTime > 0) {
                    view.dispatchMessage(dataSource.buildScreenMessage(playbackTime, screenState));
                } else {
                    if (timeSections != null && timeSections.size() > 0) {
                        view.dispatchMessage(dataSource.buildScreenMessage(timeSections.get(0).realStartTime * 1000L * 1000L, screenState));
                    } else {
                        view.dispatchMessage(dataSource.buildScreenMessage(0L, screenState));
                    }
                }
                view.dispatchMessage(dataSource.buildPlaybackStateMessage(playBackState));
            }
        }

    }

    /**
     * Answers another window's play announcement: when that window asks for the node this one is
     * already showing, the PlayState is returned with this window's id as windowType and the
     * requester's windowIndex kept, the shape onConflictingPlayInfo looks for.
     */
    private void onPeerPlayInfo(Message message) {
        Object obj = message.obj;
        if (obj instanceof PlayState) {
            PlayState playInfo = (PlayState) obj;
            if (playInfo.getWindowIndex() == viewId) {
                // A window ignores its own announcement.
                return;
            }
            if (requestedNode == null || requestedNode.getId() == null || playInfo.getInfo() == null) {
                return;
            }
            if (requestedNode.getId().equals(playInfo.getInfo().getId())) {
                if (playerState != null && playerState != PlayerState.STOP && view != null && dataSource != null) {
                    playInfo.setWindowType(viewId);
                    view.dispatchMessage(dataSource.buildPlaybackDataMessage(playInfo));
                }
            }
        }
    }

    /**
     * Records an answer only when it names this window as requester and comes from a different
     * window; the play methods read it after their dispatch returns.
     */
    private void onConflictingPlayInfo(Message message) {
        Object obj = message.obj;
        if (obj instanceof PlayState) {
            PlayState playInfo = (PlayState) obj;
            if (playInfo.getWindowIndex() == viewId && playInfo.getWindowType() != viewId) {
                conflictingPlayInfo = playInfo;
            }
        }
    }

    /**
     * Starts the audio transfer for requestedNode; on each reply this window claims playingViewId
     * and the view is told audio is playing. An error leaves playingViewId as it was.
     */
    private void startAudioStream() {
        if (dataSource != null) {
            dataSource.startLiveTransfer(requestedNode, new BaseObserver<byte[]>() {
                @Override
                public void onSubscribe(@NotNull Disposable disposable) {
                }

                @Override
                public void onNext(@NotNull byte[] bytes) {
                    playingViewId = viewId;
                    if (view != null) {
                        view.dispatchMessage(dataSource.buildAudioMessage(viewId, AudioState.PLAYING));
                    }
                }

                @Override
                public void onError(@NotNull Throwable throwable) {
                }

                @Override
                public void onComplete() {
                }
            });
        }
    }

    /**
     * Kept for every later screen message; no viewId check is made here.
     */
    private void onScreenStateChanged(Message message) {
        Object obj = message.obj;
        if (obj instanceof ScreenState) {
            screenState = (ScreenState) obj;
        }
    }

    /**
     * Returns a playing stream to 1x: setPlaybackState stops any recording, and
     * requestPlaybackData with resume true stops playback and then replays the selected section
     * from playbackTime.
     */
    private void onPlaybackSpeedReset(Message message) {
        if (message != null && message.arg2 == viewId) {
            if (playerState == PlayerState.PLAYING) {
                setPlaybackState(PlayBackState.PLAYBACK_1X);
                requestPlaybackData(false, true);
            }
        }
    }

    /**
     * Only sets the flag while PLAYING; frames are written from the next video frame on, by
     * recordFrame.
     */
    private void startRecording() {
        if (view != null && requestedNode != null && playerState == PlayerState.PLAYING) {
            recording = true;
            view.dispatchMessage(dataSource.buildRecordStateMessage(viewId, true));
        }
    }

    /**
     * Finishes and drops the recorder so the next recording starts a new one, and reports the
     * stopped state even if nothing was recording.
     */
    private void stopRecording() {
        recording = false;
        if (frameRecorder != null) {
            frameRecorder.stopRecording();
            frameRecorder = null;
        }
        if (view != null) {
            view.dispatchMessage(dataSource.buildRecordStateMessage(viewId, recording));
        }
    }

    /**
     * Only the active window takes the new filter; sections are then queried again for its
     * requested node.
     */
    private void onPlaybackFilterChanged(Message message) {
        if (isActiveView) {
            Object obj = message.obj;
            if (obj instanceof PlayBackFilterBean) {
                playBackFilter = (PlayBackFilterBean) obj;
                if (requestedNode == null || dataSource == null) {
                    return;
                }
                requestPlaybackSections(playBackFilter, requestedNode);
            }
        }
    }

    private void applyRenderModel() {
        if (view != null) {
            view.setRenderMode2(renderModel.getType());
            // VR locks the screen's rotation while the gyroscope drives the view; any other model
            // stops the sensor and unlocks it.
            if (renderModel == RenderModel.RENDER_MODEL_FISH_EYE_VR) {
                view.dispatchMessage(dataSource.buildCloseMessage());
                startGyroscope();
            } else {
                stopGyroscope();
                view.dispatchMessage(dataSource.buildPlaybackResumeMessage());
            }
        }
    }

    /**
     * In live style the requested node is played or switched; otherwise an empty Message, whose
     * obj is not a TreeNode, makes onPlaybackNodeMessage replay the playing node.
     */
    private void onLiveNodeMessage(Message message) {
        if (message.arg2 == viewId) {
            if (playStyle == PlayStyle.LIVE) {
                playLiveOrSwitch();
            } else {
                onPlaybackNodeMessage(new Message());
            }
        }
    }

    /**
     * With a stream running, stopPlay(true) closes it and the stop callback calls playLive through
     * resetPlayer; with none running, playLive is called directly. Either way the node opened is
     * requestedNode.
     */
    private void playLiveOrSwitch() {
        if (requestedNode == null) {
            return;
        }
        if (playingNode != null && playerState != null && playerState != PlayerState.STOP) {
            stopPlay(true);
        } else {
            playLive();
        }
    }

    /**
     * One-shot capture: any earlier timer is disposed, then after 2 seconds a snapshot path is
     * built, marked false in capturePending and handed to the view, and the subscription disposes
     * itself so the interval fires only once.
     */
    private synchronized void startCaptureTimer() {
        if (pollDisposable != null && !pollDisposable.isDisposed()) {
            pollDisposable.dispose();
            pollDisposable = null;
        }
        pollDisposable = Observable.interval(2, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    @SuppressLint("SimpleDateFormat")
                    public void accept(Long aLong) throws Exception {
                        if (dataSource != null) {
                            String path = dataSource.buildSnapshotPath(true, requestedNode.getNodeName());
                            if (view != null) {
                                capturePending.put(path, false);
                                view.onCaptureSaved(path);
                            }
                        }
                        synchronized (VideoPlayPresenter.this) {
                            if (pollDisposable != null) {
                                pollDisposable.dispose();
                                pollDisposable = null;
                            }
                        }
                    }
                });
    }

    /**
     * Takes a snapshot only for the window named by arg2.
     */
    private void onCaptureMessage(Message message) {
        if (message != null && viewId == message.arg2) {
            captureSnapshot();
        }
    }

    /**
     * Single-frame stepping. The first request switches to ONEFRAME, which also stops recording,
     * and turns stepping on in the view; later requests ask for the current frame index only when
     * the view has no buffered frames, and remember it so onFrameRendered does not request it
     * again.
     */
    private void onNextFrameRequest(Message message) {
        if (message != null && message.arg2 == viewId) {
            if (playerState != PlayerState.PLAYING) {
                return;
            }
            if (playBackState != PlayBackState.ONEFRAME) {
                setPlaybackState(PlayBackState.ONEFRAME);
                if (view != null) {
                    view.setFrameStepping(true);
                }
            } else {
                if (view != null) {
                    view.setFrameStepping(true);
                }
                if (currentFrame == null) {
                    return;
                }
                if (view == null || view.getBufferedCount() > 0) {
                    return;
                }
                dataSource.requestRecordIndex(requestedNode, currentFrame.m_iFrameIndex);
                lastRequestedFrameIndex = currentFrame.m_iFrameIndex;
            }
        }
    }

    /**
     * Marks the path true so onCaptureFinished shows the success tip instead of storing a record.
     */
    private void captureSnapshot() {
        if (view != null && requestedNode != null && dataSource != null) {
            String path = dataSource.buildSnapshotPath(false, requestedNode.getNodeName());
            capturePending.put(path, true);
            view.onCaptureSaved(path);
        }
    }

    /**
     * Playback counterpart of playLiveOrSwitch: with a playing node, stopPlay(true) ends it and
     * requestPlaybackData's reply calls playPlayback; otherwise playPlayback runs now.
     */
    private void refreshPlayState() {
        if (requestedNode == null) {
            return;
        }
        if (playingNode != null) {
            stopPlay(true);
        } else {
            playPlayback();
        }
    }

    /**
     * Ignores a request for the node already PLAYING. A TreeNode in obj becomes the requested
     * node; without one, the playing node is replayed, and with neither nothing happens.
     */
    private void onPlaybackNodeMessage(Message message) {
        if (message.obj instanceof TreeNode) {
            if (playingNode != null && playingNode.getId() != null && playingNode.getId().equals(((TreeNode) message.obj).getId()) && playerState == PlayerState.PLAYING) {
                return;
            }
            requestedNode = (TreeNode) message.obj;
            refreshPlayState();
        } else {
            if (playingNode != null) {
                requestedNode = playingNode;
                refreshPlayState();
            }
        }
    }

    /**
     * 历史录像
     */
    private void playPlayback() {
        // Cleared so that only an answer to the camera message dispatched below can block this
        // request.
        conflictingPlayInfo = null;
        PlayState playInfo = new PlayState();
        playInfo.setWindowIndex(view.getParentViewId());
        playInfo.setInfo(requestedNode);
        playInfo.setStreamType(streamType);
        playInfo.setPlayStyle(PlayStyle.PLAYBACK);
        view.dispatchMessage(dataSource.buildCameraMessage(playInfo));
        // On a conflict only the tip is shown; playerState keeps its value.
        if (conflictingPlayInfo != null) {
            view.showTip(BaseApplication.getInstance().getString(R.string.media_str_warr_play_same_organize));

        } else {
            // Playback does not start here: LOADING is set and the sections are queried, and the
            // stream opens when a section is chosen and sent to onTimelineSectionMessage.
            setPlayerState(PlayerState.LOADING);
            if (playBackFilter == null) {
                playBackFilter = new PlayBackFilterBean();
            }
            requestPlaybackSections(playBackFilter, requestedNode);
        }
    }

    /**
     * 直播
     */
    private void playLive() {
        if (view == null) {
            return;
        }

        // Cleared so that only an answer to the camera message dispatched below can block this
        // request.
        conflictingPlayInfo = null;
        PlayState playInfo = new PlayState();
        playInfo.setWindowIndex(view.getParentViewId());
        playInfo.setInfo(requestedNode);
        playInfo.setStreamType(streamType);
        playInfo.setPlayStyle(PlayStyle.LIVE);
        view.dispatchMessage(dataSource.buildCameraMessage(playInfo));

        if (conflictingPlayInfo != null) {
            view.showTip(BaseApplication.getInstance().getString(R.string.media_str_warr_play_same_organize));
            return;
        }

        // LOADING lasts until onFrameRendered sees the first frame and sets PLAYING.
        setPlayerState(PlayerState.LOADING);

        // Only channel nodes choose a render model: a fish-eye channel gets the ball model with
        // cruise on, any other channel the normal model with cruise off; other node types keep the
        // current model.
        if (requestedNode instanceof ConfigPack_Struct_Def.RES_CHANNEL_INFO) {
            ConfigPack_Struct_Def.RES_CHANNEL_INFO channelInfo = (ConfigPack_Struct_Def.RES_CHANNEL_INFO) requestedNode;
            DefaultFishEyeMessageFactory factory = new DefaultFishEyeMessageFactory();
            if (null != channelInfo.channelAppendInfoModel && channelInfo.channelAppendInfoModel.funcFisheye) {
                view.dispatchMessage(factory.createModelMessage(viewId, RenderModel.RENDER_MODEL_FISH_EYE_BALL));
                view.dispatchMessage(factory.createCruiseMessage(viewId, CruiseState.START));
            } else {
                view.dispatchMessage(factory.createModelMessage(viewId, RenderModel.RENDER_MODEL_NORMAL));
                view.dispatchMessage(factory.createCruiseMessage(viewId, CruiseState.STOP));
            }
        }

        if (requestedNode instanceof ConfigPack_Struct_Def.RES_CHANNEL_INFO) {
            ConfigPack_Struct_Def.RES_CHANNEL_INFO channleinfo = (ConfigPack_Struct_Def.RES_CHANNEL_INFO) requestedNode;
            if (null != channleinfo.channelAppendInfoModel) {
                ArrayList<StreamInfo> streaminfolist = channleinfo.channelAppendInfoModel.streamInfos;
                if (null != streaminfolist) {
                    // A channel listing a single stream plays type 1.
                    if (streaminfolist.size() == 1) {
                        streamType = 1;
                    }
                }
            }
        }
        // A pending user choice overrides the single-stream fallback above and is consumed here.
        if (pendingStreamType != -1) {
            streamType = pendingStreamType;
            pendingStreamType = -1;
        }

        view.dispatchMessage(dataSource.buildPositionMessage(viewId, streamType));

        // Set before the request so stopPlay can close this node even while the start is still
        // pending.
        playingNode = requestedNode;

        if (dataSource != null) {
            dataSource.startPointPlay(playingNode, streamType, new BaseObserver<byte[]>() {
                @Override
                public void onSubscribe(@NotNull Disposable disposable) {
                    Logger.log("playNewCameraNode onSubscribe");
                }

                @Override
                public void onNext(@NotNull byte[] bytes) {
                    Logger.log("playNewCameraNode onNext");
                    // Arms the one-time capture that onVideoFrame starts on the next thoughed
                    // frame.
                    waitingKeyFrame = true;
                }

                @Override
                public void onError(@NotNull Throwable throwable) {
                    Logger.log("playNewCameraNode onError");
                    // A failed start stops without restarting, which sets STOP and resets the
                    // stream type.
                    stopPlay(false);
                }

                @Override
                public void onComplete() {
                    Logger.log("playNewCameraNode onComplete");
                }
            });
        }
    }

    /**
     * Two message codes lead here; both stop this window without restarting.
     */
    private void onStopMessage(Message message) {
        if (message != null && message.arg2 == viewId) {
            stopPlay(false);
        }
    }

    /**
     * 用户选中的时间段
     */
    private void onTimelineSectionMessage(Message message) {
        // No viewId check: any selected section is stored and played with the current requested
        // node.
        Object obj = message.obj;
        if (obj instanceof TimelineItem) {
            selectedSection = (TimelineItem) obj;
            playSection(selectedSection);
        }
    }

    /**
     * Queries recorded sections for a node with the given filter. Each result replaces
     * timeSections, an empty list sets STOP so LOADING does not stay, and only the active window
     * pushes the list to the time bar. On error the sections are dropped and the player stops.
     */
    private void requestPlaybackSections(PlayBackFilterBean filter, final TreeNode node) {
        if (dataSource != null) {
            dataSource.queryRecordEvents(filter, node, new BaseObserver<List<TimelineItem>>() {
                @Override
                public void onSubscribe(@NotNull Disposable disposable) {

                }

                @Override
                public void onNext(@NotNull List<TimelineItem> timelineItems) {
                    timeSections = timelineItems;
                    if (view != null) {
                        if (timelineItems.size() <= 0) {
                            setPlayerState(PlayerState.STOP);
                        }
                        if (isActiveView) {
                            view.dispatchMessage(dataSource.buildTimelineMessage(timeSections, false));
                        }
                    }

                }

                @Override
                public void onError(@NotNull Throwable throwable) {
                    if (view != null) {
                        timeSections = null;
                        setPlayerState(PlayerState.STOP);
                        if (isActiveView) {
                            view.dispatchMessage(dataSource.buildTimelineMessage(timeSections, false));
                        }
                    }
                }

                @Override
                public void onComplete() {

                }
            });
        }

    }

    /**
     * In playback style this only queries the sections again. In live style it follows
     * onPlaybackNodeMessage's rules, ignoring the node already PLAYING, but plays through
     * playLiveOrSwitch.
     */
    private void onPlaybackFilterMessage(Message message) {
        if (playStyle == PlayStyle.PLAYBACK) {
            requestPlaybackSections(playBackFilter, requestedNode);
        } else {
            if (message.obj instanceof TreeNode) {
                if (playingNode != null && playingNode.getId() != null && playingNode.getId().equals(((TreeNode) message.obj).getId()) && playerState == PlayerState.PLAYING) {
                    return;
                }
                requestedNode = (TreeNode) message.obj;
                playLiveOrSwitch();
            } else {
                if (playingNode != null) {
                    requestedNode = playingNode;
                    playLiveOrSwitch();
                }
            }
        }
    }

    /**
     * Creates the sensor once and starts it if it is not already listening, so selecting VR again
     * does not register twice.
     */
    private void startGyroscope() {
        if (gyroscope == null) {
            gyroscope = new GyroSensor(BaseApplication.getInstance(), new GyroSensor.GyroListener() {
                @Override
                public void onGyroScopeRotation(float[] rotationMatrix) {
                    // Readings are applied only while the VR model is set.
                    if (renderModel == RenderModel.RENDER_MODEL_FISH_EYE_VR) {
                        // When the view reports orientation 2 the matrix axes are remapped (Y,
                        // minus X) in place before the sign flips below.
                        if (view != null && view.getOrientation() == 2) {
                            SensorManager.remapCoordinateSystem(rotationMatrix,
                                    SensorManager.AXIS_Y, SensorManager.AXIS_MINUS_X, rotationMatrix);
                        }
                        rotationMatrix[0] = -rotationMatrix[0];
                        rotationMatrix[1] = -rotationMatrix[1];
                        rotationMatrix[4] = -rotationMatrix[4];
                        rotationMatrix[5] = -rotationMatrix[5];
                        rotationMatrix[8] = -rotationMatrix[8];
                        rotationMatrix[9] = -rotationMatrix[9];
                        // The adjusted array goes straight to the view's VR rotation.
                        applyGyroRotation(rotationMatrix);
                    }

                }
            });
        }
        if (!gyroscope.isListening()) {
            gyroscope.startListening();
        }
    }

    /**
     * Stops and drops the sensor, so the next VR selection creates a new one.
     */
    private void stopGyroscope() {
        if (gyroscope != null) {
            gyroscope.stopListening();
            gyroscope = null;
        }
    }

    /**
     * Tears down this window: closes the audio request, stops the stream without restart, ends the
     * cruise thread and gyroscope, disposes the capture timer under the same lock the timer uses,
     * and drops the audio player so onAudioData no longer plays.
     */
    private void release() {
        closeStream(playingNode);
        stopPlay(false);
        stopCruiseThread();
        stopGyroscope();
        synchronized (this) {
            if (pollDisposable != null && !pollDisposable.isDisposed()) {
                pollDisposable.dispose();
                pollDisposable = null;
            }
        }
        audioPlayer = null;
        if (view != null) {
            view.hideLoading();
        }
    }

    private void playAgain() {
        playLiveOrSwitch();
    }

    /**
     * Replaces any running cruise with one that rotates by 0.005 every 50 ms after a 50 ms delay.
     * Direction is positive only for the square model; in the cylinder model, for example, the
     * step becomes -0.005 and rotateView's auto factor gives -(-0.005) × 0.8 = 0.004 per tick.
     */
    private void startCruiseThread() {
        stopCruiseThread();
        cruiseExecutor = Executors.newSingleThreadScheduledExecutor();
        cruiseExecutor.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                rotateView(0.005f, renderModel == RenderModel.RENDER_MODEL_FISH_EYE_SQUARE, true);
            }
        }, 50, 50, TimeUnit.MILLISECONDS);
    }

    /**
     * Forward or rewind seeking is accepted only while PLAYING at 1x; the TimelineItem in obj
     * gives the bound to seek toward.
     */
    private void onSpeedMessage(Message message, boolean forward) {
        if (message != null && message.arg2 == viewId) {
            if (playerState == PlayerState.PLAYING) {
                if (playBackState == PlayBackState.PLAYBACK_1X) {
                    Logger.log("GL", "onSpeedPlayBackCamera");
                    Object obj = message.obj;
                    if (obj instanceof TimelineItem) {
                        TimelineItem item = (TimelineItem) obj;
                        seekSection(item, forward);
                    }
                }
            }
        }
    }

    /**
     * Ignores null messages and everything once view is null. The switch picks a handler by arg1,
     * most handlers then compare arg2 with viewId, and codes not listed are dropped.
     */
    @Override
    public void onMessage(Message message) {
        if (message == null) {
            return;
        }
        if (view == null) {
            return;
        }

        switch (message.arg1) {
            case 1049091:
                release();
                break;
            case 1048833:
                onViewChanged(message);
                break;
            case 1048851:
                onPlaybackSpeedReset(message);
                break;
            case 1048836:
            case 1048850:
                onStopMessage(message);
                break;
            case 1048840:
                onCaptureMessage(message);
                break;
            case 1048841:
                onRecordStart(message);
                break;
            case 1048842:
                onRecordStop(message);
                break;
            case 1048854:
                onNextFrameRequest(message);
                break;
            case 1048845:
                onStreamTypeSelected(message);
                break;
            case 1048849:
                onTimelineSectionMessage(message);
                break;
            case 1048853:
                onSpeedMessage(message, false);
                break;
            case 1048852:
                onSpeedMessage(message, true);
                break;
            case 1048847:
                onPlaybackFilterChanged(message);
                break;
            case 1049352:
                onCruiseStateChanged(message);
                break;
            case 1048837:
                onAudioRequest(message);
                break;
            case 1048835:
                onPlaybackFilterMessage(message);
                break;
            case 1048848:
                onPlaybackNodeMessage(message);
                break;
            case 1049354:
                onLiveNodeMessage(message);
                break;
            case 1049353:
                applyPlayStyle(message);
                break;
            case 1049350:
                onRenderModelChanged(message);
                break;
            case 1049348:
                onScreenStateChanged(message);
                break;
            case 1048838:
                onReplayLive(message);
                break;
            case 1048839:
                onOtherViewPlay(message);
                break;
            case 1050113:
                onPeerPlayInfo(message);
                break;
            case 1050369:
                onConflictingPlayInfo(message);
                break;
            case 1049601:
                resetView();
                break;
            case 1049602:
                refreshView();
                break;
            default:
                break;
        }
    }

    /**
     * Brings this window's view to the top.
     */
    private void refreshView() {
        if (view != null) {
            view.setOnTop();
        }
    }

    /**
     * Sets STOP and ends recording first. Playback is stopped through requestPlaybackData; a live
     * stream first closes the audio request if this window holds it, then the point play, and
     * resetPlayer runs on reply or error alike, so a requested restart happens even when the stop
     * fails.
     */
    private void stopPlay(final boolean immediateRestart) {
        setPlayerState(PlayerState.STOP);
        if (recording) {
            stopRecording();
        }
        if (playStyle == PlayStyle.PLAYBACK) {
            requestPlaybackData(immediateRestart, false);
        } else {
            if (playingNode != null && playingViewId == viewId) {
                closeLiveStream(playingNode);
            }
            if (dataSource != null) {
                dataSource.stopPointPlay(playingNode, streamType, new BaseObserver<byte[]>() {
                    @Override
                    public void onSubscribe(@NotNull Disposable disposable) {

                    }

                    @Override
                    public void onNext(@NotNull byte[] bytes) {
                        resetPlayer(immediateRestart);
                    }

                    @Override
                    public void onError(@NotNull Throwable throwable) {
                        resetPlayer(immediateRestart);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            }
        }

    }

    /**
     * Takes this window's view off the top.
     */
    private void resetView() {
        if (view != null) {
            view.setNotOnTop();
        }
    }

    /**
     * Closes the audio request; on reply the shared audio owner is cleared before the view or
     * builder are checked, and the task GUID is cleared and audio reported stopped only when both
     * exist.
     */
    private void closeLiveStream(TreeNode node) {
        closeStreamRequest(node, new BaseObserver<byte[]>() {
            @Override
            public void onSubscribe(@NotNull Disposable disposable) {
            }

            @Override
            public void onNext(@NotNull byte[] bytes) {
                playingViewId = -1;
                if (view != null && dataSource != null) {
                    dataSource.clearLiveTaskGuid((GUID) null);
                    view.dispatchMessage(dataSource.buildAudioMessage(viewId, AudioState.STOP));
                }
            }

            @Override
            public void onError(@NotNull Throwable throwable) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Keys 1 and 3 ask for the current frame index when it differs from the last one requested;
     * unlike onFrameRendered, lastRequestedFrameIndex is not updated here. Key 4 stops an active
     * live stream and shows the unsupported-stream tip.
     */
    @Override
    public void onDecoderStatus(int key) {
        switch (key) {
            case 1:
                int index = currentFrame.m_iFrameIndex;
                if (index != lastRequestedFrameIndex) {
                    dataSource.requestRecordIndex(requestedNode, index);
                }
                break;
            case 3:
                index = currentFrame.m_iFrameIndex;
                if (index != lastRequestedFrameIndex) {
                    dataSource.requestRecordIndex(requestedNode, index);
                }
                break;
            case 4:
                if (playerState != null && playerState != PlayerState.STOP && playStyle == PlayStyle.LIVE) {
                    stopPlay(false);
                    if (view != null) {
                        view.showTip(BaseApplication.getInstance().getString(R.string.media_str_err_decode_stream_not_support));
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * The state changes only while a view exists, and every change is broadcast for this viewId.
     */
    private void setPlayerState(PlayerState state) {
        if (view != null) {
            playerState = state;
            view.dispatchMessage(dataSource.buildPlayerStateMessage(viewId, state));
        }
    }

    // Moves the fish-eye view one step; auto is set when driven by the cruise thread
    private void rotateView(float step, boolean positive, boolean auto) {
        // positive false reverses the step; each model then scales it differently.
        if (!positive) {
            step = -step;
        }
        if (renderModel == RenderModel.RENDER_MODEL_FISH_EYE_CYLINDER) {
            // Cylinder: the cruise turns at -0.8 times the step, a manual turn at 0.6 times.
            view.rotateFishEye(0, auto ? -step * 0.8f : step * 0.6f, 0.0f);
        } else if (renderModel == RenderModel.RENDER_MODEL_FISH_EYE_SQUARE) {
            view.rotateFishEye(0, step, 0.0f);
        } else if (renderModel == RenderModel.RENDER_MODEL_FISH_EYE_SPHERE) {
            // Sphere: a manual step scrolls index 0 by -0.025 times the step (0.005 gives
            // -0.000125); the cruise scrolls indexes 0 to 3 each by minus half the step.
            if (!auto) {
                view.scrollFishEye(0, -(step * 0.025f));
            } else {
                float half = step * 0.5f;
                for (int i = 0; i < 4; i++) {
                    view.scrollFishEye(i, -half);
                }
            }
        } else {
            // Other models scroll index 0 by minus half the step for the cruise and minus 0.8
            // times it by hand.
            float negated = -step;
            view.scrollFishEye(0, auto ? negated * 0.5f : negated * 0.8f);
        }
    }

    /**
     * Receives the adjusted matrix from the gyroscope listener and passes it to the view's VR
     * rotation.
     */
    public void applyGyroRotation(float[] rotationMatrix) {
        if (view != null) {
            view.applyFishEyeVr(rotationMatrix);
        }
    }

    /**
     * Closes the audio request for a node; on reply the shared audio owner is cleared, and the
     * task GUID is cleared and audio reported stopped when the builder and view exist.
     */
    private void closeStream(final TreeNode node) {
        closeStreamRequest(node, new BaseObserver<byte[]>() {
            @Override
            public void onSubscribe(@NotNull Disposable disposable) {
            }

            @Override
            public void onNext(@NotNull byte[] bytes) {
                playingViewId = -1;
                if (dataSource != null) {
                    dataSource.clearLiveTaskGuid((GUID) null);
                    if (view != null) {
                        view.dispatchMessage(dataSource.buildAudioMessage(viewId, AudioState.STOP));
                    }
                }
            }

            @Override
            public void onError(@NotNull Throwable throwable) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Both close paths send a stop audio request through the builder; nothing happens without one.
     */
    private void closeStreamRequest(TreeNode node, BaseObserver<byte[]> observer) {
        if (dataSource != null) {
            dataSource.stopAudioRequest(node, observer);
        }
    }

    /**
     * Every state change stops recording first. Stepping is turned off for any state other than
     * ONEFRAME, the state's code goes to the view, and only the active window broadcasts it to
     * shared controls.
     */
    private void setPlaybackState(PlayBackState state) {
        stopRecording();
        playBackState = state;
        if (view != null && state != null) {
            if (state != PlayBackState.ONEFRAME) {
                view.setFrameStepping(false);
            }
            view.setPlayState(playBackState.getCode());
            if (isActiveView) {
                view.dispatchMessage(dataSource.buildPlaybackStateMessage(playBackState));
            }
        }
    }

    /**
     * Runs after a live stop. A pending stream type is applied, else the type returns to 2; with
     * restart, playLive opens requestedNode again. A pending 3 on a single-stream channel still
     * ends as 1, because playLive's fallback runs after the pending value has been used here.
     */
    private void resetPlayer(boolean restart) {
        if (view != null) {
            view.hideLoading();
        }
        if (pendingStreamType != -1) {
            streamType = pendingStreamType;
            pendingStreamType = -1;
        } else {
            streamType = 2;
        }
        if (restart) {
            playLive();
        }
    }


    /**
     * Stops playback of the playing node. On reply, resume restarts the selected section from
     * playbackTime and otherwise restart calls playPlayback; an error only sets STOP.
     */
    private void requestPlaybackData(final boolean restart, final boolean resume) {
        dataSource.stopPlayback(playingNode, playBackFilter, streamType, new BaseObserver<byte[]>() {
            @Override
            public void onSubscribe(@NonNull Disposable disposable) {
            }

            @Override
            public void onNext(@NonNull byte[] bytes) {
                if (view != null) {
                    view.hideLoading();
                }
                if (resume) {
                    // Converts the last synced position back to seconds (125,000,000 becomes 125),
                    // so the section restarts where 1x was requested rather than at its start. A copy,
                    // as the time bar's own section keeps its start.
                    selectedSection = new TimelineItem(selectedSection.lStartTime, selectedSection.lEndTime, selectedSection.eventType, playbackTime / 1000000, selectedSection.realEndTime);
                    playSection(selectedSection);
                } else if (restart) {
                    playPlayback();
                }
            }

            @Override
            public void onError(@NonNull Throwable throwable) {
                if (view != null) {
                    view.hideLoading();
                }
                setPlayerState(PlayerState.STOP);
            }

            @Override
            public void onComplete() {

                // When the stop request completes, the state returns to NORMAL and the active view's
                // time bar follows the position again (a finger on it had held it).
                setPlaybackState(PlayBackState.NORMAL);
                if (isActiveView && view != null) {
                    view.dispatchMessage(dataSource.buildPlaybackPauseMessage());
                }
            }
        });
    }

    private void seekSection(final TimelineItem section, final boolean forward) {
        // Position in seconds: a playbackTime of 125,000,000 gives 125.
        long startTs = playbackTime / 1000000;
        if (section == null)
            return;
        // Forward seeks toward the section's end, rewind toward its start.
        long dwSectionTime = forward ? section.realEndTime : section.realStartTime;
        Logger.log("dwSectionTime = " + dwSectionTime + "," + "startTime=" + startTs + "," + "dwSectionTime =" + dwSectionTime + ",timeTs = " + playbackTime);
        dataSource.sendPlaybackControl(playingNode, playBackFilter, startTs, dwSectionTime, forward, new BaseObserver<byte[]>() {

            @Override
            public void onSubscribe(@NonNull Disposable disposable) {

            }

            @Override
            public void onNext(@NonNull byte[] bytes) {
                if (view != null) {
                    // The state becomes FORWARD or REWIND on reply and on error alike, and
                    // getFrameInterval then divides the speed by 8.
                    if (forward)
                        setPlaybackState(PlayBackState.FORWARD);
                    else
                        setPlaybackState(PlayBackState.REWIND);
                }
            }

            @Override
            public void onError(@NonNull Throwable throwable) {
                if (view != null) {
                    if (forward)
                        setPlaybackState(PlayBackState.FORWARD);
                    else
                        setPlaybackState(PlayBackState.REWIND);
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Opens a recorded section: the same camera message and conflict check as the other play
     * paths, then LOADING, stream type 7 and the playback request. onVideoFrame drops frames whose
     * stream id differs from streamType, so frames of this stream must carry 7.
     */
    private void playSection(final TimelineItem section) {

        if (view != null) {
            PlayState playInfo = new PlayState();
            playInfo.setWindowIndex(view.getParentViewId());
            playInfo.setInfo(requestedNode);
            playInfo.setStreamType(streamType);
            playInfo.setPlayStyle(PlayStyle.PLAYBACK);
            view.dispatchMessage(dataSource.buildCameraMessage(playInfo));
            if (conflictingPlayInfo != null) {
                view.showTip(BaseApplication.getInstance().getString(R.string.media_str_warr_play_same_organize));
                return;
            }
            setPlayerState(PlayerState.LOADING);
        }
        streamType = 7;
        playingNode = requestedNode;
        if (dataSource != null) {
            dataSource.startPlayback(playingNode, 7, playBackFilter, section, new BaseObserver<byte[]>() {
                @Override
                public void onSubscribe(@NotNull Disposable disposable) {
                    Logger.log("playNewCameraNode onSubscribe");
                }

                @Override
                public void onNext(@NotNull byte[] bytes) {
                    Logger.log("playNewCameraNode onNext");
                    try {
                        NetProtocolDefine_ForNVMS.ECMS_PACKCMD_EXTEND_TASK.deserialize(bytes, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // A started section plays at 1x; the capture trigger stays off for playback.
                    waitingKeyFrame = false;
                    setPlaybackState(PlayBackState.PLAYBACK_1X);
                }

                @Override
                public void onError(@NotNull Throwable throwable) {
                    Logger.log("playNewCameraNode onError");
                    // A failed start stops without restart and shows the error text when it is not
                    // blank.
                    stopPlay(false);
                    if (throwable.getMessage() != null && !throwable.getMessage().trim().isEmpty()) {
                        view.showTip(throwable.getMessage().trim());
                    }
                }

                @Override
                public void onComplete() {
                    Logger.log("playNewCameraNode onComplete");
                }
            });
        }
    }

    @Override
    public void onVideoFrame(short taskType, short streamType, Frame frame, boolean thoughed, GUID deviceCode) {
        // Frames pass only when task type, stream type and device are set, the device matches the
        // requested node, and the frame's stream id equals this presenter's streamType; the
        // streamType parameter is used only for the zero check.
        if (taskType == 0 || streamType == 0 || deviceCode == null) {
            return;
        }
        if (requestedNode == null) {
            return;
        }
        if (!deviceCode.equals(requestedNode.getId())) {
            return;
        }
        if (this.streamType != frame.m_iStreamID) {
            return;
        }
        if (view != null) {
            // The first thoughed frame after a live start begins the delayed automatic capture.
            if (thoughed && waitingKeyFrame) {
                waitingKeyFrame = false;
                startCaptureTimer();
            }
            view.renderFrame(frame, false, 0);
            recordFrame(frame);
        }
    }

    /**
     * The recorder is created on the first frame after startRecording and named by the requested
     * node; audio is written only once it exists.
     */
    private void recordFrame(Frame frame) {
        if (recording) {
            if (frameRecorder == null) {
                frameRecorder = new VideoRecorder();
            }
            frameRecorder.writeFrame(frame, requestedNode.getNodeName());
        }
    }

    /**
     * Wraps each audio buffer as a channel 0 packet with the task type as encode type and hands it
     * to the view.
     */
    @Override
    public void onAudioFrame(short taskType, byte[] buffer, int length, long timestamp, long globalSerial) {

        AudioPacket audioData = new AudioPacket();
        audioData.m_iChannel = 0;
        audioData.m_iSourceBuffer = buffer;
        audioData.m_iSourceLength = length;
        audioData.m_lTime = timestamp;
        audioData.m_lRelativeTime = globalSerial;
        audioData.m_iEncodeType = taskType;
        if (view != null) {
            view.pushAudioPacket(audioData);
        }
    }

    /**
     * Plays decoded audio until release drops the player, and while recording writes non-empty
     * data once onVideoFrame has created the recorder.
     */
    @Override
    public void onAudioData(byte[] data, int len) {
        if (audioPlayer != null) {
            audioPlayer.playData(data, len);
        }
        if (recording) {
            if (frameRecorder != null) {
                if (data != null && len > 0) {
                    frameRecorder.writeAudio(data, len);
                }
            }
        }
    }

    /**
     * Handles a saved snapshot only for paths this presenter registered, removing the entry. A
     * user capture (true) shows the success tip; an automatic capture (false) stores a record with
     * the current local time, milliseconds, path and channel id, then dispatches the builder's
     * playback stop message.
     */
    @Override
    @SuppressLint("SimpleDateFormat")
    public void onCaptureFinished(String path) {
        if (path == null || path.trim().length() <= 0) {
            return;
        }
        if (null == capturePending || !capturePending.containsKey(path)) {
            return;
        }
        Boolean is_Cloud = capturePending.remove(path);
        if (is_Cloud != null) {
            if (is_Cloud) {
                if (view != null) {
                    view.showTip(BaseApplication.getInstance().getResources().getString(R.string.Capture_Tips_succ));
                }
            } else {
                if (requestedNode != null && requestedNode.getId() != null) {
                    CaptureRecord captureRecord = new CaptureRecord();
                    captureRecord.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                    captureRecord.setCapturePath(path);
                    captureRecord.setLongTime(System.currentTimeMillis());
                    captureRecord.setChnlguid(requestedNode.getId());
                    if (BaseApplication.getInstance().getDaoSession() != null) {
                        if (BaseApplication.getInstance().getDaoSession().getRecentBrowseNodeDao() != null) {
                            BaseApplication.getInstance().getDaoSession().getRecentBrowseNodeDao().insertOrReplace(captureRecord);
                        }
                    }

                    if (view != null) {
                        view.dispatchMessage(dataSource.buildPlaybackStopMessage());
                    }
                }
            }

        }
    }


    @Override
    public void onFrameRendered(long timestamp) {
        // The first rendered frame turns LOADING into PLAYING.
        if (playerState == PlayerState.LOADING) {
            setPlayerState(PlayerState.PLAYING);
        }
        // In playback style, more frames are requested while fewer than 20 are buffered and not
        // stepping, and only the active window then updates the time bar.
        if (playStyle == PlayStyle.PLAYBACK) {
            if (currentFrame != null && currentFrame.m_iFrameIndex != lastRequestedFrameIndex) {
                if (view != null) {
                    int cacheSize = view.getBufferedCount();
                    if (cacheSize < 20 && playBackState != PlayBackState.ONEFRAME) {
                        dataSource.requestRecordIndex(requestedNode, currentFrame.m_iFrameIndex);
                        lastRequestedFrameIndex = currentFrame.m_iFrameIndex;
                    }
                }
            }
            long currentTime = System.currentTimeMillis();
            if (!isActiveView) {
                return;
            }
            // While stepping or seeking, each frame updates the time bar; at normal speed updates
            // are throttled to one per 800 ms, so with the last sync at 0 ms frames at 500 and 900
            // ms send only the one at 900.
            if (playBackState == PlayBackState.ONEFRAME || playBackState == PlayBackState.FORWARD || playBackState == PlayBackState.REWIND) {
                lastSyncTime = currentTime;
                playbackTime = timestamp;
                if (view != null) {
                    view.dispatchMessage(dataSource.buildScreenMessage(timestamp, screenState));
                }
            } else if (currentTime - lastSyncTime > 800) {
                lastSyncTime = currentTime;
                playbackTime = timestamp;
                if (view != null) {
                    view.dispatchMessage(dataSource.buildScreenMessage(timestamp, screenState));
                }
            }
        }
    }

    /**
     * Keeps the latest frame info in currentFrame. Falling-event data is decoded into the reused
     * info and a clone is sent, since the next call overwrites currentFrame; when the data stops,
     * one more message with no event info is sent. Index fields are updated only in playback
     * style.
     */
    @Override
    public void onFrameInfo(boolean isKeyFrame, int channel, int index, int streamID, byte[] iFallingTagInfo) {
        if (currentFrame == null) {
            currentFrame = new Frame();
        }
        try {
            if (null != iFallingTagInfo) {
                if (currentFrame.fallingEventInfo == null) {
                    currentFrame.fallingEventInfo = FallingEventInfo.getInstances();
                }
                currentFrame.fallingEventInfo.deserialize(iFallingTagInfo, 0, true);
                hasFallingEvent = true;
                if (view != null && dataSource != null) {
                    view.dispatchMessage(dataSource.buildFrameMessage(currentFrame.clone(), viewId));
                }
            } else {
                currentFrame.fallingEventInfo = null;
                if (view != null && dataSource != null && hasFallingEvent) {
                    view.dispatchMessage(dataSource.buildFrameMessage(currentFrame.clone(), viewId));
                }
                hasFallingEvent = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (playStyle == PlayStyle.PLAYBACK) {
            currentFrame.m_bkeyFrame = isKeyFrame;
            currentFrame.m_iChannel = channel;
            currentFrame.m_iFrameIndex = index;
            currentFrame.m_iStreamID = streamID;
        }
    }


    /**
     * Frame interval from the speed: while seeking the magnitude is divided by 8, any value over
     * 1000 is capped, and ONEFRAME always gives 3000. For example, FORWARD at -16000 gives 2000,
     * capped to 1000, and FORWARD at 400 gives 50.
     */
    @Override
    public int getFrameInterval(int speed) {
        if (playBackState == PlayBackState.FORWARD || playBackState == PlayBackState.REWIND) {
            speed = (Math.abs(speed)) / 8;
        }
        if (speed > 1000) {
            speed = 1000;
        }
        if (playBackState == PlayBackState.ONEFRAME) {
            speed = 3000;
        }
        return speed;
    }

    /**
     * At the end of a section this stops without restart, then plays the first section starting
     * after the selected one's end, if the last section ends later. With sections 0–100 and
     * 150–200 and 0–100 selected, 150–200 plays next.
     */
    @Override
    public void onPlaybackFinished() {
        stopPlay(false);
        if (timeSections != null && timeSections.size() > 0 && selectedSection != null) {
            if (timeSections.get(timeSections.size() - 1).realEndTime > selectedSection.realEndTime) {
                for (int i = 0; i < timeSections.size(); i++) {
                    if (timeSections.get(i).realStartTime > selectedSection.realEndTime) {
                        selectedSection = timeSections.get(i);
                        playSection(selectedSection);
                        break;
                    }
                }
            }
        }
    }

}
