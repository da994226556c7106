/*
 * Abstract camera contract for choosing an output size that matches a TextureView and picking a
 * preview size. It also covers saving a scaled, oriented bitmap to a file and reading EXIF
 * orientation from JPEG bytes, all implemented by CameraPresenterImpl.
 */
package com.zalvoto.b_tvt_face.presenter;

import android.graphics.Bitmap;
import android.hardware.camera2.CameraManager;
import android.util.Size;
import android.view.TextureView;

import com.zalvoto.f_tvt_base.base.mvp.NamedBase;

import java.io.File;

public abstract class CameraPresenter extends NamedBase {


    public abstract Size getMatchingSize(TextureView textureView, String cameraId, CameraManager cameraManager);

    public abstract Size getPreviewSize(TextureView textureView, Size captureSize);

    public abstract void saveBitmap(Bitmap bitmap, File file, int maxEdge, int longEdge, boolean front, int lensFacing,
                                    int naturalJpegOrientation, int deviceOrientation);

    public abstract int getExifOrientation(byte[] jpeg);
}
