package com.cg.media.widget.videoview.bean;

/**
 * Page of the PTZ panel.
 */
public enum PTZState {
    DIRECTION,
    FOCUS,
    ZOOM,
    IRIS,
    PRESET,
    CRUISE
}
