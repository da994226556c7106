/*
 * Drives a playback timeline view from incoming messages and user actions. dispatchMessage routes
 * on arg1: timeline lists are parsed off the main thread and shown on it, filter beans are stored
 * and rendered as date, source and type, and state, time and loading messages are passed on to the
 * view. User actions such as play, pause, mode changes and timeline drags become messages built by
 * messageFactory and sent back through the view's dispatchMessage. Two RxJava timers keep shared
 * state, a 10-second auto-hide and a 1-second debounce for timeline selection, and onDetached
 * cancels both.
 */
package com.zalvoto.b_tvt_playback.presenter2;

import android.annotation.SuppressLint;
import android.os.Message;

import com.cg.media.filter.bean.PlayBackFilterBean;
import com.cg.media.widget.timeline.TimelineItem;
import com.cg.media.widget.videoview.bean.PlayBackState;
import com.cg.media.widget.videoview.bean.PlayerMode;
import com.zalvoto.b_tvt_playback.playback.contract.TimelinePresenter;
import com.zalvoto.b_tvt_playback.contract.TimelinePresenterBase;
import com.zalvoto.b_tvt_playback.contract.TimelineView;
import com.zalvoto.b_tvt_playback.model.PlayerStateMessages;
import com.zalvoto.f_tvt_log.Logger;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

public class PlaybackTimelinePresenter extends TimelinePresenter<TimelineView> {
    /**
     * Null until a filter message arrives, so getFilterBean can return null and updateFilterInfo
     * relies on applyFilter having set it first.
     */
    private PlayBackFilterBean filterBean;
    /**
     * Handle of the pending auto-hide timer, assigned in onSubscribe so that a later
     * scheduleAutoHide or onDetached can cancel it.
     */
    private Disposable hideWindowDisposable;
    /**
     * Handle of the pending selection timer, assigned in onSubscribe so that the next
     * scheduleTimelineSelect or onDetached can cancel it.
     */
    private Disposable timelineDisposable;
    /**
     * Filled from messageFactory on the first loadPlayerModes call and reused on every later call.
     */
    private ArrayList<PlayerMode> playerModes;
    private final TimelinePresenterBase messageFactory = new PlayerStateMessages();



