/*
 * Stand-in for the ArcSoft ArcFace SDK (com.arcsoft.face), which no public registry serves: the
 * members the face compare code calls. See FaceEngine.
 */
package com.arcsoft.face;

public class ErrorInfo {
    public static final int MOK = 0;
    public static final int MERR_INVALID_PARAM = 2;
    public static final int MERR_BAD_STATE = 5;
}
