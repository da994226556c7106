/*
 * Stand-in for the ArcSoft ArcFace SDK (com.arcsoft.face), which no public registry serves: the
 * members the face compare code calls. See FaceEngine.
 */
package com.arcsoft.face;

/** Result of FaceEngine.compareFaceFeature: a score from 0 (different) to 1 (same). */
public class FaceSimilar {
    float score;

    public float getScore() {
        return score;
    }
}
