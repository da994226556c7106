package com.cg.media.widget.videoview.bean;

/**
 * Automatic fish-eye cruise.
 */
public enum CruiseState {
    START,
    STOP
}
