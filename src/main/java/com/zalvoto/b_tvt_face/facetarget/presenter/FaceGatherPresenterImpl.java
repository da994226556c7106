/*
 * Runs a Camera2 preview for face gathering. initCamera hooks the surface listener. openCamera
 * picks the front camera, or the first id when there is none, sizes the surface buffer and opens
 * the device. createPreviewSession then starts a repeating preview request. The camera fields,
 * opening and paused are shared by the callbacks, all of which run on the main looper. Every
 * closeCamera bumps openGeneration, so an open that finishes after a close is dropped. startGather
 * stops the preview and saves the shown frame on the io scheduler; the preview starts again only
 * through refreshCamera or restartGather.
 */
package com.zalvoto.b_tvt_face.facetarget.presenter;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;
import android.view.Surface;
import android.view.TextureView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zalvoto.b_tvt_face.R;
import com.zalvoto.b_tvt_face.camera.CameraPresenterImpl;
import com.zalvoto.b_tvt_face.presenter.CameraPresenter;
import com.zalvoto.b_tvt_face.presenter.FaceGatherPresenter;
import com.zalvoto.b_tvt_face.presenter.GatherView;
import com.zalvoto.f_tvt_base.utils.FileUtils;
import com.zalvoto.f_tvt_log.Logger;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Collections;

/**
 * Camera2 preview on the view's TextureView (the front camera when there is one). A capture takes
 * the frame shown in the preview, saves it as a JPEG in the image folder (FileUtils) and passes
 * its path to GatherView.showTip.
 */
public class FaceGatherPresenterImpl extends FaceGatherPresenter<GatherView> {

    /**
     * The request code passed when asking for the camera permission.
     */
    private static final int CAMERA_PERMISSION_REQUEST = 0x300;

    private final CameraPresenter cameraHelper = new CameraPresenterImpl();
    /** camera callbacks arrive on the main thread */
    private final Handler cameraHandler = new Handler(Looper.getMainLooper());
    private CameraDevice cameraDevice;
    private CameraCaptureSession captureSession;
    private CaptureRequest previewRequest;
    /**
     * Set on every open and passed to saveBitmap; it is front until the first open.
     */
    private int lensFacing = CameraCharacteristics.LENS_FACING_FRONT;
    /**
     * Set by pauseCamera and cleared by resumeCamera. While set, openCamera and refreshCamera do
     * nothing, and an open that completes late closes its device.
     */
    private boolean paused;
    /**
     * True from openCamera until its callback or a close. It prevents a second open, and
     * isCameraClosed counts it as not closed.
     */
    private boolean opening;
    /**
     * Captured by each open. If an open took 3 and closeCamera raised the counter to 4, its
     * onOpened sees 3 ≠ 4 and closes the device.
     */
    private int openGeneration;

    private final TextureView.SurfaceTextureListener surfaceListener = new TextureView.SurfaceTextureListener() {
        @Override
        public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height) {
            // openCamera ignores this when a device is already open or opening.
            openCamera();
        }

