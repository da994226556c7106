/*
 * Keeps one FaceEngine, the two chosen picture paths and an engineReady flag. startEngine either
 * requests the phone-state permission or has the model initialise the engine off the main thread.
 * compare checks both paths and the flag, then runs the model's comparison and passes the
 * similarity to setProgress. onDetached releases the engine under the same lock the comparison
 * holds, so the release waits for a running comparison to finish.
 */
package com.zalvoto.b_tvt_face.compare.presenter;

import android.Manifest;

import androidx.core.app.ActivityCompat;

import com.arcsoft.face.ErrorInfo;
import com.arcsoft.face.FaceEngine;
import com.zalvoto.b_tvt_face.R;
import com.zalvoto.b_tvt_face.compare.contract.ComparePresenter;
import com.zalvoto.b_tvt_face.compare.model.FaceEngineModelImpl;
import com.zalvoto.b_tvt_face.contract.FaceCompareView;
import com.zalvoto.b_tvt_face.contract.FaceEngineModel;
import com.zalvoto.f_tvt_base.utils.NetworkConstants;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class ComparePresenterImpl extends ComparePresenter<FaceCompareView> {

    /**
     * The ArcFace engine reads the phone's identity for its licence.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE};
    /**
     * Returned by getPermissionRequestCode so the screen can match the permission result to this
     * request.
     */
    private static final int PERMISSION_REQUEST_CODE = 0x1001;

    private final FaceEngine faceEngine = new FaceEngine();
    /**
     * The model gets the same engine instance: initEngine initialises it, and compare later passes
     * it back to compareFaces.
     */
    private final FaceEngineModel model = new FaceEngineModelImpl(faceEngine);
    private boolean engineReady;
    private String snapshotPath;
    private String comparePath;

    @Override
    public void startEngine() {
        if (getView() == null || engineReady) {
            return;
        }
        // Nothing retries here. The next startEngine call, for example from compare, checks the
        // permission again.
        if (!getView().hasPermissions(PERMISSIONS)) {
            ActivityCompat.requestPermissions(getView().getActivity2(), PERMISSIONS, PERMISSION_REQUEST_CODE);
            return;
        }
        model.initEngine(getView().getActivity2().getApplicationContext(), new Observer<Integer>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(Integer code) {
                // Any code other than MOK is a failure number, and it is put into the message
                // below.
                engineReady = code == ErrorInfo.MOK;
                // If the view detached while init was running, onDetached saw engineReady false
                // and skipped unInit, so the engine is released here instead.
                if (engineReady && getView() == null) {
                    faceEngine.unInit();
                    engineReady = false;
                }
                if (!engineReady && getView() != null) {
                    getView().showMessage(getView().getActivity2().getString(R.string.face_str_warr_engine_init_failed, code));
                }
            }

            @Override
            public void onError(Throwable e) {
                if (getView() != null) {
                    getView().showMessage(e.getMessage());
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    @Override
    public void resume() {
        if (getView() == null) {
            return;
        }
        // A picture that was never chosen is skipped, so only the chosen pictures are shown again.
        if (snapshotPath != null) {
            getView().showSnapshot(snapshotPath);
        }
        if (comparePath != null) {
            getView().showCompareImage(comparePath);
        }
    }

    /**
     * Needs both pictures and a started engine; the dial shows the result, or a message says why
     * there is none.
     */
    @Override
    public void compare() {
        if (getView() == null) {
            return;
        }
        if (snapshotPath == null || comparePath == null) {
            getView().showToast(getView().getActivity2().getString(R.string.face_str_warr_select_two_faces));
            return;
        }
        // The user must press compare again once the engine has started; this call only starts it.
        if (!engineReady) {
            getView().showToast(getView().getActivity2().getString(R.string.face_str_warr_engine_not_ready));
            startEngine();
            return;
        }
        // The loading indicator is hidden in onError or onComplete, not in onNext, because
        // onComplete follows a successful onNext.
        getView().getActivity2().showLoading(NetworkConstants.networkLimit);
        model.compareFaces(getView().getActivity2().getApplicationContext(), faceEngine, snapshotPath, comparePath,
                new Observer<Integer>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                    }

                    @Override
                    public void onNext(Integer similarity) {
                        if (getView() != null) {
                            getView().setProgress(similarity);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getView() != null) {
                            getView().getActivity2().hideLoading();
                            getView().showMessage(e.getMessage());
                        }
                    }

                    @Override
                    public void onComplete() {
                        if (getView() != null) {
                            getView().getActivity2().hideLoading();
                        }
                    }
                });
    }

    @Override
    public void setSnapshotPicturePath(String path) {
        // The path is not checked here; a null path makes compare show the select-two-faces toast.
        snapshotPath = path;
    }

    @Override
    public void setComparePicturePath(String path) {
        comparePath = path;
    }

    @Override
    public int getPermissionRequestCode() {
        return PERMISSION_REQUEST_CODE;
    }

    @Override
    public void onDetached() {
        // Without a successful init there is nothing to release. Clearing the flag makes a later
        // startEngine initialise the engine again.
        if (engineReady) {
            // not while a comparison still uses the engine on the io thread
            synchronized (faceEngine) {
                faceEngine.unInit();
            }
            engineReady = false;
        }
    }
}
