package com.cg.media.widget.videoview.bean;

/**
 * How a window plays: live or recorded.
 */
public class PlayStyle {
    public static final int LIVE = 1;
    public static final int PLAYBACK = 2;
}