        @Override
        public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height) {
        }

        @Override
        public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
            closeCamera();
            // Returning true lets the TextureView release the SurfaceTexture itself once the
            // camera is closed.
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {
        }
    };

    @Override
    public void initCamera() {
        if (getView() == null) {
            return;
        }
        TextureView preview = getView().getTextureView().getPreview();
        // The listener covers a surface created later. A surface that is already available gets no
        // onSurfaceTextureAvailable call, so it is opened here.
        preview.setSurfaceTextureListener(surfaceListener);
        if (preview.isAvailable()) {
            openCamera();
        }
    }

    @Override
    public void startGather() {
        // A configured session is required; there is none while the camera is closed, paused or
        // still opening.
        if (getView() == null || captureSession == null) {
            return;
        }
        // getBitmap copies the frame as shown at the view's size, and it returns null when the
        // surface is not available.
        Bitmap frame = getView().getTextureView().getPreview().getBitmap();
        if (frame == null) {
            getView().showMessage(getView().getActivity2().getString(R.string.face_str_warr_gather_failed));
            return;
        }
        // Stops the repeating request; only refreshCamera or restartGather sends it again.
        stopPreview();
        Context context = getView().getActivity2().getApplicationContext();
        // The rotation is read on the main thread before the save moves to the io scheduler.
        int rotation = getView().getActivity2().getWindowManager().getDefaultDisplay().getRotation();
        Observable.fromCallable(() -> {
            // The file name carries the capture time in milliseconds.
            File file = new File(FileUtils.getImageFolder(context), "face_" + System.currentTimeMillis() + ".jpg");
            // The preview frame is already upright and mirrored as shown, so it is only scaled.
            cameraHelper.saveBitmap(frame, file, 1080, 1920, false, lensFacing, 0, rotation);
            return file.getAbsolutePath();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(path -> {
                    // The view may have detached before the save finished.
                    if (getView() != null) {
                        getView().showTip(path);
                    }
                }, e -> {
                    if (getView() != null) {
                        getView().showMessage(e.getMessage());
                    }
                });
    }

    @Override
    public void restartGather() {
        // Unlike refreshCamera alone, which only resends the preview request on the existing
        // session, this opens the device again from scratch under a new generation.
        closeCamera();
        refreshCamera();
    }

    @Override
    public void refreshCamera() {
        if (paused || getView() == null) {
            return;
        }
        // With no device, the camera is opened only if the surface is ready; otherwise the surface
        // listener opens it later. An open already in flight makes openCamera return.
        if (cameraDevice == null) {
            if (getView().getTextureView().getPreview().isAvailable()) {
                openCamera();
            }
        } else {
            // startPreview does nothing until the session is configured, and onConfigured starts
            // the preview itself.
            startPreview();
        }
    }

    @Override
    public void pauseCamera() {
        // The flag is set before closing, so callbacks still in flight see it.
        paused = true;
        closeCamera();
    }

    @Override
    public void resumeCamera() {
        // This only allows opening again; the camera opens on the next refreshCamera or surface
        // callback.
        paused = false;
    }

    @Override
    public void closeCamera() {
        // The session is closed before the device. Each field is nulled, so a repeated call only
        // bumps the generation.
        if (captureSession != null) {
            captureSession.close();
            captureSession = null;
        }
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }
        // Clearing opening lets a new open start at once. The generation bump makes the old open's
        // callback close the device it receives.
        opening = false;
        openGeneration++;
    }

    @Override
    public boolean isCameraClosed() {
        // An open still in flight counts as not closed.
        return cameraDevice == null && !opening;
    }

    private void openCamera() {
        if (getView() == null || paused || cameraDevice != null || opening) {
            return;
        }
        Activity activity = getView().getActivity2();
        // Without the permission the system asks for it; the camera opens on the next refresh.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST);
            return;
        }
        CameraManager cameraManager = (CameraManager) activity.getSystemService(Context.CAMERA_SERVICE);
        try {
            String[] ids = cameraManager.getCameraIdList();
            if (ids.length == 0) {
                getView().showMessage(activity.getString(R.string.face_str_warr_no_camera));
                return;
            }
            // Falls back to the first id when no camera faces front.
            String cameraId = ids[0];
            for (String id : ids) {
                Integer facing = cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.LENS_FACING);
                if (facing != null && facing == CameraCharacteristics.LENS_FACING_FRONT) {
                    cameraId = id;
                    break;
                }
            }
            Integer facing = cameraManager.getCameraCharacteristics(cameraId).get(CameraCharacteristics.LENS_FACING);
            // A camera that does not report its facing is treated as back-facing.
            lensFacing = facing == null ? CameraCharacteristics.LENS_FACING_BACK : facing;
            TextureView preview = getView().getTextureView().getPreview();
            // The buffer size comes from cameraHelper, using this preview and this camera's sizes.
            Size previewSize = cameraHelper.getPreviewSize(preview,
                    cameraHelper.getMatchingSize(preview, cameraId, cameraManager));
            // The buffer size must be set before createPreviewSession wraps the texture in a
            // Surface, so that frames arrive at this size.
            preview.getSurfaceTexture().setDefaultBufferSize(previewSize.getWidth(), previewSize.getHeight());
            // opening is set only after every step that can fail, and the generation is captured
            // for the callback.
            opening = true;
            final int generation = openGeneration;
            cameraManager.openCamera(cameraId, new CameraDevice.StateCallback() {
                @Override
                public void onOpened(@NonNull CameraDevice camera) {
                    // A close ran after this open began. opening is left alone because the close
                    // reset it and a newer open may own it.
                    if (generation != openGeneration) {
                        camera.close();
                        return;
                    }
                    opening = false;
                    // The view detached or the screen paused while the device was opening.
                    if (getView() == null || paused) {
                        camera.close();
                        return;
                    }
                    cameraDevice = camera;
                    createPreviewSession();
                }

                @Override
                public void onDisconnected(@NonNull CameraDevice camera) {
                    camera.close();
                    // Only the current device is cleared, so a stale camera never clears a newer
                    // one.
                    if (cameraDevice == camera) {
                        cameraDevice = null;
                    }
                    opening = false;
                }

                @Override
                public void onError(@NonNull CameraDevice camera, int error) {
                    // An error gets the same cleanup as a disconnect, then a message.
                    onDisconnected(camera);
                    if (getView() != null) {
                        getView().showMessage(getView().getActivity2().getString(R.string.face_str_warr_camera_error));
                    }
                }
            }, cameraHandler);
        } catch (CameraAccessException | RuntimeException e) {
            // Clearing opening lets a later refresh try to open again.
            opening = false;
            Logger.error("open camera failed: " + e.getMessage());
            getView().showMessage(activity.getString(R.string.face_str_warr_camera_error));
        }
    }

    private void createPreviewSession() {
        try {
            // One Surface on the view's texture serves both as the request target and as the
            // session's only output.
            Surface surface = new Surface(getView().getTextureView().getPreview().getSurfaceTexture());
            CaptureRequest.Builder builder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            builder.addTarget(surface);
            builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE);
            // Kept so startPreview can send it again after stopPreview.
            previewRequest = builder.build();
            cameraDevice.createCaptureSession(Collections.singletonList(surface), new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(@NonNull CameraCaptureSession session) {
                    // The device was closed while the session was being configured.
                    if (cameraDevice == null) {
                        session.close();
                        return;
                    }
                    captureSession = session;
                    startPreview();
                }

                @Override
                public void onConfigureFailed(@NonNull CameraCaptureSession session) {
                    if (getView() != null) {
                        getView().showMessage(getView().getActivity2().getString(R.string.face_str_warr_camera_error));
                    }
                }
            }, cameraHandler);
        } catch (CameraAccessException | RuntimeException e) {
            Logger.error("camera preview failed: " + e.getMessage());
        }
    }

    private void startPreview() {
        if (captureSession == null) {
            return;
        }
        try {
            // Repeats the stored preview request with no capture callback.
            captureSession.setRepeatingRequest(previewRequest, null, cameraHandler);
        } catch (CameraAccessException | RuntimeException e) {
            Logger.error("camera preview failed: " + e.getMessage());
        }
    }

    private void stopPreview() {
        try {
            // Only startGather calls this, and only after it has checked that a session exists;
            // failures are logged.
            captureSession.stopRepeating();
        } catch (CameraAccessException | RuntimeException e) {
            Logger.error("camera stop failed: " + e.getMessage());
        }
    }
}
