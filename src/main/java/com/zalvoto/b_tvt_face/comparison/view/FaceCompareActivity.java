/*
 * Lets the user pick two face pictures, shows them, and asks the presenter to compare them while
 * an InstrumentView gauge displays progress. Tapping either picture opens FaceGatherActivity with
 * request code 2000. The returned path goes to the presenter and is shown in the matching slot.
 * The compare button triggers the comparison. The presenter starts its engine when data is
 * initialised and again once the permissions it requested are all granted. It calls back through
 * the FaceCompareView methods to show images, toasts and progress.
 */
package com.zalvoto.b_tvt_face.comparison.view;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.zalvoto.b_tvt_face.DelegateApplication;
import com.zalvoto.b_tvt_face.R;
import com.zalvoto.b_tvt_face.album.view.FaceGatherActivity;
import com.zalvoto.b_tvt_face.compare.contract.ComparePresenter;
import com.zalvoto.b_tvt_face.contract.FaceCompareView;
import com.zalvoto.b_tvt_face.compare.presenter.ComparePresenterImpl;
import com.zalvoto.common.util.ToastHelper;
import com.zalvoto.f_tvt_base.base.BaseActivity;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;
import com.zalvoto.f_tvt_base.utils.DensityUtils;
import com.zalvoto.f_tvt_base.utils.ImageLoader;
import com.zalvoto.f_tvt_base.utils.Throttle;
import com.zalvoto.f_tvt_base.widget.progress.InstrumentView;

/**
 * Registers the screen with ARouter under this path, so other modules can open it without
 * referencing the class.
 */
@Route(path = "/face/FaceCompareActivity")
public class FaceCompareActivity extends BaseActivity implements FaceCompareView, View.OnClickListener {

    private AppCompatImageView backIcon;
    private AppCompatTextView titleView;

    private AppCompatImageView snapshotView;
    private AppCompatImageView compareView;
    private AppCompatTextView compareButton;
    private InstrumentView progressView;

    /**
     * These two values do several jobs: they are sent as the "face_gather_from" extra, and they
     * are matched against the result code in onActivityResult to choose which picture slot is
     * filled.
     */
    private int snapshotRequestCode = 1;
    private int compareRequestCode = 2;

    @Override
    protected BaseView createView() {
        getView();
        return this;
    }

    @Override
    protected void initData() {
        backIcon.setImageResource(R.mipmap.icon_back);
        titleView.setText(DelegateApplication.getInstance().mApplication.getString(R.string.base_module_face_compare));

        ((ComparePresenter) presenter).startEngine();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.face_activity_compare;
    }

    @Override
    protected void initView(View view){
        backIcon = view.findViewById(R.id.iv_head_left);
        titleView = view.findViewById(R.id.tv_head_center);

        snapshotView = view.findViewById(R.id.iv_snapshot);
        compareView = view.findViewById(R.id.iv_compare);
        compareButton = view.findViewById(R.id.tv_compare);

        progressView = view.findViewById(R.id.iv_instrument);
        // Converts 300 dp to pixels so the gauge keeps the same physical size on screens of any
        // density.
        progressView.setSize(DensityUtils.dp2px(this, 300.0F));

    }

    @Override
    public void setProgress(Integer event) {
        // The update is skipped while the gauge view is not bound.
        if (progressView != null) progressView.setProgress(event);
    }

