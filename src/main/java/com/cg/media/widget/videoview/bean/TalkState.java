package com.cg.media.widget.videoview.bean;

/**
 * Two-way talk of one window.
 */
public enum TalkState {
    STOP,
    TALKING
}
