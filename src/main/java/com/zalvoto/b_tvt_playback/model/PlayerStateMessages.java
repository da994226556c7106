/*
 * Produces the Messages used for timeline playback control. Play, pause, stop, mode and flagged
 * segment messages carry what 3003 and an arg1 code. createMessage and createSeekMessage set only
 * arg1 and leave what at its default of 0. List casting and the plain segment message are
 * delegated to one PlayerMessageFactory, and getPlayerModes returns the modes ONE then FOR.
 */
package com.zalvoto.b_tvt_playback.model;

import android.os.Message;

import com.cg.media.handler.message.PlayerMessageFactory;
import com.cg.media.widget.timeline.TimelineItem;
import com.cg.media.widget.videoview.bean.PlayerMode;
import com.zalvoto.b_tvt_playback.contract.TimelinePresenterBase;

import java.util.ArrayList;

public class PlayerStateMessages extends TimelinePresenterBase {
    /**
     * One converter per instance, shared by parseList and createSegmentMessage.
     */
    private final PlayerMessageFactory timelineConverter = new PlayerMessageFactory();

    @Override
    public Message createMessage() {
        Message msg = new Message();
        // PlaybackPresenter.handleMessage switches on arg1 alone, and this code makes it call
        // setFullscreen(true) and stop there.
        msg.arg1 = 1049857;
        return msg;
    }

    @Override
    public Message createPlayMessage() {
        Message msg = new Message();
        msg.what = 3003;
        msg.arg1 = 1048854;
        return msg;
    }

    @Override
    public Message createPauseMessage() {
        Message msg = new Message();
        msg.what = 3003;
        msg.arg1 = 1048851;
        return msg;
    }

    @Override
    public Message createStopMessage() {
        Message msg = new Message();
        msg.what = 3003;
        msg.arg1 = 1048850;
        return msg;
    }

    @Override
    public Message createSeekMessage() {
        Message msg = new Message();
        // In PlaybackPresenter.handleMessage this arg1 makes it call setFullscreen(false) and then
        // forward the message to the view.
        msg.arg1 = 1049858;
        return msg;
    }

    @Override
    public ArrayList<PlayerMode> getPlayerModes() {
        ArrayList<PlayerMode> result = new ArrayList<>();
        result.add(PlayerMode.ONE);
        result.add(PlayerMode.FOR);
        return result;
    }

    @Override
    public <T> ArrayList<T> parseList(Object source, Class<T> target) {
        // Conversion is left entirely to the factory's castList, so this method adds no checks of
        // its own.
        return timelineConverter.castList(source, target);
    }

    @Override
    public Message createModeMessage(PlayerMode mode) {
        Message msg = new Message();
        msg.what = 3003;
        msg.arg1 = 1048578;
        msg.obj = mode;
        return msg;
    }

    @Override
    public Message createSegmentMessage(TimelineItem segment) {
        return timelineConverter.buildTimelineItemMessage(segment);
    }

    @Override
    public Message createSegmentMessageFlagged(TimelineItem segment, boolean flagged) {
        Message msg = new Message();
        msg.what = 3003;
        // flagged only chooses between two arg1 codes; the segment goes in obj either way.
        if (flagged) msg.arg1 = 1048852;
        else msg.arg1 = 1048853;
        msg.obj = segment;
        return msg;
    }
}
