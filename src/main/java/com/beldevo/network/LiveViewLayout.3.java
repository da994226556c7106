package com.beldevo.network;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import app.util.FilePathBuilder;
import com.zalvoto.b_tvt_live.R;
import com.zalvoto.f_tvt_base.bean.nvms.StreamInfo;
import com.zalvoto.f_tvt_log.Logger;
import com.beldevo.configure.moudle.PTZControlLayoutCallback;
import com.beldevo.configure.moudle.PTZControlLayoutForLive;
import com.beldevo.other.AbsoluteLayoutInterface;
import com.beldevo.other.DeviceItem;
import com.beldevo.other.LiveListItemListener;
import com.beldevo.other.ToastUtil;
import com.beldevo.other.VideoManaCallback;
import com.beldevo.skin.BaseAbsoluteLayout;
import com.beldevo.skin.DialogHelper;
import java.util.ArrayList;

/**
 * 直播界面
 */
@SuppressLint("NewApi")
public class LiveViewLayout extends BaseAbsoluteLayout implements ServerInterface, GestureDetector.OnDoubleTapListener,
        ServerListViewLayout2.ServerListViewInterface, AbsoluteLayoutInterface, LiveListItemListener,
        VideoManaCallback, PTZControlLayoutCallback {
    public Handler m_handler;

    private VideoManagerLayout m_iVideoManagerLayout; // 视频播放manager控制
    private TextView m_tvTitle;// 界面title
    private AbsoluteLayout m_ButtonOnVideoLayout;// 录像，截屏等按钮
    private TextView m_btnRecorder;// 记录仪
    private TextView mScreenRecorderView;// 录屏
    private PTZControlLayoutForLive m_PTZControlLayoutForLive;// 云台控制
    private AbsoluteLayout m_layoutPTZ; // 云台控制
    AbsoluteLayout m_layoutPTZControl;
    private String m_strPreviewAddress;

    private FishCtlUIClickListener fishCtlUIClickListener;
    private FishCtlUIClickListener fishCtlUIClickListener_f;
    private AbsoluteLayout m_FishEyeUI;

    private AlertDialog.Builder builder;
    private AlertDialog dialog;
    /**
     * Holds the stream id chosen in the stream dialog, which is 1-based.
     */
    private int whitch;
    private PopupWindow fishEyeCtrl_popwindow;

    /**
     * Anchor the fullscreen fish-eye popup is shown against.
     */
    AbsoluteLayout layout_2;

    /**
     * Both PTZ layouts are required. The control buttons on the video come back and the title
     * returns to the live view text.
     */
    private void closePtzControl() {
        if (m_layoutPTZ == null)
            return;
        if (m_layoutPTZControl == null)
            return;
        resetBtnOnVideoTimer();
        if (null != m_ButtonOnVideoLayout)
            m_ButtonOnVideoLayout.setVisibility(android.view.View.VISIBLE);

        // Assumes the PTZ layout has at least one child.
        m_layoutPTZ.getChildAt(0).setBackgroundResource(R.drawable.ptz_white_with_shadow);
        // In landscape the PTZ button is also hidden.
        if (this.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            m_layoutPTZ.setVisibility(android.view.View.INVISIBLE);
        }
        if (null != m_tvTitle)
            m_tvTitle.setText(getResources().getString(R.string.LiveView_Title));
        setTitleText();

        // Mode 0 leaves PTZ mode on the control layout.
        if (null != m_PTZControlLayoutForLive)
            m_PTZControlLayoutForLive.setPtzMode(0);

        m_layoutPTZControl.setVisibility(android.view.View.INVISIBLE);
        // In landscape the video area regains the full screen and is raised above the other views.
        if (this.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            m_iVideoManagerLayout.RestoreSelectVideoSize();
            SetViewAbsLayoutParams(m_iVideoManagerLayout, GlobalUnit.m_iScreenWidth, GlobalUnit.m_iScreenHeight, 0, 0);
            m_iVideoManagerLayout.UpdateLayout(true);
            m_iVideoManagerLayout.bringToFront();
        }
    }

    private void closeAllVideo() {
        if (m_iVideoManagerLayout == null) {
            return;
        }
        // The prompt only appears while at least one channel is playing.
        if (m_iVideoManagerLayout.getPlayChsCount() <= 0) {
            return;
        }

        DialogHelper dialogHelper = m_ShowMessageLayout;
        if (dialogHelper != null) {
            dialogHelper.showAlertDialog(getResources().getString(R.string.Shake_Phone_Close_All_Channel_Tip),
                    65550);
        }
    }

    private void showCloseCurrentLiveViewDialog() {
        if (m_iVideoManagerLayout == null) {
            return;
        }
        if (m_iVideoManagerLayout.getPlayChsCount() <= 0) {
            return;
        }
        // A player index of -1 means the selected window holds no channel, so there is nothing to
        // close.
        if (m_iVideoManagerLayout.GetSelectPlayer().getPlayerIndex() == -1) {
            return;
        }
        DialogHelper dialogHelper = m_ShowMessageLayout;
        if (dialogHelper != null) {
            dialogHelper.showAlertDialog(getResources().getString(R.string.Shake_Phone_Close_Current_Channel_Tip),
                    1114126);
        }
    }

    /**
     * Sets the size of the fullscreen fish-eye popup.
     */
    private int iColorOperationHeight;

    private AppCompatTextView tv_fishType, tv_fishType_f, tv_fishCtlClose, tv_fishCtlClose_f;
    private AppCompatImageView iv_original, iv_original_f, iv_cylinder, iv_cylinder_f, iv_twoWay, iv_twoWay_f, iv_fourRoutes, iv_fourRoutes_f, iv_vr, iv_vr_f, iv_cruise, iv_cruise_f;

    private void initFishCtlUI(View view, boolean fullScreen) {
        if (fullScreen) {

            tv_fishType_f = view.findViewById(R.id.tv_fishType);
            tv_fishCtlClose_f = view.findViewById(R.id.tv_fishCtlClose);
            iv_original_f = view.findViewById(R.id.iv_original);
            iv_cylinder_f = view.findViewById(R.id.iv_cylinder);
            iv_twoWay_f = view.findViewById(R.id.iv_twoWay);
            iv_fourRoutes_f = view.findViewById(R.id.iv_fourRoutes);
            iv_vr_f = view.findViewById(R.id.iv_vr);
            iv_cruise_f = view.findViewById(R.id.iv_cruise);

            // The fullscreen panel copies the selected player's current mode and cruise state
            // instead.
            VideoView videoView = m_iVideoManagerLayout.GetSelectPlayer();
            if (videoView != null) {
                int videoRenderMode = videoView.getRenderModel();
                boolean isAutoTurn = videoView.getAutoCruise();
                keepFishEyeState(videoRenderMode, isAutoTurn, true);
            }
        } else {

            // The portrait and fullscreen panels use the same view ids, but each is looked up in
            // its own inflated layout.
            tv_fishType = view.findViewById(R.id.tv_fishType);
            tv_fishCtlClose = view.findViewById(R.id.tv_fishCtlClose);
            iv_original = view.findViewById(R.id.iv_original);
            iv_cylinder = view.findViewById(R.id.iv_cylinder);
            iv_twoWay = view.findViewById(R.id.iv_twoWay);
            iv_fourRoutes = view.findViewById(R.id.iv_fourRoutes);
            iv_vr = view.findViewById(R.id.iv_vr);
            iv_cruise = view.findViewById(R.id.iv_cruise);
            // The portrait panel starts in ball mode (1) with cruise on. This also resets the
            // selected player to that state.
            iv_cruise.setTag(true);
            iv_cruise.setImageResource(R.drawable.fish_eye_cruise_on);
            initCurrentSelectFishType(getContext().getString(R.string.Fish_Eye_Model_Ball), iv_original, R.drawable.fish_eye_moel_ball_on, 1, false);
        }

    }

    /**
     * Must run after initFishCtlUI for the same panel, and after its listener is created, or the
     * views and listener are still null.
     */
    private void initFishCtlListener(boolean fullScreen) {
        if (fullScreen) {
            tv_fishCtlClose_f.setOnClickListener(fishCtlUIClickListener_f);
            iv_original_f.setOnClickListener(fishCtlUIClickListener_f);
            iv_cylinder_f.setOnClickListener(fishCtlUIClickListener_f);
            iv_twoWay_f.setOnClickListener(fishCtlUIClickListener_f);
            iv_fourRoutes_f.setOnClickListener(fishCtlUIClickListener_f);
            iv_vr_f.setOnClickListener(fishCtlUIClickListener_f);
            iv_cruise_f.setOnClickListener(fishCtlUIClickListener_f);
        } else {

            tv_fishCtlClose.setOnClickListener(fishCtlUIClickListener);
            iv_original.setOnClickListener(fishCtlUIClickListener);
            iv_cylinder.setOnClickListener(fishCtlUIClickListener);
            iv_twoWay.setOnClickListener(fishCtlUIClickListener);
            iv_fourRoutes.setOnClickListener(fishCtlUIClickListener);
            iv_vr.setOnClickListener(fishCtlUIClickListener);
            iv_cruise.setOnClickListener(fishCtlUIClickListener);
        }
    }

    /**
     * Shows the stream choice for the selected channel. The builder is created once and reused,
     * and a new dialog is created on every call.
     */
    private void showStreamSelectDialog() {
        if (builder == null) {
            builder = new AlertDialog.Builder(this.getContext(),R.style.my_dialog);
        }
        String[] idArray;
        VideoView videoView = m_iVideoManagerLayout.GetSelectPlayer();

        // Without a server client nothing is shown.
        if (videoView.getServerClient() != null) {
            ArrayList<StreamInfo> streamInfo = videoView.getServerClient().getStreamInfo(m_iVideoManagerLayout.GetSelectPlayerChannel());
            int streamId = videoView.getLiveStreamId();
            idArray = new String[streamInfo.size()];
            for (int i = 0; i < streamInfo.size(); ++i) {
                String id = streamInfo.get(i).id;
                // Stream ids are 1-based text and index the stream_id array from 0. For example,
                // id "2" shows entry 1. A non-numeric id makes parseInt throw.
                idArray[i] = getResources().getStringArray(R.array.stream_id)[Integer.parseInt(id) - 1];
            }
            // The checked row is also 0-based, so stream id 1 starts with row 0 checked.
            dialog = builder.setTitle(getResources().getString(R.string.Configure_NVMS_Record_Stream_Type))
                    .setSingleChoiceItems(idArray, streamId - 1, new DialogInterface.OnClickListener() {
                        //显示单选按钮
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Converts the tapped row back to a 1-based stream id. Row 0 gives 1.
                            // The value only changes when a row is tapped.
                            whitch = which + 1;
                        }
                    }).setPositiveButton(getResources().getString(R.string.Configure_Alarm_Trigger_OK),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // Switches to the stream held in whitch when OK is pressed,
                                    // then closes the dialog.
                                    CodeStreamSwitchClick(whitch);
                                    LiveViewLayout.this.dialog.dismiss();
                                }
                            }).create();
            dialog.show();
        }
    }

    // 隐藏或者显示鱼眼控制UI
    private void showOrCloseFishEyeControlUI() {
        Logger.log("LiveViewLayout", "ShoworCloseFishEyeControlUI info in");
        // Both GONE and INVISIBLE count as hidden. Showing first syncs the buttons with the
        // selected player.
        if (m_FishEyeUI.getVisibility() == android.view.View.GONE || m_FishEyeUI.getVisibility() == android.view.View.INVISIBLE) {

            VideoView videoView = m_iVideoManagerLayout.GetSelectPlayer();
            if (videoView != null) {
                int videoRenderMode = videoView.getRenderModel();
                boolean isAutoTurn = videoView.getAutoCruise();
                keepFishEyeState(videoRenderMode, isAutoTurn, false);
            }

            m_FishEyeUI.setVisibility(VISIBLE);
            m_FishEyeUI.bringToFront();
        } else {
            m_FishEyeUI.setVisibility(android.view.View.GONE);
        }

    }

    // 保持相应按钮状态
    private void keepFishEyeState(int renderMode, boolean isAutoRotate, boolean fullScreen) {
        if (fullScreen) {
            iv_cruise_f.setTag(isAutoRotate);
            if (renderMode == 1) {
                clearSelectFishType(true, true);
                initCurrentSelectFishType(getContext().getString(R.string.Fish_Eye_Model_Ball), iv_original_f, R.drawable.fish_eye_moel_ball_on, 1, true);
            } else if (renderMode == 2) {
                clearSelectFishType(true, true);
                initCurrentSelectFishType(getContext().getString(R.string.Fish_Eye_Model_Cylinder), iv_cylinder_f, R.drawable.fish_eye_moel_cylinder_on, 2, true);
            } else if (renderMode == 3) {
                clearSelectFishType(true, true);
                initCurrentSelectFishType(getContext().getString(R.string.Fish_Eye_Model_SQUARE), iv_twoWay_f, R.drawable.fish_eye_model_two_on, 3, true);
            } else if (renderMode == 4) {
                clearSelectFishType(true, true);
                initCurrentSelectFishType(getContext().getString(R.string.Fish_Eye_Model_SPHERE), iv_fourRoutes_f, R.drawable.fish_eye_model_four_on, 4, true);
            } else if (renderMode == 5) {
                // VR mode (5) disables cruise and forces its tag to false. The selected player
                // then gets auto cruise off.
                clearSelectFishType(false, true);
                initCurrentSelectFishType(getContext().getString(R.string.Fish_Eye_Model_VR), iv_vr_f, R.drawable.fish_eye_vr_on, 5, true);
            }
        } else {
            iv_cruise.setTag(isAutoRotate);
            if (renderMode == 1) {
                clearSelectFishType(true, false);
                initCurrentSelectFishType(getContext().getString(R.string.Fish_Eye_Model_Ball), iv_original, R.drawable.fish_eye_moel_ball_on, 1, false);
            } else if (renderMode == 2) {
                clearSelectFishType(true, false);
                initCurrentSelectFishType(getContext().getString(R.string.Fish_Eye_Model_Cylinder), iv_cylinder, R.drawable.fish_eye_moel_cylinder_on, 2, false);
            } else if (renderMode == 3) {
                clearSelectFishType(true, false);
                initCurrentSelectFishType(getContext().getString(R.string.Fish_Eye_Model_SQUARE), iv_twoWay, R.drawable.fish_eye_model_two_on, 3, false);
            } else if (renderMode == 4) {
                clearSelectFishType(true, false);
                initCurrentSelectFishType(getContext().getString(R.string.Fish_Eye_Model_SPHERE), iv_fourRoutes, R.drawable.fish_eye_model_four_on, 4, false);
            } else if (renderMode == 5) {
                clearSelectFishType(false, false);
                initCurrentSelectFishType(getContext().getString(R.string.Fish_Eye_Model_VR), iv_vr, R.drawable.fish_eye_vr_on, 5, false);
            }
        }
    }

    //释放鱼眼的状态
    private void releaseFishEyeState() {
        // Clears the fish-eye state on every video view the manager holds.
        if (m_iVideoManagerLayout.getVideoViewList() != null)
            for (int i = 0; i < m_iVideoManagerLayout.getVideoViewList().length; i++) {
                releaseFishEyeState(m_iVideoManagerLayout.getVideoViewList()[i]);
            }
    }

    /**
     * Resets every mode button to its plain icon. When cruise is enabled, its tag must already
     * hold a Boolean, because the unboxing throws on null.
     */
    private void clearSelectFishType(boolean isEnable, boolean fullScreen) {
        if (fullScreen) {
            iv_original_f.setImageResource(R.drawable.fish_eye_ball_selector);
            iv_cylinder_f.setImageResource(R.drawable.fish_eye_cylinder_selector);
            iv_twoWay_f.setImageResource(R.drawable.fish_eye_square_selector);
            iv_fourRoutes_f.setImageResource(R.drawable.fish_eye_sphere_selector);
            iv_vr_f.setImageResource(R.drawable.fish_eye_vr_selector);
            iv_cruise_f.setEnabled(isEnable);
            if (!isEnable) {
                iv_cruise_f.setImageResource(R.drawable.fish_eye_cruise_disable);
                iv_cruise_f.setTag(false);
            } else {
                if ((Boolean) (iv_cruise_f.getTag())) {
                    iv_cruise_f.setImageResource(R.drawable.fish_eye_cruise_on);
                } else {
                    iv_cruise_f.setImageResource(R.drawable.fish_eye_cruise_selector);
                }
            }
        } else {
            iv_original.setImageResource(R.drawable.fish_eye_ball_selector);
            iv_cylinder.setImageResource(R.drawable.fish_eye_cylinder_selector);
            iv_twoWay.setImageResource(R.drawable.fish_eye_square_selector);
            iv_fourRoutes.setImageResource(R.drawable.fish_eye_sphere_selector);
            iv_vr.setImageResource(R.drawable.fish_eye_vr_selector);
            iv_cruise.setEnabled(isEnable);

            if (!isEnable) {
                iv_cruise.setImageResource(R.drawable.fish_eye_cruise_disable);
                iv_cruise.setTag(false);
            } else {
                if ((Boolean) (iv_cruise.getTag())) {
                    iv_cruise.setImageResource(R.drawable.fish_eye_cruise_on);
                } else {
                    iv_cruise.setImageResource(R.drawable.fish_eye_cruise_selector);
                }
            }
        }
    }

    /**
     * Marks the chosen mode and pushes it to the selected player, together with the current cruise
     * tag. VR mode on the parent is switched before the player check, so it changes even when no
     * player is selected.
     */
    private void initCurrentSelectFishType(String fishType, AppCompatImageView selectIV, int resId, int renderMode, boolean fullScreen) {
        if (fullScreen) {
            tv_fishType_f.setText(fishType);
            selectIV.setImageResource(resId);
            if (renderMode == 5) {
                m_MainViewParent.setVrMode(true);
            } else {
                m_MainViewParent.setVrMode(false);
            }
            VideoView videoView = m_iVideoManagerLayout.GetSelectPlayer();
            if (videoView == null) {
                return;
            }
            videoView.setRenderModel(renderMode);
            Logger.log("CGFISH", "ViewManagerLayout ResetFishState setRenderModel = " + 0);
            videoView.setAutoCruise((Boolean) iv_cruise_f.getTag());
        } else {
            tv_fishType.setText(fishType);
            selectIV.setImageResource(resId);
            if (renderMode == 5) {
                m_MainViewParent.setVrMode(true);
            } else {
                m_MainViewParent.setVrMode(false);
            }
            VideoView videoView = m_iVideoManagerLayout.GetSelectPlayer();
            if (videoView == null) {
                return;
            }
            videoView.setRenderModel(renderMode);
            Logger.log("CGFISH", "ViewManagerLayout ResetFishState setRenderModel = " + 0);
            videoView.setAutoCruise((Boolean) iv_cruise.getTag());
        }
    }

    /**
     * Inflates a new panel and popup on every call.
     */
    private void showOrCloseFishEyeControlUIForFullScreen() {
        Logger.log("LiveViewLayout", "ShoworCloseFishEyeControlUI info in");

        View pupLayout = LayoutInflater.from(getContext()).inflate(R.layout.view_fish_eye_ctrl_p, null);

        fishCtlUIClickListener_f = new FishCtlUIClickListener(true);
        initFishCtlUI(pupLayout, true);
        initFishCtlListener(true);

        pupLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, iColorOperationHeight));

        // The popup width is two thirds of iColorOperationHeight, using integer division. For
        // example, 300 gives 200. The height is the full screen height.
        fishEyeCtrl_popwindow = new PopupWindow(pupLayout,
                    iColorOperationHeight * 2/3, GlobalUnit.m_iScreenHeight);
        // A transparent background lets touches outside close the popup.
        fishEyeCtrl_popwindow.setBackgroundDrawable(new ColorDrawable(0));
        fishEyeCtrl_popwindow.setOutsideTouchable(true);
        fishEyeCtrl_popwindow.setTouchable(true);
        fishEyeCtrl_popwindow.showAtLocation(layout_2, Gravity.RIGHT, 0, 0);
        fishEyeCtrl_popwindow.setOverlapAnchor(true);
    }

    // 切换播放窗口
    private void onPlayChannelSwitch() {
        if (GlobalUnit.m_iLaunchSetIndex == 0) {
            ShowVideoArea(1);
        } else if (GlobalUnit.m_iLaunchSetIndex == 2) {
            if (GlobalUnit.m_strPreviewDeviceSelectAddr.equals("") == false) {
                PlayDeviceCHOne(GlobalUnit.m_strPreviewDeviceSelectAddr);
                m_strPreviewAddress = GlobalUnit.m_strPreviewDeviceSelectAddr;
            }
        } else if (GlobalUnit.m_iLaunchSetIndex == 3) {
            GlobalUnit.m_GlobalItem.RestoreDefaultChannelsAndPosition();
            ArrayList<DeviceItem> ldi = GlobalUnit.GetDefaultChanne();
            // The display mode is kept at least 1, so a window layout always exists.
            if (GlobalUnit.m_iDisPlayMode <= 0)
                GlobalUnit.m_iDisPlayMode = 1;
            ShowVideoArea(GlobalUnit.m_iDisPlayMode);

            // The video area is laid out before this check, but the channels are only placed when
            // the manager exists.
            if (m_iVideoManagerLayout == null)
                return;
            DeviceItem deviceItem;
            VideoView videoView;
            for (int i = 0; i < ldi.size(); i++) {
                deviceItem = ldi.get(i);
                // Channel -1 marks an unused entry. Positions 16 and above are skipped.
                if (deviceItem.m_iChannel != -1 && deviceItem.m_iPosition < 16) {
                    videoView = m_iVideoManagerLayout.GetVideoViewByIndex(deviceItem.m_iPosition);
                    if (videoView != null) {
                        videoView.setPlayerIndex(deviceItem.m_iChannel);
                        videoView.setServerAddress(deviceItem.m_strServerAddress);
                        videoView.setServerName(deviceItem.m_strServerName);
                        videoView.showProgressBarOrAddBtn(true);
                        videoView.SetupLayout();
                    }
                }
            }
        }
    }

    /**
     * With no player or server client, the button shows the idle icon.
     */
    private void showRecorderBtnWithState() {
        VideoView videoView = m_iVideoManagerLayout.GetSelectPlayer();
        if (videoView == null || videoView.getServerClient() == null) {
            // 设置按钮状态为初始状态
            if (m_btnRecorder != null)
                m_btnRecorder.setBackgroundResource(R.drawable.recordwhite);
            return;
        }
        if (videoView.getRecorderState()) { // 录制
            if (m_btnRecorder != null)
                m_btnRecorder.setBackgroundResource(R.drawable.record_themecolor);
        } else {
            if (m_btnRecorder != null)
                m_btnRecorder.setBackgroundResource(R.drawable.recordwhite);
        }
    }

    /**
     * Toggles recording on the selected player. It does nothing without a server client or while
     * the player is not decoding.
     */
    private void startOrStopRecorder() {
        String filePath = "";
        VideoView videoView = m_iVideoManagerLayout.GetSelectPlayer();
        if (videoView == null || videoView.getServerClient() == null)
            return;
        if (!videoView.GetDecodeState())
            return;
        if (videoView.getRecorderState()) { // 当前正在录制

            if (m_btnRecorder != null)
                m_btnRecorder.setBackgroundResource(R.drawable.recordwhite);
            if (mScreenRecorderView != null) {
                mScreenRecorderView.setBackgroundResource(R.drawable.recordwhite);
            }
            // Stopping passes no path. Both record buttons return to the idle icon.
            videoView.setRecorderState(null, false);
            ToastUtil.show(m_MainViewParent, getResources().getString(R.string.Information_Recording_finish), 1);
        } else {
            // 开始录制
            if (m_btnRecorder != null)
                m_btnRecorder.setBackgroundResource(R.drawable.record_themecolor);
            if (mScreenRecorderView != null) {
                mScreenRecorderView.setBackgroundResource(R.drawable.record_themecolor);
            }

            // A file path is only built when recording starts.
            filePath = FilePathBuilder.buildFilePath(getContext(), true, "Recorder", "Recorder");
            videoView.setRecorderState(filePath, true);

            ToastUtil.show(m_MainViewParent, getResources().getString(R.string.Information_Recording), 1);
        }
    }

    // =================================function================================
    private void restToolsViewTimer() {
        // 重新设置按钮定时器
        m_handler.removeMessages(1022);
        // Removing any pending 1022 message first keeps a single timer. Each call restarts the
        // 5000 ms countdown.
        m_handler.sendEmptyMessageDelayed(1022, 5000L);
    }
}
