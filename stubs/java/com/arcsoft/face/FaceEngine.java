/*
 * Stand-in for the ArcSoft ArcFace SDK (com.arcsoft.face), which no public registry serves (the
 * vendor ships it as a jar with native libraries and online activation). Only the members the face
 * compare code calls, doing a plain version of the work in Java so that a comparison runs and its
 * score comes from the two images:
 * - detectFaces finds one face covering the whole image, or none in an image of a single colour;
 * - extractFaceFeature reduces the face box to a 16x16 grey thumbnail;
 * - compareFaceFeature scores the correlation of the two thumbnails (1 for the same picture).
 */
package com.arcsoft.face;

import android.content.Context;
import android.graphics.Rect;

import com.arcsoft.face.enums.DetectFaceOrientPriority;
import com.arcsoft.face.enums.DetectMode;

import java.util.List;

public class FaceEngine {
    public static final int ASF_FACE_DETECT = 0x00000001;
    public static final int ASF_FACE_RECOGNITION = 0x00000004;
    /** Image format: 3 bytes a pixel, blue, green, red. */
    public static final int CP_PAF_BGR24 = 0x201;

    private static final int FEATURE_SIDE = 16;

    private int combinedMask;

    public int init(Context context, DetectMode detectMode, DetectFaceOrientPriority orientPriority,
                    int detectFaceScaleVal, int detectFaceMaxNum, int combinedMask) {
        if (context == null || detectMode == null || orientPriority == null || detectFaceMaxNum <= 0) {
            return ErrorInfo.MERR_INVALID_PARAM;
        }
        this.combinedMask = combinedMask;
        return ErrorInfo.MOK;
    }

    public int unInit() {
        combinedMask = 0;
        return ErrorInfo.MOK;
    }

    public int detectFaces(byte[] data, int width, int height, int format, List<FaceInfo> faceInfoList) {
        if ((combinedMask & ASF_FACE_DETECT) == 0) {
            return ErrorInfo.MERR_BAD_STATE;
        }
        if (!isImage(data, width, height, format) || faceInfoList == null) {
            return ErrorInfo.MERR_INVALID_PARAM;
        }
        faceInfoList.clear();
        for (int i = 3; i < data.length; i++) {
            if (data[i] != data[i % 3]) {
                faceInfoList.add(new FaceInfo(new Rect(0, 0, width, height)));
                break;
            }
        }
        return ErrorInfo.MOK;
    }

    public int extractFaceFeature(byte[] data, int width, int height, int format, FaceInfo faceInfo,
                                  FaceFeature feature) {
        if ((combinedMask & ASF_FACE_RECOGNITION) == 0) {
            return ErrorInfo.MERR_BAD_STATE;
        }
        if (!isImage(data, width, height, format) || faceInfo == null || feature == null) {
            return ErrorInfo.MERR_INVALID_PARAM;
        }
        Rect box = faceInfo.getRect();
        byte[] thumbnail = new byte[FEATURE_SIDE * FEATURE_SIDE];
        for (int y = 0; y < FEATURE_SIDE; y++) {
            for (int x = 0; x < FEATURE_SIDE; x++) {
                // the mean grey of the cell
                int x0 = box.left + box.width() * x / FEATURE_SIDE;
                int x1 = Math.max(x0 + 1, box.left + box.width() * (x + 1) / FEATURE_SIDE);
                int y0 = box.top + box.height() * y / FEATURE_SIDE;
                int y1 = Math.max(y0 + 1, box.top + box.height() * (y + 1) / FEATURE_SIDE);
                long sum = 0;
                int count = 0;
                for (int py = y0; py < y1 && py < height; py++) {
                    for (int px = x0; px < x1 && px < width; px++) {
                        int i = (py * width + px) * 3;
                        sum += (data[i] & 0xFF) * 114 + (data[i + 1] & 0xFF) * 587 + (data[i + 2] & 0xFF) * 299;
                        count++;
                    }
                }
                thumbnail[y * FEATURE_SIDE + x] = (byte) (count == 0 ? 0 : sum / count / 1000);
            }
        }
        feature.featureData = thumbnail;
        return ErrorInfo.MOK;
    }

    public int compareFaceFeature(FaceFeature feature1, FaceFeature feature2, FaceSimilar faceSimilar) {
        if (feature1 == null || feature2 == null || faceSimilar == null || feature1.featureData == null
                || feature2.featureData == null || feature1.featureData.length != feature2.featureData.length) {
            return ErrorInfo.MERR_INVALID_PARAM;
        }
        byte[] a = feature1.featureData;
        byte[] b = feature2.featureData;
        double meanA = 0;
        double meanB = 0;
        for (int i = 0; i < a.length; i++) {
            meanA += a[i] & 0xFF;
            meanB += b[i] & 0xFF;
        }
        meanA /= a.length;
        meanB /= b.length;
        double cov = 0;
        double varA = 0;
        double varB = 0;
        for (int i = 0; i < a.length; i++) {
            double da = (a[i] & 0xFF) - meanA;
            double db = (b[i] & 0xFF) - meanB;
            cov += da * db;
            varA += da * da;
            varB += db * db;
        }
        double correlation = (varA == 0 || varB == 0) ? (varA == varB ? 1 : 0) : cov / Math.sqrt(varA * varB);
        faceSimilar.score = (float) Math.max(0, Math.min(1, correlation));
        return ErrorInfo.MOK;
    }

    private static boolean isImage(byte[] data, int width, int height, int format) {
        return data != null && format == CP_PAF_BGR24 && width > 0 && height > 0 && data.length >= width * height * 3;
    }
}