    /**
     * Parsing runs on a new thread and the result is delivered on the main thread, where the view
     * is touched. A null parse result becomes an empty list, so onNext always receives a list.
     */
    private void loadTimeline(Message msg) {
        boolean keep = msg.arg2 == 1;
        Observable.<ArrayList<TimelineItem>>create(emitter -> {
            ArrayList<TimelineItem> list1 = null;
            if (messageFactory != null){
                list1 = messageFactory.parseList(msg.obj, TimelineItem.class);
            }

            if (list1 != null) {
                emitter.onNext(list1);
                emitter.onComplete();
            } else {
                emitter.onNext(new ArrayList<TimelineItem>());
                emitter.onComplete();
            }

        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<TimelineItem>>() {
                    @Override
                    public void onSubscribe(@NotNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NotNull ArrayList<TimelineItem> timelineItems) {
                        if (getView() != null) {
                            getView().setTimelineSegments(timelineItems, keep);

                            // An arg2 of 1 only replaces the segments; any other value also
                            // dispatches the first segment for playback, or hides the timeline
                            // when the list is empty.
                            if (!keep) {
                                if (timelineItems.size() > 0) {
                                    getView().dispatchMessage(messageFactory.createSegmentMessage(timelineItems.get(0)));
                                } else {
                                    getView().hideTimeline();
                                }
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

    /**
     * Only PlayBackState objects reach the view; any other obj is ignored.
     */
    private void handlePlaybackState(Message msg) {
        if (msg.obj instanceof PlayBackState && getView() != null) {
            PlayBackState state = (PlayBackState) msg.obj;
            getView().onStateChanged(state);
        }
    }

    /**
     * With arg2 above 0 and the view's current index between 1 and arg2, the screen is set to arg2
     * minus the index, e.g. arg2 5 and index 2 give setScreen(3), while index 0 or 6 falls through
     * to setScreen(0). The message is recycled on every path, including when no view is attached,
     * and an exception from recycle is printed and not rethrown.
     */
    private void handlePlaybackTime(Message msg) {

        if (getView() != null) {
            if (msg != null && msg.arg2 > 0) {
                int cur =  getView().getCurrentIndex();
                if (cur > 0 && cur <= msg.arg2) {
                    getView().setScreen(msg.arg2 - cur);
                    try {
                        msg.recycle();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
            }
            getView().setScreen(0);
        }

        if (msg != null) {
            try {
                msg.recycle();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The message content is not read; any message with this arg1 just switches the view into
     * loading state.
     */
    private void handleDisplayState(Message msg) {

        if (getView() != null) {
            getView().setLoading(true);
        }
    }

    /**
     * Restarts the 10-second countdown: a pending timer is disposed first, so only the latest call
     * ends with onPlaybackEnd on the view. Observable.timer emits on a background scheduler, and
     * observeOn moves the callback to the main thread.
     */
    private void scheduleAutoHide(){
        if (hideWindowDisposable != null && !hideWindowDisposable.isDisposed()) {//重置
            Logger.log("intervalHiddenWindowTypeView reset");
            hideWindowDisposable.dispose();
            hideWindowDisposable = null;
        }

        Observable.timer(10L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(@NotNull Disposable disposable) {
                        PlaybackTimelinePresenter.this.hideWindowDisposable = disposable;
                    }

                    @Override
                    public void onNext(@NotNull Long aLong) {
                        if (getView() != null) {
                            getView().onPlaybackEnd();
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

    /**
     * If playback is running the view is told playback ended; otherwise the cached modes are shown
     * and the auto-hide countdown starts.
     */
    private void loadPlayerModes() {
        if (playerModes == null) {
            playerModes = messageFactory.getPlayerModes();
        }
        if (getView() != null) {
            if (getView().isPlaying()) {
                getView().onPlaybackEnd();
            } else {
                getView().setPlayerModes(playerModes);
                scheduleAutoHide();
            }
        }
    }

    /**
     * Requires filterBean to be set. A date not in yyyy-MM-dd form skips setDateTime, but source
     * and type are still shown.
     */
    @SuppressLint("SimpleDateFormat")
    private void updateFilterInfo() {

        if (getView() != null) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

            try {
                Date mDate = sdf.parse(filterBean.getDate());
                getView().setDateTime(filterBean.getDate(), mDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            getView().setProgressRange(filterBean.getPlaySource().getName(), filterBean.getPlaySource().getSelfDrawable());
            getView().setRange(filterBean.getPlayType().getName(), filterBean.getPlayType().getSelfDrawable());
        }
    }

    @Override
    public void sendPlay() {

        if (getView() != null) {
            Message msg = messageFactory.createPlayMessage();
            getView().dispatchMessage(msg);
        }
    }

    @Override
    public void sendPause() {

        if (getView() != null) {
            Message msg = messageFactory.createPauseMessage();
            getView().dispatchMessage(msg);
        }
    }

    /**
     * Finds the segment containing the view's current time and dispatches it with the flag false;
     * playReverseFromCurrent does the same with true. Nothing is sent when no segment contains
     * that time.
     */
    @Override
    public void playFromCurrentRecord() {

        if (getView() == null) return;

        ArrayList<TimelineItem> list = getView().getTimelineSegments();

        long mCurPlaybackTime = getView().getCurrentTime();
        TimelineItem tmp = findRecordAt(list, mCurPlaybackTime);

        if (tmp == null) {
            return;
        }
        Message msg = messageFactory.createSegmentMessageFlagged(tmp, false);
        getView().dispatchMessage(msg);
    }

    @Override
    public void resetHideTimer() {
        scheduleAutoHide();
    }

    /**
     * Stores the bean only when obj is a PlayBackFilterBean, then refreshes the view; any other
     * obj keeps the previous filter.
     */
    private void applyFilter(Message msg) {
        if (msg.obj instanceof PlayBackFilterBean) {
            filterBean = (PlayBackFilterBean) msg.obj;
            updateFilterInfo();
        }
    }

    @Override
    public void playReverseFromCurrent() {

        if (getView() == null) return;

        ArrayList<TimelineItem> list = getView().getTimelineSegments();
        long mCurPlaybackTime = getView().getCurrentTime();
        TimelineItem tmp = findRecordAt(list, mCurPlaybackTime);
        if (tmp == null) {
            return;
        }
        Message msg = messageFactory.createSegmentMessageFlagged(tmp, true);
        getView().dispatchMessage(msg);
    }

    @Override
    public void dispatchMessage(Message msg) {
        if (msg == null) return;
        switch (msg.arg1) {

            case 1049604:
                loadTimeline(msg);
                break;
            // Player modes are loaded before the filter is applied, so the mode list or the
            // end-of-playback call reaches the view ahead of the filter info.
            case 1048834:
                loadPlayerModes();
                applyFilter(msg);
                break;
            // Both arg1 values take the same filter path.
            case 1048847:
            case 1049605:
                applyFilter(msg);
                break;
            case 1049609:
                handlePlaybackState(msg);
                break;
            case 1049606:
                handlePlaybackTime(msg);
                break;
            case 1049607:
                handleDisplayState(msg);
                break;

            default:
                break;
        }
    }

    @Override
    public PlayBackFilterBean getFilterBean() {
        return filterBean;
    }

    /**
     * Matches a segment whose real start is strictly before and real end strictly after the time,
     * so a time equal to either bound matches nothing. When several segments contain the time, the
     * last one in the list wins; an empty list or no match gives null.
     */
    private TimelineItem findRecordAt(ArrayList<TimelineItem> list, long time) {
        TimelineItem result = null;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).realStartTime < time && list.get(i).realEndTime > time) {
                result = (list.get(i));
            }
        }
        return result;
    }

    /**
     * Debounces selection: each call disposes the pending timer, so after calls at 0.0 s and 0.5 s
     * only the second selects, one second after it was made.
     */
    private void scheduleTimelineSelect(final ArrayList<TimelineItem> records, final long time) {
        if (timelineDisposable != null && !timelineDisposable.isDisposed()) {
            timelineDisposable.dispose();
            timelineDisposable = null;
        }

        Observable.timer(1L, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(@NotNull Disposable disposable) {
                        PlaybackTimelinePresenter.this.timelineDisposable = disposable;
                    }

                    @Override
                    public void onNext(@NotNull Long aLong) {
                        selectPlaybackTime(records, time);
                    }

                    @Override
                    public void onError(@NotNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * A stop message is sent in both cases. When a segment contains the time, a new item is built
     * from its lStartTime, lEndTime, eventType and realEndTime with the selected time as the
     * fourth constructor argument, and dispatched after the stop.
     */
    private void selectPlaybackTime(ArrayList<TimelineItem> records, long time) {

        TimelineItem tmp = findRecordAt(records, time);
        if (getView() != null) {
            if (tmp != null) {
                Logger.log("performPlaybackTimeSelect playbackInfo = " + tmp.toString());
                TimelineItem newSelectedSegment = new TimelineItem(tmp.lStartTime, tmp.lEndTime,
                        tmp.eventType, time, tmp.realEndTime);

                getView().dispatchMessage(messageFactory.createStopMessage());

                Message msg = messageFactory.createSegmentMessage(newSelectedSegment);
                getView().dispatchMessage(msg);
            } else {
                getView().dispatchMessage(messageFactory.createStopMessage());
            }
        }
    }

    /**
     * The seek message is dispatched before onVideoReady is called on the view.
     */
    @Override
    public void onStopPlayback() {
        if (getView() != null) {
            getView().dispatchMessage(messageFactory.createSeekMessage());
            getView().onVideoReady();
        }
    }

    /**
     * Both timers are cancelled before super.onDetached, so no pending auto-hide or selection
     * fires after detach.
     */
    @Override
    public void onDetached() {
        if (hideWindowDisposable != null && !hideWindowDisposable.isDisposed()) {
            Logger.log("intervalHiddenWindowTypeView reset");
            hideWindowDisposable.dispose();
            hideWindowDisposable = null;
        }

        if (timelineDisposable != null && !timelineDisposable.isDisposed()) {
            timelineDisposable.dispose();
            timelineDisposable = null;
        }

        super.onDetached();
    }

    @Override
    public void setPlayerMode(PlayerMode mode) {
        if (getView() != null) {
            getView().dispatchMessage(messageFactory.createModeMessage(mode));
        }
    }

    /**
     * Null or empty record lists are ignored, which leaves any pending selection running.
     */
    @Override
    public void onTimelineChanged(final ArrayList<TimelineItem> records, final long time) {
        if (records != null && records.size() > 0) {
            scheduleTimelineSelect(records, time);
        }
    }
}
