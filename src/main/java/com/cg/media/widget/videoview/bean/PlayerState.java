package com.cg.media.widget.videoview.bean;

/**
 * State of the stream in one window.
 */
public enum PlayerState {
    STOP,
    LOADING,
    PLAYING
}
