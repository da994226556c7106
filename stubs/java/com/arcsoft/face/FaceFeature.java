/*
 * Stand-in for the ArcSoft ArcFace SDK (com.arcsoft.face), which no public registry serves: the
 * members the face compare code calls. See FaceEngine.
 */
package com.arcsoft.face;

/** The feature of one face, filled by FaceEngine.extractFaceFeature. */
public class FaceFeature {
    byte[] featureData;

    public byte[] getFeatureData() {
        return featureData;
    }
}
