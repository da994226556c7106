package com.zalvoto.b_tvt_playback.widget.media;

import android.content.Context;
import android.widget.MediaController;

/**
 * The play / pause / seek bar of IjkVideoView (Android's MediaController).
 */
public class AndroidMediaController extends MediaController {

    /**
     * @param useFastForward also show the fast-forward and rewind buttons
     */
    public AndroidMediaController(Context context, boolean useFastForward) {
        super(context, useFastForward);
    }
}
