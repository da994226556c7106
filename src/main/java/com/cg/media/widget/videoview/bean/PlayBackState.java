package com.cg.media.widget.videoview.bean;

/**
 * Playback speed state; the code goes to the decoder (NewPlayerSetPlayState). The older VideoView
 * used 4608 for normal play and 4610 / 4611 for the fast forward / rewind states.
 */
public enum PlayBackState {
    NORMAL(4608),
    PLAYBACK_1X(4609),
    FORWARD(4610),
    REWIND(4611),
    ONEFRAME(4612);

    private final int code;

    PlayBackState(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
