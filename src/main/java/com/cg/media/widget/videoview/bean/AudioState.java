package com.cg.media.widget.videoview.bean;

/**
 * Live audio of one window.
 */
public enum AudioState {
    STOP,
    PLAYING
}
