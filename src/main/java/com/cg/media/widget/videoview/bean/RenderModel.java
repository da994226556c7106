package com.cg.media.widget.videoview.bean;

/**
 * Render model handed to the decoder (NewPlayerSetRenderMode): 0 normal, 1 ball, 2 cylinder,
 * 3 square, 4 sphere (four views), 5 VR, the values the older VideoView used.
 */
public enum RenderModel {
    RENDER_MODEL_NORMAL(0),
    RENDER_MODEL_FISH_EYE_BALL(1),
    RENDER_MODEL_FISH_EYE_CYLINDER(2),
    RENDER_MODEL_FISH_EYE_SQUARE(3),
    RENDER_MODEL_FISH_EYE_SPHERE(4),
    RENDER_MODEL_FISH_EYE_VR(5);

    private final int type;

    RenderModel(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
