package com.zalvoto.b_tvt_face.presenter;

import com.zalvoto.f_tvt_base.base.mvp.BasePresenter;

/**
 * Camera side of the face capture screen: the preview on the view's FaceGatherTextureView and the
 * capture of one frame, which reaches the view through GatherView.showTip.
 */
public abstract class FaceGatherPresenter<V extends GatherView> extends BasePresenter<V> {

    /**
     * Opens the camera as soon as the preview surface exists.
     */
    public abstract void initCamera();

    /**
     * Takes the current frame, saves it as a JPEG and hands its path to showTip.
     */
    public abstract void startGather();

    /**
     * Closes and opens the camera again.
     */
    public abstract void restartGather();

    /**
     * Opens the camera if it is closed and the screen is not paused, else restarts the preview.
     */
    public abstract void refreshCamera();

    public abstract void pauseCamera();

    public abstract void resumeCamera();

    public abstract void closeCamera();

    public abstract boolean isCameraClosed();
}
