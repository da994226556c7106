/*
 * Shows the image at picturePath full screen and lets the user confirm it only when face detection
 * finds one face. initWidgets loads the picture with Glide on an IO thread, runs FaceDetector on
 * it and posts the image and the confirm button's visibility back to the UI thread. Confirming
 * returns the path to the host activity as a result and finishes that activity, while back
 * dismisses only the dialog and notifies the listener. picturePath and resultCode must be set
 * before initWidgets runs, and onDestroyView disposes the pending detection.
 */
package com.zalvoto.b_tvt_face.album.view.dialog;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.FaceDetector;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.DialogFragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.zalvoto.b_tvt_face.R;
import com.zalvoto.b_tvt_face.presenter.ViewBoundPresenter;
import com.zalvoto.b_tvt_face.presenter.ViewContract;
import com.zalvoto.b_tvt_face.listener.ActionCallback;
import com.zalvoto.b_tvt_face.facetarget.presenter.AlbumTargetListPresenter;
import com.zalvoto.common.util.ToastHelper;
import com.zalvoto.f_tvt_base.base.BaseActivity;
import com.zalvoto.f_tvt_base.base.BaseDialog;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 人脸图片预览，检测到一张人脸时才可确认
 */
public class FaceImageDialog extends BaseDialog implements ViewContract, View.OnClickListener {

    /**
     * Rebuilt for each loaded bitmap, sized to that bitmap and limited to one face.
     */
    private FaceDetector faceDetector;
    private AppCompatImageView imageView;
    private AppCompatImageView backButton, sureButton;
    private String picturePath;
    /**
     * Passed to setResult when the user confirms.
     */
    private int resultCode;

    /**
     * Called only on the back path, never on confirm.
     */
    private ActionCallback listener;
    private Disposable disposable;

    /**
     * Returns a fresh instance to be configured through the chained setters.
     */
    public static FaceImageDialog applyWindowParams() {
        return new FaceImageDialog();
    }

    @Override
    protected void initData() {
        backButton.setOnClickListener(this);
        sureButton.setOnClickListener(this);
    }

    public FaceImageDialog setPicturePath(String picturePath) {
        this.picturePath = picturePath;
        return this;
    }

    @Override
    protected BaseView createView() {
        return getViewInterface();
    }

    public FaceImageDialog setTopMargin(int topMargin) {
        return this;
    }

    public FaceImageDialog setBottomMargin(int bottomMargin) {
        return this;
    }

    public FaceImageDialog setListener(ActionCallback listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void initView(View rootView) {
        imageView = rootView.findViewById(R.id.iv_img);
        backButton = rootView.findViewById(R.id.iv_back);
        sureButton = rootView.findViewById(R.id.iv_sure);
    }

    public FaceImageDialog setResultCode(int resultCode) {
        this.resultCode = resultCode;
        return this;
    }

    @Override
    public void onClick(View v) {
        // Back cancels any showing toast, such as the no-face warning, notifies the listener and
        // closes only this dialog, leaving the activity open.
        if (v.getId() == R.id.iv_back) {
            ToastHelper.cancelToast();
            if (listener != null) {
                listener.onFinish();
            }
            dismiss();
        } else if (v.getId() == R.id.iv_sure) {
            // Confirm puts the path under "face_gather_picture_path" and finishes the host
            // activity; it does nothing while the dialog is detached.
            if (getActivity() != null) {
                Intent intent = new Intent();
                intent.putExtra("face_gather_picture_path", picturePath);
                getActivity().setResult(resultCode, intent);
                getActivity().finish();
                dismiss();
            }
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style is set in onCreate, before the dialog window exists.
        setStyle(DialogFragment.STYLE_NO_TITLE, com.zalvoto.f_tvt_base.R.style.DialogDarkStatue);
    }

    @Override
    protected int getWidth() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getHeight() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected float getDimAmount() {
        return 1.0f;
    }

    @Override
    protected int getWindowAnimationStyle() {
        return R.style.RightAnimation;
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected void initWidgets() {
        // Without a path or an attached activity nothing is loaded, so the image stays blank and
        // the confirm button keeps its layout visibility.
        if (picturePath == null || "".equals(picturePath) || getActivity() == null) {
            return;
        }
        // The body runs on Schedulers.io() because submit().get() blocks until Glide has decoded
        // the bitmap.
        disposable = Observable.create(emitter -> {
            if (getActivity() != null) {
                Bitmap bitmap;
                try {
                    // The bitmap is decoded as RGB_565 because FaceDetector only accepts bitmaps
                    // in that format.
                    bitmap = Glide.with(getActivity())
                            .asBitmap()
                            .format(DecodeFormat.PREFER_RGB_565)
                            .load(picturePath)
                            .submit()
                            .get();
                } catch (Exception e) {
                    // The error handler in subscribe ignores the error, so a failed load leaves
                    // the dialog without an image.
                    if (!emitter.isDisposed()) {
                        emitter.onError(e);
                    }
                    return;
                }
                // Because the array holds one entry, findFaces returns 0 or 1, and only 1 reveals
                // the confirm button.
                faceDetector = new FaceDetector(bitmap.getWidth(), bitmap.getHeight(), 1);
                int FACE_COUNT = 1;
                FaceDetector.Face[] face = new FaceDetector.Face[FACE_COUNT];
                int faceNum = faceDetector.findFaces(bitmap, face);

                // The views are updated only if the fragment is still attached and the
                // subscription has not been disposed.
                if (getActivity() != null && !emitter.isDisposed()) {
                    getActivity().runOnUiThread(() -> {
                        imageView.setImageBitmap(bitmap);
                        if (faceNum == 1) {
                            sureButton.setVisibility(View.VISIBLE);
                        } else {
                            sureButton.setVisibility(View.INVISIBLE);
                            ToastHelper.showToast(getString(R.string.face_str_warr_no_face));
                        }
                    });
                }
            }
            // The emitted value is unused; the work is done entirely by the side effects above.
            emitter.onNext(new Object());
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                }, throwable -> {
                });

    }

    @Override
    public void onDestroyView() {
        // Disposing makes the isDisposed checks fail, so a detection that finishes later does not
        // touch these views.
        if (disposable != null) {
            disposable.dispose();
            disposable = null;
        }
        super.onDestroyView();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.face_fragment_image;
    }

    @Override
    protected ViewBoundPresenter<ViewContract> createPresenter() {
        return new AlbumTargetListPresenter();
    }

    @Override
    public BaseActivity getActivity2() {
        // The cast requires the host to be a BaseActivity.
        return (BaseActivity) getActivity();
    }

    /**
     * 获取View接口
     *
     * @return view
     */
    protected ViewContract getViewInterface() {
        // createView returns this, so the dialog acts as its own view contract.
        return this;
    }
}
