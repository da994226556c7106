package com.zalvoto.b_tvt_face.compare.contract;

import com.zalvoto.b_tvt_face.contract.FaceCompareView;
import com.zalvoto.f_tvt_base.base.mvp.BasePresenter;

/**
 * Compares the face of a snapshot picture with the face of a compare picture and shows the
 * similarity (0 to 100) through FaceCompareView.setProgress.
 */
public abstract class ComparePresenter<V extends FaceCompareView> extends BasePresenter<V> {

    /**
     * Starts the face engine, or asks for the permissions it needs (getPermissionRequestCode).
     */
    public abstract void startEngine();

    /**
     * Shows the chosen pictures again when the screen comes back.
     */
    public abstract void resume();

    public abstract void compare();

    public abstract void setSnapshotPicturePath(String path);

    public abstract void setComparePicturePath(String path);

    /**
     * The request code of the permission request made by startEngine.
     */
    public abstract int getPermissionRequestCode();
}
