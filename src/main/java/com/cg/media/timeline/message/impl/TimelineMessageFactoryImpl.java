/*
 * Builds each timeline message as a new Message whose what is 3003 in all five cases, so the
 * action is told apart only by arg1. Select and seek messages also carry the TimelineItem in obj.
 */
package com.cg.media.timeline.message.impl;

import android.os.Message;

import com.cg.media.timeline.message.TimelineMessageFactory;
import com.cg.media.widget.timeline.TimelineItem;

public class TimelineMessageFactoryImpl extends TimelineMessageFactory {

    @Override
    public Message createSelectMessage(TimelineItem item) {
        Message message = new Message();
        message.what = 3003;
        message.arg1 = 1048849;
        message.obj = item;
        return message;
    }

    @Override
    public Message createPlayMessage() {
        Message message = new Message();
        message.what = 3003;
        message.arg1 = 1048851;
        return message;
    }

    @Override
    public Message createPauseMessage() {
        Message message = new Message();
        message.what = 3003;
        message.arg1 = 1048850;
        return message;
    }

    @Override
    public Message createSeekMessage(TimelineItem item, boolean isForward) {
        Message message = new Message();
        message.what = 3003;
        // The seek direction picks one of two distinct arg1 codes; in both cases the item goes in
        // obj so the receiver knows which record to seek in.
        if (isForward) {
            message.arg1 = 1048852;
        } else {
            message.arg1 = 1048853;
        }
        message.obj = item;
        return message;
    }

    @Override
    public Message createEmptyMessage() {
        Message message = new Message();
        message.what = 3003;
        message.arg1 = 1048854;
        return message;
    }
}
