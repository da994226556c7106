package com.cg.media.widget.videoview.bean;

/**
 * Video codec of a frame: 0 H.264, 1 H.265 (any other four-character code is treated as 1).
 */
public enum EncodeType {
    H264(0),
    H265(1);

    private final int type;

    EncodeType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
