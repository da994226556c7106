/*
 * Declares the Android Message builders a timeline presenter uses to ask for select, empty, seek,
 * play and pause actions; subclasses choose the message codes.
 */
package com.cg.media.timeline.message;

import android.os.Message;

import com.cg.media.widget.timeline.TimelineItem;
import com.zalvoto.f_tvt_base.base.mvp.NamedBase;

public abstract class TimelineMessageFactory extends NamedBase {

    public abstract Message createSelectMessage(TimelineItem item);

    public abstract Message createEmptyMessage();

    public abstract Message createSeekMessage(TimelineItem item, boolean isForward);

    public abstract Message createPlayMessage();

    public abstract Message createPauseMessage();

}
