package com.zalvoto.b_tvt_face.compare.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.arcsoft.face.ErrorInfo;
import com.arcsoft.face.FaceEngine;
import com.arcsoft.face.FaceFeature;
import com.arcsoft.face.FaceInfo;
import com.arcsoft.face.FaceSimilar;
import com.arcsoft.face.enums.DetectFaceOrientPriority;
import com.arcsoft.face.enums.DetectMode;
import com.zalvoto.b_tvt_face.R;
import com.zalvoto.b_tvt_face.contract.FaceEngineModel;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * Face comparison with the ArcFace engine on still images: the engine given here is set up for
 * detection and recognition in image mode, one face a picture. Work runs on the io scheduler and
 * results arrive on the main thread.
 */
public class FaceEngineModelImpl extends FaceEngineModel {

    private final FaceEngine engine;

    public FaceEngineModelImpl(FaceEngine engine) {
        this.engine = engine;
    }

    @Override
    public void initEngine(Context context, Observer<Integer> observer) {
        Observable.fromCallable(() -> engine.init(context, DetectMode.ASF_DETECT_MODE_IMAGE,
                DetectFaceOrientPriority.ASF_OP_ALL_OUT, 16, 1,
                FaceEngine.ASF_FACE_DETECT | FaceEngine.ASF_FACE_RECOGNITION))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Emits the similarity of the first face of each picture, 0 to 100. A picture that cannot be
     * read or shows no face ends in onError with a message for the user.
     */
    @Override
    public void compareFaces(Context context, FaceEngine faceEngine, String mPicturePath1, String mPicturePath2,
                             Observer<Integer> observer) {
        Observable.fromCallable(() -> {
            // the presenter releases the engine under the same lock when its screen closes
            synchronized (faceEngine) {
                FaceFeature feature1 = extractFeature(context, faceEngine, mPicturePath1);
                FaceFeature feature2 = extractFeature(context, faceEngine, mPicturePath2);
                FaceSimilar similar = new FaceSimilar();
                int code = faceEngine.compareFaceFeature(feature1, feature2, similar);
                if (code != ErrorInfo.MOK) {
                    throw new IllegalStateException(context.getString(R.string.face_str_warr_compare_failed, code));
                }
                return Math.round(similar.getScore() * 100);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    private FaceFeature extractFeature(Context context, FaceEngine faceEngine, String path) {
        Bitmap bitmap = path == null ? null : BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            throw new IllegalStateException(context.getString(R.string.face_str_warr_pick_picture_err));
        }
        // the engine takes BGR24 with a width that is a multiple of 4 and an even height
        int width = bitmap.getWidth() & ~3;
        int height = bitmap.getHeight() & ~1;
        if (width == 0 || height == 0) {
            throw new IllegalStateException(context.getString(R.string.face_str_warr_no_face));
        }
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] bgr = new byte[width * height * 3];
        for (int i = 0; i < pixels.length; i++) {
            bgr[i * 3] = (byte) pixels[i];
            bgr[i * 3 + 1] = (byte) (pixels[i] >> 8);
            bgr[i * 3 + 2] = (byte) (pixels[i] >> 16);
        }
        List<FaceInfo> faces = new ArrayList<>();
        int code = faceEngine.detectFaces(bgr, width, height, FaceEngine.CP_PAF_BGR24, faces);
        if (code != ErrorInfo.MOK) {
            throw new IllegalStateException(context.getString(R.string.face_str_warr_compare_failed, code));
        }
        if (faces.isEmpty()) {
            throw new IllegalStateException(context.getString(R.string.face_str_warr_no_face));
        }
        FaceFeature feature = new FaceFeature();
        code = faceEngine.extractFaceFeature(bgr, width, height, FaceEngine.CP_PAF_BGR24, faces.get(0), feature);
        if (code != ErrorInfo.MOK) {
            throw new IllegalStateException(context.getString(R.string.face_str_warr_compare_failed, code));
        }
        return feature;
    }
}
