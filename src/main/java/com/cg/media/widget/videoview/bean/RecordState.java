package com.cg.media.widget.videoview.bean;

/**
 * Local recording of one window.
 */
public enum RecordState {
    STOP,
    RECORDING
}
