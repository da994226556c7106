/*
 * Turns timeline actions into messages posted to the view. Play, empty and seek messages are sent
 * at once, while a time selection waits one second on the main thread and is replaced by any newer
 * selection. Seeks look up the record covering the view's current time, and selections look up the
 * record in the caller's list. The pending timer is the only state held here; it is disposed on a
 * new selection and on detach.
 */
package com.cg.media.timeline.presenter;

import android.os.Message;

import com.cg.media.timeline.message.PlaybackPresenter;
import com.cg.media.timeline.message.TimelineMessageFactory;
import com.cg.media.timeline.message.TimelineView;
import com.cg.media.timeline.message.impl.TimelineMessageFactoryImpl;
import com.cg.media.widget.timeline.TimelineItem;
import com.zalvoto.f_tvt_log.Logger;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

public class TimelinePresenter extends PlaybackPresenter<TimelineView> {
    private final TimelineMessageFactory messageFactory = new TimelineMessageFactoryImpl();
    private Disposable subscription;

    /**
     * Returns the last item whose real start is before time and whose real end is after it, with
     * both bounds exclusive. For example, with [0,10] and [5,15], time 7 returns [5,15], and time
     * 10 matches only [5,15].
     */
    private TimelineItem findRecordAt(ArrayList<TimelineItem> playbackInfos, long time) {
        TimelineItem info = null;
        for (int i = 0; i < playbackInfos.size(); i++) {
            if (playbackInfos.get(i).realStartTime < time && playbackInfos.get(i).realEndTime > time) {
                info = playbackInfos.get(i);
            }
        }
        return info;
    }

    /**
     * Does the same lookup as findRecordAt, then posts pause followed by select; when no record
     * covers the time, only the pause is posted.
     */
    private void selectRecordAt(ArrayList<TimelineItem> playbackInfos, long time) {
        TimelineItem info = null;
        for (int i = 0; i < playbackInfos.size(); i++) {
            if (playbackInfos.get(i).realStartTime < time && playbackInfos.get(i).realEndTime > time) {
                info = playbackInfos.get(i);
            }
        }
        if (getView() != null) {
            if (info != null) {
                Logger.log("performPlaybackTimeSelect playbackInfo = " + info.toString());
                // The selected item keeps the record's start, end and event type but uses the
                // chosen time as its real start, so playback begins at that moment.
                TimelineItem item = new TimelineItem(info.lStartTime, info.lEndTime, info.eventType, time, info.realEndTime);
                getView().postMessage(messageFactory.createPauseMessage());
                getView().postMessage(messageFactory.createSelectMessage(item));
            } else {
                //此处抛出一个录像为空的事件
                getView().postMessage(messageFactory.createPauseMessage());
            }
        }
    }

    /**
     * Cancels any pending selection, then starts a one-second timer, so of several calls made
     * within a second only the last reaches selectRecordAt.
     */
    private void scheduleSelect(ArrayList<TimelineItem> playbackInfos, long time) {
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
            subscription = null;
        }
        Observable.timer(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {

            @Override
            public void onSubscribe(@NotNull Disposable d) {
                // Holding the disposable lets the next call or onDetached cancel this timer.
                subscription = d;
            }

            @Override
            public void onNext(@NotNull Long aLong) {
                // Runs on the main thread because of observeOn, using the list and time captured
                // when the timer was scheduled.
                selectRecordAt(playbackInfos, time);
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
    public void notifyEmpty() {
        if (getView() != null) {
            Message message = messageFactory.createEmptyMessage();
            getView().postMessage(message);
        }
    }

    @Override
    public void play() {
        if (getView() != null) {
            Message message = messageFactory.createPlayMessage();
            getView().postMessage(message);
        }
    }

    @Override
    public void seekBackward() {
        if (getView() != null) {
            // Uses the view's current list and play time; when no record covers that time, nothing
            // is posted.
            TimelineItem seekInfo = findRecordAt(getView().getPlaybackList(), getView().getCurrentTime());
            if (seekInfo == null) {
                return;
            }
            Message message = messageFactory.createSeekMessage(seekInfo, false);
            getView().postMessage(message);
        }
    }

    @Override
    public void selectTime(ArrayList<TimelineItem> playbackInfos, long time) {
        // A null or empty list schedules nothing and leaves any earlier pending selection running.
        if (playbackInfos == null || playbackInfos.size() <= 0) {
            return;
        }
        scheduleSelect(playbackInfos, time);
    }

    @Override
    public void seekForward() {
        if (getView() != null) {
            TimelineItem seekInfo = findRecordAt(getView().getPlaybackList(), getView().getCurrentTime());
            if (seekInfo == null) {
                return;
            }
            Message message = messageFactory.createSeekMessage(seekInfo, true);
            getView().postMessage(message);
        }
    }

    @Override
    public void onDetached() {
        // Disposing first stops a pending selection from posting to a view that is going away.
        if (subscription != null && !subscription.isDisposed()) {
            subscription.dispose();
            subscription = null;
        }
        super.onDetached();
    }
}
