package com.beldevo.network;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsoluteLayout;
import android.widget.TextView;
import com.zalvoto.b_tvt_live.R;
import com.zalvoto.f_tvt_log.Logger;
import com.beldevo.configure.moudle.PTZControlLayoutCallback;
import com.beldevo.configure.moudle.PTZControlLayoutForLive;
import com.beldevo.other.AbsoluteLayoutInterface;
import com.beldevo.other.DeviceItem;
import com.beldevo.other.LiveListItemListener;
import com.beldevo.other.ServerListAdapter;
import com.beldevo.other.VideoManaCallback;
import com.beldevo.platform.TypeCheck;
import com.beldevo.skin.AbsoluteLayoutWithClickEffect;
import com.beldevo.skin.BaseAbsoluteLayout;
import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

@SuppressLint("NewApi")
public class LiveViewLayout
        extends BaseAbsoluteLayout
        implements ServerInterface, GestureDetector.OnDoubleTapListener, ServerListViewLayout2.ServerListViewInterface,
                                                 AbsoluteLayoutInterface,
                                                 LiveListItemListener, VideoManaCallback, PTZControlLayoutCallback {
    AbsoluteLayout m_layoutTitle;
    private AbsoluteLayout mScreenRecorderLayout;

    private int iTitleHeight;
    private int iServerListWidthOfFS;
    private int iOperationBackHeight;
    private int iColorOperationHeight;

    private AbsoluteLayout m_layoutCaptureBtn;
    private AbsoluteLayout m_layoutStreamBtn;
    private AbsoluteLayout m_layoutIPCTalkBtn;

    private TextView mScreenRecorderView;

    private AbsoluteLayout m_layoutPTZ;

    private AbsoluteLayout m_layoutEnterFS;

    private AbsoluteLayout m_layoutFishEyeBtn;

    boolean m_bTalkPlaying;

    private AbsoluteLayout m_pToolsLayout;

    private ReentrantLock m_bCanRequestTalkLock;
    private boolean m_bCanRequestTalk;

    private DeviceItem m_CurDeviceItem;

    private AbsoluteLayoutWithClickEffect m_btnSegModelConfigLayout;

    private AbsoluteLayoutWithClickEffect m_AudiolayoutFS;
    private AbsoluteLayoutWithClickEffect m_PTZlayoutFS;
    private AbsoluteLayoutWithClickEffect m_FishEyelayoutFS;
    private int m_iListType;

    private ServerListAdapter m_ContentListAdapter;

    private AbsoluteLayout m_ModelUIEntireLayout, m_ListUIEntireLayout;

    private int m_iHDistance; // 布局中传输类通道切换之间的间距
    private int m_iModelBtnWidth, m_iFuncButtonHeight;

    private AbsoluteLayout mChannelTalkLayout;  //通道对讲布局

    private AbsoluteLayout mScreenshotLayout;  //手机截屏布局

    private VideoManagerLayout m_iVideoManagerLayout;

    private TextView m_tvModeOne;
    private TextView m_tvModeFour;
    private TextView m_tvModeNine;
    private TextView m_tvModeSixteen;
    private TextView m_tvModeTwo;
    private TextView m_tvModeSix;
    private TextView m_tvModeEight;
    private TextView m_tvModeThirteen;
    private Animation m_animModeOne;
    private Animation m_animModeFour;
    private Animation m_animModeNine;
    private Animation m_animModeSixteen;
    private Animation m_animModeTwo;
    private Animation m_animModeSix;
    private Animation m_animModeEight;
    private Animation m_animModeThirteen;
    private Animation m_animModeOneOut;
    private Animation m_animModeFourOut;
    private Animation m_animModeNineOut;
    private Animation m_animModeSixteenOut;
    private Animation m_animModeTwoOut;
    private Animation m_animModeSixOut;
    private Animation m_animModeEightOut;
    private Animation m_animModeThirteenOut;

    private Animation m_animModeOneFS;
    private Animation m_animModeFourFS;
    private Animation m_animModeNineFS;
    private Animation m_animModeSixteenFS;
    private Animation m_animModeTwoFS;
    private Animation m_animModeSixFS;
    private Animation m_animModeEightFS;
    private Animation m_animModeThirteenFS;
    private Animation m_animModeOneOutFS;
    private Animation m_animModeFourOutFS;
    private Animation m_animModeNineOutFS;
    private Animation m_animModeSixteenOutFS;
    private Animation m_animModeTwoOutFS;
    private Animation m_animModeSixOutFS;
    private Animation m_animModeEightOutFS;
    private Animation m_animModeThirteenOutFS;

    private AbsoluteLayout m_ButtonOnVideoLayout;

    private PTZControlLayoutForLive m_PTZControlLayoutForLive;

    ServerBase m_TalkServerClient;
    private boolean m_bCurIPCTalk;
    private int m_iCurIPCTalkChannel;

    private ServerListViewLayout2 m_pServerList;

    public Handler m_handler;

    @Override
    public void ReplyDeviceData(int iCmdIndex, byte[] pBuf, int iLen) {
        // 4099 and 4098 are handled the same way and differ only in the list they fill. This one
        // refreshes the PTZ cruise list. The request is ignored unless there is a current device
        // with a server client and the PTZ panel exists.
        if (iCmdIndex == 4099) {
            if (m_CurDeviceItem == null || m_CurDeviceItem.m_ServerClient == null
                    || m_PTZControlLayoutForLive == null) {
                return;
            }
            // Only RSU-type servers carry platform cruise and preset data. Replies from any other
            // server type are dropped.
            if (m_CurDeviceItem.m_ServerClient.getServerType()
                    == TypeCheck.GetRSUTypeValue()) {
                // -1 is passed as the channel when there is no video manager, so nothing is ever
                // selected from it.
                int iChannel = -1;
                if (m_iVideoManagerLayout != null) {
                    iChannel = m_iVideoManagerLayout.GetSelectPlayerChannel();
                }
                m_PTZControlLayoutForLive
                        .setCruiseList(m_CurDeviceItem.m_ServerClient.GetPlatformCruiseInfo(iChannel));
            }
        } else if (iCmdIndex == 4098) {
            if (m_CurDeviceItem == null || m_CurDeviceItem.m_ServerClient == null
                    || m_PTZControlLayoutForLive == null) {
                return;
            }
            if (m_CurDeviceItem.m_ServerClient.getServerType()
                    == TypeCheck.GetRSUTypeValue()) {
                int iChannel = -1;
                if (m_iVideoManagerLayout != null) {
                    iChannel = m_iVideoManagerLayout.GetSelectPlayerChannel();
                }
                m_PTZControlLayoutForLive
                        .setPresetList(m_CurDeviceItem.m_ServerClient.GetPlatformPresetInfo(iChannel));
            }
        }
    }

    // 发起所有实况请求
    public void RequestAllLive() {

        if (m_iVideoManagerLayout == null) {
            return;
        }
        // Null entries in the player list are skipped. Each remaining device gets one request with
        // its own channel list and address.
        ArrayList<DeviceItem> list = m_iVideoManagerLayout.getPlayerDevice();
        for (int i = 0; i < list.size(); i++) {
            DeviceItem temp = list.get(i);
            if (temp != null) {
                requestLive(temp.m_ServerClient, temp.m_iPlayCHList,
                        temp.m_strServerAddress);
            }
        }
    }

    void RequestIFrame(ServerBase pServer, int iChannel) {
        // A null server is ignored, so callers may pass an unconnected slot.
        if (pServer != null)
            pServer.requestIFrame(iChannel);
    }

    // 回复对讲的申请权限的结果
    @Override
    public void RequestTalkResult(boolean bResult, String strAddress, int errCode) {

        // Results for any other server are ignored. m_TalkServerClient must already be set when
        // this arrives, because it is dereferenced without a check.
        if (!m_TalkServerClient.m_strServerAddress.equals(strAddress))
            return;

        // The flag is reset under the lock whether the request succeeded or failed, so a new talk
        // request is allowed after either outcome.
        m_bCanRequestTalkLock.lock();
        m_bCanRequestTalk = true;
        m_bCanRequestTalkLock.unlock();
        if (bResult) {
            // 权限已经申请成功,准备 开始申请 对讲数据, 设置正在聊天开启
            m_handler.sendEmptyMessage(1007);
            m_handler.sendEmptyMessage(1009);
        } else {
            // 权限申请失败
            DeviceItem temp = GlobalUnit.m_GlobalItem.getDeviceItem(
                    strAddress, true);

            // 收到错误消息以后,如果正在聊天,重启聊天
            if (temp != null && m_bTalkPlaying) {
                // If talk was already playing, it is restarted on the same server, channel and IPC
                // mode that were in use.
                talk(temp.m_ServerClient, m_bCurIPCTalk, m_iCurIPCTalkChannel);
            }

            // 1008 carries the error code in arg1 for the handler.
            Message msg = m_handler.obtainMessage();
            msg.what = 1008;
            msg.arg1 = errCode;
            m_handler.sendMessage(msg);
        }
    }

    // 返回实况浏览
    void ReturnToLive(boolean bStartLive) {
        // 显示实况播放界面的组件
        if (m_iVideoManagerLayout != null) {
            m_iVideoManagerLayout.setVisibility(View.VISIBLE);
        }

        if (m_MainViewParent != null) {
            // Restores sensor-driven rotation when returning to live view.
            m_MainViewParent.requestOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }

    }

    @Override
    public void ServerListView_ReleaseAllResource() {
        BackgroundReleaseAllResource();
    }


    // 验证获取当前的设备
    public void SetCurrentDevice() {

        // With more than one device, the current device follows the selected player. With none
        // selected, the address is cleared and the port falls back to 6003. With exactly one
        // device, it is always that device. With no devices, m_CurDeviceItem keeps its previous
        // value.
        if (m_pServerList.getDeviceCount() > 1) {
            VideoView temp = null;
            if (m_iVideoManagerLayout != null) {
                temp = m_iVideoManagerLayout.GetSelectPlayer();
            }
            if (temp != null && temp.getServerClient() != null) {
                GlobalUnit.m_strServerAddress = temp.getServerClient().m_strServerAddress;
            } else {
                GlobalUnit.m_strServerAddress = "";
                GlobalUnit.m_iServerPort = 6003;
            }
            m_CurDeviceItem = GlobalUnit.m_GlobalItem.getCurrentDevice();
        } else {
            if (GlobalUnit.m_GlobalItem.getDeviceList().size() == 1) {
                m_CurDeviceItem = (DeviceItem) GlobalUnit.m_GlobalItem.getDeviceList().get(0);

            }
        }
    }

    public void ShowBtnOnVideoTimer(boolean bEnterFS, boolean bTalk, boolean bPTZ, boolean bCapture, boolean bVideo,
                                    boolean bFish, boolean bEnterFSBtn, final boolean bstartTimer) {
        if (m_ButtonOnVideoLayout == null) {
            AddButtonOnVideo();

        }
        // All optional buttons are hidden first. Only the ones that qualify below are shown again
        // and stacked.
        VideoView cVideoShow = m_iVideoManagerLayout.GetSelectPlayer();
        m_layoutEnterFS.setVisibility(View.INVISIBLE);
        m_layoutIPCTalkBtn.setVisibility(View.INVISIBLE);
        m_layoutPTZ.setVisibility(View.INVISIBLE);
        m_layoutFishEyeBtn.setVisibility(View.INVISIBLE);
        showRecorderBtnWithState();
        Logger.log("LiveViewLayout", "ShowBtnOnVideoTimer getDecodeThreadRunning: " + cVideoShow.getDecodeThreadRunning());

        m_layoutCaptureBtn.setVisibility(View.VISIBLE);
        m_layoutStreamBtn.setVisibility(View.VISIBLE);
        // Buttons are stacked from this slot downward, one stride (button height plus two gaps)
        // per visible button. For example, a height of 40 and a gap of 5 give a stride of 50, so
        // the slots are 300, then 250, then 200.
        int top = (m_iFuncButtonHeight + m_iHDistance * 2) * 6;

        if (bPTZ) {
            // The stream button gives way whenever PTZ is requested.
            m_layoutStreamBtn.setVisibility(View.INVISIBLE);
        }

        if (bEnterFSBtn) {
            m_layoutEnterFS.setVisibility(View.VISIBLE);
            SetViewAbsLayoutParams(m_layoutEnterFS, -1, -1, top, -1);
            top -= (m_iFuncButtonHeight + m_iHDistance * 2);
        }

        // The fish-eye and IPC talk buttons depend on the selected channel's capabilities, not on
        // the caller's flags.
        if (cVideoShow != null && cVideoShow.getServerClient() != null &&
                cVideoShow.getServerClient().GetChannelSupportFish(cVideoShow.getPlayerIndex())) {
            m_layoutFishEyeBtn.setVisibility(View.VISIBLE);
            SetViewAbsLayoutParams(m_layoutFishEyeBtn, -1, -1, top, -1);
            top -= (m_iFuncButtonHeight + m_iHDistance * 2);
        }
        if (cVideoShow != null && cVideoShow.getServerClient() != null &&
                cVideoShow.getServerClient().GetChannelSupportIPCTalk(cVideoShow.getPlayerIndex())) {
            m_layoutIPCTalkBtn.setVisibility(View.VISIBLE);
            SetViewAbsLayoutParams(m_layoutIPCTalkBtn, -1, -1, top, -1);
            top -= (m_iFuncButtonHeight + m_iHDistance * 2);
        }

        // PTZ takes the last slot, so top is not advanced after it.
        if (bPTZ) {
            m_layoutPTZ.setVisibility(View.VISIBLE);
            SetViewAbsLayoutParams(m_layoutPTZ, -1, -1, top, -1);
        }

        // If the bar is already showing, the hide timer restarts at once. Otherwise the bar slides
        // in and the timer restarts only when the animation ends, so it cannot hide mid-animation.
        if (m_ButtonOnVideoLayout.getVisibility() == View.VISIBLE) {

            m_ButtonOnVideoLayout.bringToFront();
            if (bstartTimer) {
                resetBtnOnVideoTimer();
            }

        } else {
            Animation anim = AnimationUtils.loadAnimation(this.getContext(),
                    R.anim.right_in);
            anim.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation arg0) {

                }

                @Override
                public void onAnimationRepeat(Animation arg0) {

                }

                @Override
                public void onAnimationEnd(Animation arg0) {
                    if (bstartTimer) {
                        resetBtnOnVideoTimer();
                    }
                }

            });
            m_ButtonOnVideoLayout.startAnimation(anim);
            m_ButtonOnVideoLayout.setVisibility(VISIBLE);
            m_ButtonOnVideoLayout.bringToFront();
        }
    }

    // 打开或者关闭列表界面
    void ShowOrCloseListUI(int iListType) {

        /**
         * 列表打开和关闭 流程: 点击右边按钮,如果可见,则 隐藏,如果隐藏则根据iListType 显示
         */
        if (m_ListUIEntireLayout != null
                && m_ListUIEntireLayout.getVisibility() == View.VISIBLE) {
            // Closing resets the list type to 1, whatever type was open.
            m_ListUIEntireLayout.setVisibility(View.INVISIBLE);
            m_iListType = 1;
        } else {

            // In landscape the tools view is hidden before the list is shown over it.
            if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                HideToolsView();

            }

            if (m_ListUIEntireLayout != null) {
                m_ListUIEntireLayout.setVisibility(View.VISIBLE);
                m_ListUIEntireLayout.bringToFront();
            }

            // The data is loaded before the adapter switches mode and refreshes, so the refresh
            // shows the new list.
            getListData(iListType);

            m_iListType = iListType;

            m_ContentListAdapter.setListModeAndRefresh(iListType);

        }
    }

    // 显示或者隐藏分割信息
    void ShowOrCloseModelUI(boolean bAnimation) {
        boolean isFullScreen = false;
        // Animations are rebuilt on every call to match the current orientation.
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isFullScreen = true;
            InitLandscapeAnimation();
        } else {
            isFullScreen = false;
            InitPortraitAnimation();
        }

        if (m_ModelUIEntireLayout.getVisibility() == View.VISIBLE) {

            if (isFullScreen) {
                m_tvModeOne.startAnimation(m_animModeOneOutFS);
                m_tvModeFour.startAnimation(m_animModeFourOutFS);
                m_tvModeNine.startAnimation(m_animModeNineOutFS);
                m_tvModeSixteen.startAnimation(m_animModeSixteenOutFS);
                // The four extra split buttons only play their exit animation if they are
                // currently shown.
                if (m_tvModeTwo.getVisibility() == View.VISIBLE) {
                    m_tvModeTwo.startAnimation(m_animModeTwoOutFS);
                    m_tvModeSix.startAnimation(m_animModeSixOutFS);
                    m_tvModeEight.startAnimation(m_animModeEightOutFS);
                    m_tvModeThirteen.startAnimation(m_animModeThirteenOutFS);
                }

            } else {
                m_tvModeOne.startAnimation(m_animModeOneOut);
                m_tvModeFour.startAnimation(m_animModeFourOut);
                m_tvModeNine.startAnimation(m_animModeNineOut);
                m_tvModeSixteen.startAnimation(m_animModeSixteenOut);
                if (m_tvModeTwo.getVisibility() == View.VISIBLE) {
                    m_tvModeTwo.startAnimation(m_animModeTwoOut);
                    m_tvModeSix.startAnimation(m_animModeSixOut);
                    m_tvModeEight.startAnimation(m_animModeEightOut);
                    m_tvModeThirteen.startAnimation(m_animModeThirteenOut);
                }
            }
            // The config button's checked state mirrors whether the split panel is being opened or
            // closed.
            m_btnSegModelConfigLayout.setChecked(false);
        } else {
            m_btnSegModelConfigLayout.setChecked(true);
            m_ModelUIEntireLayout.setVisibility(View.VISIBLE);
            m_ModelUIEntireLayout.bringToFront();
            m_tvModeTwo.setVisibility(View.VISIBLE);
            m_tvModeSix.setVisibility(View.VISIBLE);
            m_tvModeEight.setVisibility(View.VISIBLE);
            m_tvModeThirteen.setVisibility(View.VISIBLE);

            if (isFullScreen) {
                // The space left after two buttons is split into three equal gaps. For example, a
                // width of 300 with 60-wide buttons gives gaps of 60. Landscape uses the server
                // list width and sets the fourth parameter; portrait uses the operation height and
                // sets the fifth.
                int iSpace = (iServerListWidthOfFS - m_iModelBtnWidth * 2) / 3;
                SetViewAbsLayoutParams(m_tvModeOne, -1, -1, iSpace, -1);
                SetViewAbsLayoutParams(m_tvModeFour, -1, -1, iSpace, -1);
                SetViewAbsLayoutParams(m_tvModeNine, -1, -1, iSpace, -1);
                SetViewAbsLayoutParams(m_tvModeSixteen, -1, -1, iSpace, -1);
                m_tvModeOne.startAnimation(m_animModeOneFS);
                m_tvModeFour.startAnimation(m_animModeFourFS);
                m_tvModeNine.startAnimation(m_animModeNineFS);
                m_tvModeSixteen.startAnimation(m_animModeSixteenFS);
                m_tvModeTwo.startAnimation(m_animModeTwoFS);
                m_tvModeSix.startAnimation(m_animModeSixFS);
                m_tvModeEight.startAnimation(m_animModeEightFS);
                m_tvModeThirteen.startAnimation(m_animModeThirteenFS);
            } else {
                int iSpace = (iColorOperationHeight - m_iModelBtnWidth * 2) / 3;
                SetViewAbsLayoutParams(m_tvModeOne, -1, -1, -1, iSpace);
                SetViewAbsLayoutParams(m_tvModeFour, -1, -1, -1, iSpace);
                SetViewAbsLayoutParams(m_tvModeNine, -1, -1, -1, iSpace);
                SetViewAbsLayoutParams(m_tvModeSixteen, -1, -1, -1, iSpace);
                m_tvModeOne.startAnimation(m_animModeOne);
                m_tvModeFour.startAnimation(m_animModeFour);
                m_tvModeNine.startAnimation(m_animModeNine);
                m_tvModeSixteen.startAnimation(m_animModeSixteen);
                m_tvModeTwo.startAnimation(m_animModeTwo);
                m_tvModeSix.startAnimation(m_animModeSix);
                m_tvModeEight.startAnimation(m_animModeEight);
                m_tvModeThirteen.startAnimation(m_animModeThirteen);
            }

        }
    }

    public void ShowToolsViewTimer() {

        VideoView cVideoShow = null;

        // This runs first so m_CurDeviceItem is current before the PTZ check below.
        SetCurrentDevice();

        cVideoShow = m_iVideoManagerLayout.GetSelectPlayer();
        boolean bShowTalk = false;
        if (m_iVideoManagerLayout != null) {
            if (cVideoShow.getAudioState()) {
                m_AudiolayoutFS.setChecked(true);
            }

            if (cVideoShow != null && cVideoShow.getServerClient() != null &&
                    cVideoShow.getServerClient()
                            .GetChannelSupportIPCTalk(cVideoShow.getPlayerIndex())) {

                bShowTalk = true;
            }

            //因为如果切换映像没有更新,所以在每次显示的时候 更新鱼眼 标示
            DeviceItem temp = null;
            VideoView video = m_iVideoManagerLayout.GetSelectPlayer();
            if (video != null) {
                temp = GlobalUnit.m_GlobalItem.getDeviceItem(video.getServerAddress(), true);
                if (temp != null) {
                    if (temp.m_ServerClient.GetChannelSupportFish(video.getPlayerIndex())) {
                        if (m_FishEyelayoutFS != null) {
                            // Re-applying the current checked state restores the normal icon after
                            // an earlier switch may have left the disabled one.
                            m_FishEyelayoutFS.setChecked(m_FishEyelayoutFS.isChecked());
                        }
                    } else {
                        if (m_FishEyelayoutFS != null) {
                            m_FishEyelayoutFS.setIconResource(
                                    R.drawable.fish_eye_disable);
                        }
                    }
                }

                // PTZ stays enabled only in display mode 1, on a known device whose selected
                // channel supports PTZ. In every other case its icon is set to disabled.
                if (m_iVideoManagerLayout.GetDisplayMode() == 1
                        && m_CurDeviceItem != null) {

                    if (temp != null) {
                        ServerBase server = video.getServerClient();
                        boolean isPtzSuport = server != null && server.GetChannelSupportPtz(video.getPlayerIndex());
                        if (isPtzSuport) {
                            if (m_PTZlayoutFS != null) {
                                m_PTZlayoutFS.setChecked(m_PTZlayoutFS.isChecked());
                            }
                        } else {
                            if (m_PTZlayoutFS != null) {
                                m_PTZlayoutFS.setIconResource(
                                        R.drawable.ptz_disable);
                            }
                        }

                    }
                } else {
                    if (m_PTZlayoutFS != null) {
                        m_PTZlayoutFS.setIconResource(
                                R.drawable.ptz_disable);
                    }
                }
            }
        }

        // The tools timer is cancelled before the views are shown and 1022 is posted again at the
        // end.
        CancelToolsViewTimer();

        m_pToolsLayout.setVisibility(View.VISIBLE);
        m_pToolsLayout.bringToFront();
        m_layoutTitle.setVisibility(View.VISIBLE);
        m_layoutTitle.bringToFront();

        // At most one side button (talk) is laid out, so the count is 0 or 1.
        int iButtonNumber = bShowTalk ? 1 : 0;
        int iVideoSize = mChannelTalkLayout.getLayoutParams().height;

        int iYpoint = (GlobalUnit.m_iScreenHeight - iVideoSize - iOperationBackHeight - iTitleHeight) / 2;
        // The free height is split into (count + 1) gaps, and the title height is added so the
        // button starts below the title. For example, a screen of 1920, size 100, bar 200 and
        // title 120 give (1920-100-200-120)/2 + 120 = 870.
        int iSpaceHeight = (GlobalUnit.m_iScreenHeight - iVideoSize * iButtonNumber
                - iOperationBackHeight - iTitleHeight) / (iButtonNumber + 1);
        iSpaceHeight += iTitleHeight;
        SetViewAbsLayoutParams(mChannelTalkLayout, iVideoSize, iVideoSize, m_iHDistance,
                iSpaceHeight);
        if (bShowTalk) {
            mChannelTalkLayout.setVisibility(View.VISIBLE);
            mChannelTalkLayout.bringToFront();
        } else {
            mChannelTalkLayout.setVisibility(View.GONE);
        }

        // 正在解码播放时才显示截图和录像按钮
        if (cVideoShow.GetDecodeState() && cVideoShow.getDecodeThreadRunning()) {

            Logger.log("LiveViewLayout", "截图图标显示,getPlayVideoState:"
                    + cVideoShow.getDecodeThreadRunning());
            mScreenshotLayout.setVisibility(View.VISIBLE);
            mScreenshotLayout.bringToFront();

            mScreenRecorderLayout.setVisibility(View.VISIBLE);
            mScreenRecorderLayout.bringToFront();
            // The record icon shows the theme colour while the selected player is recording, and
            // white otherwise.
            if (m_iVideoManagerLayout != null &&
                    m_iVideoManagerLayout.GetSelectPlayer() != null &&
                    m_iVideoManagerLayout.GetSelectPlayer().getRecorderState()) {
                mScreenRecorderView.setBackgroundResource(R.drawable.record_themecolor);
            } else {
                mScreenRecorderView.setBackgroundResource(R.drawable.recordwhite);
            }
        } else {
            mScreenshotLayout.setVisibility(View.GONE);
            mScreenRecorderLayout.setVisibility(View.GONE);

        }
        // 1022 fires 10 seconds after the tools view is shown.
        m_handler.sendEmptyMessageDelayed(1022, 10000L);
    }
}
