/*
 * Runs the face-capture screen. It shows a camera preview driven by the presenter, and a gallery
 * fallback that picks and crops one image. Whichever way a picture arrives, showTip opens
 * FaceImageDialog with the picture's path and the caller's result code, then closes the camera.
 * Camera refresh and close requests go through GatherHandler messages 200 and 201, so the
 * lifecycle callbacks, the back button and showTip share one queue, which onDestroy clears. The
 * pickingPicture flag keeps the activity alive through onStop while the gallery covers it; any
 * other stop finishes the screen.
 */
package com.zalvoto.b_tvt_face.album.view;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureSelectorUIStyle;
import com.luck.picture.lib.style.PictureWindowAnimationStyle;
import com.zalvoto.b_tvt_face.R;
import com.zalvoto.b_tvt_face.album.view.dialog.FaceImageDialog;
import com.zalvoto.b_tvt_face.presenter.FaceGatherPresenter;
import com.zalvoto.b_tvt_face.presenter.GatherView;
import com.zalvoto.b_tvt_face.listener.ActionCallback;
import com.zalvoto.b_tvt_face.facetarget.presenter.FaceGatherPresenterImpl;
import com.zalvoto.common.util.ToastHelper;
import com.zalvoto.f_tvt_base.base.BaseActivity;
import com.zalvoto.f_tvt_base.base.mvp.BaseView;
import com.zalvoto.f_tvt_base.engine.ImageEngine;
import com.zalvoto.f_tvt_base.widget.gather.FaceGatherTextureView;
import com.zalvoto.f_tvt_log.Logger;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/face/FaceGatherActivity")
public class FaceGatherActivity extends BaseActivity<GatherView, FaceGatherPresenter<GatherView>>
    implements GatherView, FaceGatherTextureView.OnFaceGatherViewClickListener, View.OnClickListener, ActionCallback {

  private FaceGatherTextureView textureView;
  private AppCompatImageView backButton;
  /**
   * Read from the face_gather_from extra, 0 when the extra is absent, and handed to the dialog as
   * its result code; FaceSubmitActivity sends 1.
   */
  private int gatherFrom;
  /**
   * Kept so that onDestroy can dismiss a dialog that is still showing.
   */
  private FaceImageDialog imageDialog;

  private ArrayList<LocalMedia> selectedMedia = new ArrayList<LocalMedia>();
  private Handler handler = new GatherHandler();
  /**
   * Set just before the gallery opens and cleared in onResume; while it is true, onStop does not
   * finish the activity.
   */
  private boolean pickingPicture;

  @SuppressLint("HandlerLeak")
  class GatherHandler extends Handler {
    @Override
    public void handleMessage(@NonNull Message msg) {
      if (msg.what == 200) {
        presenter.refreshCamera();
      } else if (msg.what == 201) {
        presenter.closeCamera();
      }
    }
  }

  @Override
  protected GatherView createView() {
    return getGatherView();
  }

  @Override
  protected void initData() {
    gatherFrom = getIntent().getIntExtra("face_gather_from", 0);
    // Only sets up the camera; gathering begins when startPreview calls presenter.startGather.
    presenter.initCamera();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.face_activity_gather;
  }

  @Override
  protected void initListener() {
    textureView.setOnFaceGatherViewClick(this);
    backButton.setOnClickListener(this);
  }

  @Override
  public void showTip(String picturePath) {
    // Wrapped in runOnUiThread so the dialog is built and shown on the UI thread whatever thread
    // calls showTip.
    runOnUiThread(
        () -> {
          Logger.info("CGFaceGatherActivity reSizeBitmap success");
          FaceImageDialog fragment = FaceImageDialog.applyWindowParams();
          imageDialog = fragment;
          fragment.setPicturePath(picturePath);
          fragment.setResultCode(gatherFrom);
          // The preview's width is passed as the bottom margin and its height as the top margin,
          // so the dialog layout follows the preview size at this moment.
          fragment.setBottomMargin(textureView.getWidth());
          fragment.setTopMargin(textureView.getHeight());
          fragment.setListener(this);
          fragment.show(getSupportFragmentManager(), "ImageDialogFragment");
          // Closes the camera through the handler once the dialog is shown; onFinish later
          // refreshes it.
          handler.sendEmptyMessage(201);
        });
  }

  @Override
  public void retryGather() {
    presenter.restartGather();
  }

  @Override
  public void openGallery2() {
    if (selectedMedia == null) {
      selectedMedia = new ArrayList<>();
    }
    // Any earlier selection is dropped, so selectionData hands the picker an empty list and
    // nothing is preselected.
    selectedMedia.clear();
    // Marks the gallery trip so that the onStop it causes does not finish this screen.
    pickingPicture = true;

    // Opens a single-image picker. The choice is cropped to a 1:1 square and compressed at quality
    // 80, while files under 200 KB are left uncompressed; camera, GIF and preview are off.
    PictureSelector.create(this)
        .openGallery(PictureMimeType.ofImage())
        .imageEngine(ImageEngine.create())
        .setPictureUIStyle(PictureSelectorUIStyle.ofDefaultStyle())
        .setPictureWindowAnimationStyle(
            PictureWindowAnimationStyle.ofDefaultWindowAnimationStyle())
        .isWeChatStyle(true)
        .isUseCustomCamera(false)
        .isPageStrategy(false) // 分页模式
        .setRecyclerAnimationMode(-1) // 列表动画
        .isWithVideoImage(true) // 图片和视频是否可以同选
        .isMaxSelectEnabledMask(false) // 选择数到了最大阀值列表是否启用蒙层效果
        .maxSelectNum(1) // 最大图片选择数量 int
        .minSelectNum(1) // 最小选择数量 int
        .maxVideoSelectNum(1)
        .imageSpanCount(4) // 每行显示个数 int
        .isReturnEmpty(false) // 未选择数据时点击按钮是否可以返回
        .setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) // 设置相册Activity方向
        .isOriginalImageControl(false) // 是否开启原图功能
        .selectionMode(PictureConfig.SINGLE)// 多选 or 单选
        .isSingleDirectReturn(false) // 单选模式下是否直接返回，PictureConfig.SINGLE模式下有效
        .isPreviewImage(false) // 是否可预览图片
        .isPreviewVideo(false) // 是否可预览视频
        .isEnablePreviewAudio(false) // 是否可播放音频
        .isCamera(false) // 是否显示拍照按钮
        .isZoomAnim(true) // 图片列表点击 缩放效果
        .isEnableCrop(true) // 是否裁剪
        .isCompress(true) // 是否压缩
        .compressQuality(80) // 图片压缩后输出质量 0~ 100
        .synOrAsy(true) // 同步true或异步false 压缩
        .withAspectRatio(1, 1) // 裁剪比例
        .hideBottomControls(true) // 是否隐藏uCrop工具栏
        .isGif(false) // 是否显示gif图片
        .freeStyleCropEnabled(true) // 裁剪框是否可拖拽
        .circleDimmedLayer(false) // 是否圆形裁剪
        .showCropFrame(true) // 是否显示裁剪矩形边框
        .showCropGrid(true) // 是否显示裁剪矩形网格
        .isOpenClickSound(false) // 是否开启点击声音
        .selectionData(selectedMedia) // 传入已选图片
        .cutOutQuality(90) // 裁剪输出质量
        .minimumCompressSize(200) // 小于200kb的图片不压缩
        .forResult(
            new OnResultCallbackListener<LocalMedia>() {
              @Override
              public void onCancel() {
                Logger.debug("PictureSelector Cancel");
                showMessage(getString(R.string.face_str_warr_pick_picture_err));
              }

              @Override
              public void onResult(List<LocalMedia> result) {
                // Only an exactly single result is used, and its compressed path goes to showTip,
                // so the dialog receives the cropped, compressed copy.
                if (result != null && result.size() == 1) {
                  LocalMedia media = result.get(0);
                  showTip(media.getCompressPath());
                }
              }
            });
  }

  @Override
  public FaceGatherTextureView getTextureView() {
    return textureView;
  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.iv_back) {
      // Queues a camera close and then finishes.
      handler.sendEmptyMessage(201);
      finish();
    }
  }

  @Override
  public void onDestroy() {
    // Pending messages are removed first so a queued refresh or close cannot reach the presenter
    // once the camera is closed below.
    if (handler != null) handler.removeCallbacksAndMessages(null);
    if (imageDialog != null) {
      // State loss is allowed because onDestroy can run after the state is saved, when a plain
      // dismiss would throw.
      imageDialog.dismissAllowingStateLoss();
      imageDialog = null;
    }
    // Closes the camera only if it is still open.
    if (!presenter.isCameraClosed()) {
      presenter.closeCamera();
    }
    super.onDestroy();
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Pauses the camera and then queues a refresh (code 200) with no delay.
    presenter.pauseCamera();
    Message msg = new Message();
    msg.what = 200;
    handler.sendMessage(msg);
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Coming back from the gallery lands here, so the flag is cleared before any later stop.
    pickingPicture = false;
    presenter.resumeCamera();
    Message msg = new Message();
    msg.what = 200;
    // Unlike onPause, the refresh here waits 500 ms after the camera resumes.
    handler.sendMessageDelayed(msg, 500);
  }

  @Override
  protected void onStop() {
    super.onStop();
    // Any stop that the gallery did not cause, such as leaving the app, ends this screen.
    if (!pickingPicture) {
      finish();
    }
  }

  @Override
  protected void initView(View view) {
    textureView = view.findViewById(R.id.surfaceView);
    backButton = view.findViewById(R.id.iv_back);
  }

  @Override
  public void startPreview() {
    presenter.startGather();
  }

  @Override
  protected FaceGatherPresenter<GatherView> createPresenter() {
    return new FaceGatherPresenterImpl();
  }

  @Override
  public void showMessage(String message) {
    runOnUiThread(() -> ToastHelper.showToast(message));
  }

  @Override
  public void onFinish() {
    // FaceImageDialog gets this activity as its listener in showTip; this callback refreshes the
    // camera that showTip closed.
    presenter.refreshCamera();
  }

  /**
   * Returned by createView; a subclass can override it to supply a different GatherView.
   */
  protected GatherView getGatherView() {
    return this;
  }

  @Override
  public BaseActivity getActivity2() {
    return this;
  }

}
