package com.cg.media.widget.videoview.bean;

/**
 * Screen orientation the layouts are drawn for.
 */
public enum ScreenState {
    PORTRAIT,
    LANDSCAPE
}
