/*
 * Stand-in for the ArcSoft ArcFace SDK (com.arcsoft.face), which no public registry serves: the
 * members the face compare code calls. See FaceEngine.
 */
package com.arcsoft.face;

import android.graphics.Rect;

/** One detected face: its box in the image. */
public class FaceInfo {
    private final Rect rect;

    public FaceInfo(Rect rect) {
        this.rect = rect;
    }

    public Rect getRect() {
        return rect;
    }
}