    @Override
    protected void initListener() {
        backIcon.setOnClickListener(this);
        snapshotView.setOnClickListener(this);
        compareView.setOnClickListener(this);
        compareButton.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 2000 marks a return from FaceGatherActivity, and results without data are ignored.
        if (requestCode == 2000 && data != null) {
            // The result code selects the slot. 1 means the snapshot slot and 2 means the compare
            // slot, and any other code leaves both untouched.
            if (resultCode == snapshotRequestCode) {
                String imagePath = data.getStringExtra("face_gather_picture_path");
                ((ComparePresenter) presenter).setSnapshotPicturePath(imagePath);
                loadImage(imagePath, snapshotView);
            } else if(resultCode == compareRequestCode){
                String imagePath = data.getStringExtra("face_gather_picture_path");
                ((ComparePresenter) presenter).setComparePicturePath(imagePath);
                loadImage(imagePath, compareView);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // A click is dropped when the throttle reports another call within the last 1000 ms, which
        // keeps double taps from launching two gather screens or two comparisons.
        if (Throttle.isCalledWithin(1000L)) {
            return;
        }

        if (view.getId() == R.id.iv_head_left) {
            finish();
        } else if (view.getId() == R.id.tv_compare) {
            ((ComparePresenter) presenter).compare();

        } else if (view.getId() == R.id.iv_snapshot) {
            startFaceGather(snapshotRequestCode);

        } else if (view.getId() == R.id.iv_compare) {
            startFaceGather(compareRequestCode);
        }
    }

    @Override
    protected void onDestroy() {
        // The gauge is released before the superclass tears the activity down.
        if (progressView != null) progressView.release();

        super.onDestroy();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty grantResults, as after an interrupted request, counts as not granted.
        boolean hasAllGranted = grantResults.length > 0;
        // A single denied entry turns the result false, because &= keeps false once it is set.
        for (int grantResult : grantResults) {
            hasAllGranted &= grantResult == PackageManager.PERMISSION_GRANTED;
        }
        handlePermissionResult(requestCode, hasAllGranted);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((ComparePresenter) presenter).resume();
    }

    @Override
    public boolean hasPermissions(String[] permissions) {
        // A null or empty array counts as all granted. Otherwise every permission is checked, and
        // the result is true only if each one is granted.
        if (permissions != null && permissions.length != 0) {
            boolean hasAllGranted = true;
            for (String permission : permissions) {
                hasAllGranted &= ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED;
            }
            return hasAllGranted;
        }
        return true;
    }

    @Override
    protected ComparePresenter<FaceCompareView> createPresenter() {
        return new ComparePresenterImpl();
    }

    protected FaceCompareView getView() {
        return this;
    }

    @Override
    public BaseActivity getActivity2(){
        return this;
    }

    /**
     * The from value, either 1 or 2, tells FaceGatherActivity which slot the picture is for.
     */
    private void startFaceGather(int from) {
        Intent intent = new Intent(this, FaceGatherActivity.class);
        intent.putExtra("face_gather_from", from);
        // With CLEAR_TOP and SINGLE_TOP, an existing FaceGatherActivity in the task is reused
        // instead of a second copy being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivityForResult(intent, 2000);
    }

    private void handlePermissionResult(int requestCode, boolean hasAllGranted) {
        // Only the presenter's own permission request is handled here, and results for other
        // request codes are ignored.
        if (requestCode == ((ComparePresenter) presenter).getPermissionRequestCode()) {
            if (hasAllGranted) {
                ((ComparePresenter) presenter).startEngine();
            } else {
                showToast(getString(R.string.permission_denied));
            }
        }
    }


    private void loadImage(String imagePath, AppCompatImageView imageView) {
        // A null or empty path, or a missing view, leaves the image unchanged.
        if (imagePath != null && !imagePath.isEmpty()) {
            if (imageView != null) {
                ImageLoader.loadRoundedImage(imageView, imagePath, R.mipmap.icon_face, R.mipmap.icon_face, DensityUtils.dp2px(this, 5.0F));
            }
        }
    }

    @Override
    public void showMessage(String s) {
       showToast(s);
    }

    @Override
    public void showSnapshot(String path) {
        loadImage(path,snapshotView);
    }

    @Override
    public void showCompareImage(String path) {
        loadImage(path,compareView);
    }

    @Override
    public void showToast(String content) {
        // Posting to the UI thread lets presenter callbacks raise toasts even when they arrive
        // from a background thread.
        runOnUiThread(() -> ToastHelper.showToast(content));
    }
}
