package com.beldevo.network;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.zalvoto.b_tvt_live.R;
import com.zalvoto.f_tvt_db.bean.GUID;
import com.zalvoto.f_tvt_log.Logger;
import com.beldevo.configure.moudle.PTZControlLayoutCallback;
import com.beldevo.configure.moudle.PTZControlLayoutForLive;
import com.beldevo.other.AbsoluteLayoutInterface;
import com.beldevo.other.DeviceItem;
import com.beldevo.other.LiveListItemListener;
import com.beldevo.other.VideoManaCallback;
import com.beldevo.platform.NetProtocolDefine_ForNVMS;
import com.beldevo.skin.BaseAbsoluteLayout;
import com.beldevo.skin.TalkLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Live view screen. It coordinates the video grid, the server list, PTZ, talk, audio, recording
 * and fullscreen button layout, and reacts to channel connect and add/remove events from servers.
 */
@SuppressLint("NewApi")
public class LiveViewLayout extends BaseAbsoluteLayout implements
        ServerInterface, GestureDetector.OnDoubleTapListener,
        ServerListViewLayout2.ServerListViewInterface,
        AbsoluteLayoutInterface, LiveListItemListener, VideoManaCallback, PTZControlLayoutCallback {
    private TalkLayout m_iTalkLayout;
    private ServerListViewLayout2 m_pServerList;
    private AbsoluteLayout m_layoutEnterFS;    //右侧的进入全屏
    private AbsoluteLayout m_layoutCaptureBtn;
    private AbsoluteLayout m_layoutStreamBtn;
    private AbsoluteLayout m_layoutPTZ;
    ServerBase m_TalkServerClient;
    AbsoluteLayout layout_2;
    public boolean m_bInHideState;
    private AbsoluteLayout m_ButtonOnVideoLayout;
    private AbsoluteLayout m_pToolsLayout;
    private DeviceItem m_CurDeviceItem;
    private VideoManagerLayout m_iVideoManagerLayout;
    private TextView m_tvTitle;
    private TextView m_btnRecorder;
    private PopupWindow mTalkWindow;
    private PTZControlLayoutForLive m_PTZControlLayoutForLive;
    AbsoluteLayout m_layoutPTZControl;
    AbsoluteLayout layoutServerList;//右侧导航栏布局
    private int iOperationBackHeight;//底部操作按钮的高度，包括空白.适配全面屏
    private int iServerListWidthOfFS;//非全屏时的右侧导航栏的宽度
    private int m_iPreOrientation;
    private int m_iFuncButtonHeight;
    private int m_iHDistance;//按钮以外的空白距离
    private boolean m_bCurIPCTalk;
    boolean m_bTalkPlaying;
    boolean m_bTalkPlayingSucceed;
    public Handler m_handler;


    /**
     * Resets the record icon and tells the selected player to stop recording.
     */
    private void stopRecorder() {
        VideoView player = m_iVideoManagerLayout.GetSelectPlayer();
        // With no selected player, the record icon is not reset either.
        if (player == null) {
            return;
        }
        if (null != m_btnRecorder) {
            m_btnRecorder.setBackgroundResource(R.drawable.recordwhite);
        }

        player.setRecorderState(null, false);
    }

    /**
     * Refreshes the view showing this device channel after its connection changes. On connect it
     * requests live video, on disconnect it stops the channel and shows the device offline.
     */
    private void updateChannelConnectState(final String strAddress,
                                           final int iChannel, final boolean connectState) {
        // The view changes are posted so they run on the handler's thread rather than the
        // caller's.
        m_handler.post(new Runnable() {

            @Override
            public void run() {
                if (m_iVideoManagerLayout == null) {
                    return;
                }
                DeviceItem curItem = GlobalUnit.m_GlobalItem
                        .getDeviceItem(strAddress, true);
                if (curItem == null || curItem.m_ServerClient == null) {
                    return;
                }
                VideoView pTempVideoView = null;
                int iDisplaymode = m_iVideoManagerLayout.GetDisplayMode();
                for (int i = 0; i < iDisplaymode; i++) {
                    pTempVideoView = m_iVideoManagerLayout
                            .GetVideoViewByIndex(i);
                    pTempVideoView.setPlayVideoState(connectState);
                    if (pTempVideoView.getServerAddress() != null
                            && pTempVideoView.getServerAddress().equals(
                            strAddress)) {
                        if (pTempVideoView.getPlayerIndex() < 0) {
                            continue;
                        }
                        if (pTempVideoView.getPlayerIndex() == iChannel) {
                            // While hidden, the view is left untouched and nothing is requested,
                            // even though the channel matched.
                            if (GlobalUnit.m_bInHideState == true) {
                                return;
                            }
                            m_iVideoManagerLayout.SetVideoViewInfo(
                                    curItem.m_strServerName,
                                    curItem.m_ServerClient,
                                    pTempVideoView.getPlayerIndex(),
                                    pTempVideoView, strAddress);
                            if (connectState
                            ) {
                                requestLive(curItem.m_ServerClient,
                                        pTempVideoView, iChannel,
                                        pTempVideoView.getLiveStreamId());
                            } else {
                                if (pTempVideoView.getIPCTalkState()) {
                                    talk(curItem.m_ServerClient, true, iChannel);
                                }
                                // The channel request is stopped before the view's thread is
                                // released and its frames are emptied, and only then is the view
                                // shown as offline.
                                stopRequestChannel(pTempVideoView,
                                        curItem.m_ServerClient, iChannel, true);
                                pTempVideoView.ReleaseThread();
                                pTempVideoView.EmptyFrameList();
                                pTempVideoView.ShowDeviceOffline(true);

                            }
                            // Only the first view showing this channel is updated.
                            return;
                        }
                    }
                }
            }
        });
    }


    /**
     * Adjusts the device's channel count for an added or removed channel and clears the view that
     * was showing that channel.
     */
    private void updateChannelOperationType(String strAddress, int iChannel,
                                            int iOperationType) {
        if (m_iVideoManagerLayout == null) {
            return;
        }
        DeviceItem deviceItem = GlobalUnit.m_GlobalItem.getDeviceItem(
                strAddress, true);
        if (deviceItem == null || deviceItem.m_ServerClient == null) {
            return;
        }

        // 2: channel added, 3: channel removed
        if (iOperationType == 2) {
            // The count changes even when no view shows this channel. It is stored before the list
            // reloads, so the list shows the new count.
            deviceItem.m_iTotalChannelCount++;
        } else if (iOperationType == 3) {
            Logger.print("LiveViewLayout", "设备count：" + deviceItem.m_iTotalChannelCount);
            deviceItem.m_iTotalChannelCount--;
            Logger.print("LiveViewLayout", "设备减少1,当前设备count：" + deviceItem.m_iTotalChannelCount);
        }

        GlobalUnit.m_GlobalItem.setDeviceItem(deviceItem);

        if (m_pServerList != null) {
            m_pServerList.InitDeviceData();
        }

        // Any operation type, including ones other than 2 and 3, clears the view showing this
        // channel.
        int iDisplaymode = m_iVideoManagerLayout.GetDisplayMode();
        for (int i = 0; i < iDisplaymode; i++) {
            final VideoView iTempVideoView = m_iVideoManagerLayout.GetVideoViewByIndex(i);
            if (iTempVideoView.getServerAddress() != null
                    && iTempVideoView.getServerAddress().equals(strAddress)) {
                if (iTempVideoView.getPlayerIndex() < 0) {
                    continue;
                }
                if (iTempVideoView.getPlayerIndex() == iChannel) {
                    // The view cleanup is posted to the handler, while the channel request below
                    // is stopped on the calling thread right away.
                    m_handler.post(new Runnable() {

                        @Override
                        public void run() {
                            m_iVideoManagerLayout
                                    .CleanVideoView(iTempVideoView);
                            if (m_pServerList != null) {
                                m_pServerList.showChsView(false);
                            }
                        }

                    });
                    stopRequestChannel(iTempVideoView,
                            deviceItem.m_ServerClient, iChannel, false);
                    return;
                }
            }
        }
    }

    public void AZControlLayoutInterface_CloseAZ() {
        resetBtnOnVideoTimer();
        m_tvTitle.setText(getResources().getString(R.string.LiveView_Title));
        setTitleText();
        // The enter-fullscreen button is hidden only in landscape. In portrait its visibility is
        // left as it was.
        if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            m_layoutEnterFS.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * Dispatches toolbar button clicks by action ID.
     */
    @Override
    public void AbsoluteLayoutInterface_BtnClick(int iActionID) {
        if (iActionID == 4106) {
            Logger.print("LiveViewLayout", "AbsoluteLayoutInterface_BtnClick: show mode layout ");
            ShowOrCloseModelUI(true);
        } else if (iActionID == 4107) {
            Logger.print("LiveViewLayout", "AbsoluteLayoutInterface_BtnClick: show mode layout 全屏");
            HideToolsView();
            ShowOrCloseModelUI(true);
        } else if (iActionID == 4103) {
            if (m_iVideoManagerLayout == null) {
                return;
            }
            VideoView pVideoView = m_iVideoManagerLayout.GetSelectPlayer();
            if (pVideoView == null || pVideoView.getServerClient() == null) {
                return;
            }
            Logger.log("operation--->talk- serverAddress="
                    + pVideoView.getServerAddress());
            DeviceItem deviceItem = GlobalUnit.m_GlobalItem.getDeviceItem(
                    pVideoView.getServerAddress(), true);
            if (deviceItem != null) {
                // While talk is playing, IPC talk always gets another talk call. Device talk only
                // gets one when the talking client belongs to a different device. In both cases
                // the talk window is then closed.
                if (m_bTalkPlaying) {
                    if (m_bCurIPCTalk) {
                        talk(deviceItem.m_ServerClient, false, 0);
                    } else {
                        if (m_TalkServerClient != null && !m_TalkServerClient
                                .m_strServerAddress
                                .equals(deviceItem.m_strServerAddress)) {
                            talk(deviceItem.m_ServerClient, false, 0);
                        }
                    }
                    if (null != mTalkWindow && mTalkWindow.isShowing())
                        mTalkWindow.dismiss();
                } else {
                    talk(deviceItem.m_ServerClient, false, 0);
                }

                // The talk window is shown only when the device grants and supports audio talk and
                // the last talk attempt succeeded.
                if (!deviceItem.m_bAuthAudioTalk
                        || !deviceItem.m_bSupportTalkState) {
                    return;
                }
                if (m_TalkServerClient != null && m_TalkServerClient.GetServerAddress().equals(
                        deviceItem.m_strServerAddress)) {
                    m_iTalkLayout.setTitle(deviceItem.m_strServerName);
                }
                if (m_bTalkPlayingSucceed) {
                    if (null != mTalkWindow) {
                        // In landscape the window docks to the right and the tools hide. Otherwise
                        // it sits above the bottom operation area, raised by its height.
                        if (m_iPreOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                            mTalkWindow.showAtLocation(layout_2, Gravity.RIGHT, 0, 0);
                            HideToolsView();
                        } else {
                            mTalkWindow.showAtLocation(layout_2,
                                    Gravity.BOTTOM, 0, iOperationBackHeight);
                        }
                    }

                }
            }
        } else if (iActionID == 4102) {
            // The tools auto-hide timer restarts only if the tools are already on screen.
            if (m_pToolsLayout != null && m_pToolsLayout.getVisibility() == View.VISIBLE) {
                ShowToolsViewTimer();
            }
            if (m_iVideoManagerLayout == null) {
                return;
            }
            VideoView pVideoView = m_iVideoManagerLayout.GetSelectPlayer();
            if (pVideoView == null) {
                return;
            }
            Logger.log("operation--->audio--channel=" + pVideoView.getPlayerIndex() + ";serveraddress:" + pVideoView.getServerAddress());
            audio(pVideoView.getServerClient(), pVideoView);
        } else if (iActionID == 4099) {//退出全屏
            HideToolsView();
            m_iVideoManagerLayout.RestoreSelectVideoSize();
            // In this layout the video area is the screen width minus the right-hand server list.
            SetViewAbsLayoutParams(m_iVideoManagerLayout, GlobalUnit.m_iScreenWidth - iServerListWidthOfFS, GlobalUnit.m_iScreenHeight, 0, 0);
            m_iVideoManagerLayout.UpdateLayout(true);
            layoutServerList.setVisibility(View.VISIBLE);
            layoutServerList.bringToFront();
            HideButtonOnVideo(false);
            // This places the button strip at the right end of the video area as seven slots of (2
            // * gap + button) each. With screen 2000, list 400, gap 10 and button 60, x = 2000 -
            // 400 - 80 * 7 = 1040.
            SetViewAbsLayoutParams(m_ButtonOnVideoLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, GlobalUnit.m_iScreenWidth - iServerListWidthOfFS - (m_iHDistance * 2 + m_iFuncButtonHeight) * 7, 0);
            m_layoutEnterFS.setVisibility(View.VISIBLE);
            m_layoutCaptureBtn.setVisibility(View.GONE);
            m_layoutStreamBtn.setVisibility(View.GONE);
            m_ButtonOnVideoLayout.setVisibility(View.VISIBLE);
            m_ButtonOnVideoLayout.bringToFront();
        } else if (iActionID == 4147) {//远程回放（全屏）
            Logger.log("operation--->CLICK_REMOTE_PB_FS");
            DeviceItem deviceItem = GetSelectPlayer();
            // Resources are released before the null checks, so they are freed even when playback
            // cannot start.
            BackgroundReleaseAllResource();
            if (deviceItem == null || m_MainViewParent == null) {
                return;
            }
            List<Integer> Chs = new ArrayList<Integer>();
            // The channel list is zero-based, so device channel 1 becomes index 0.
            Chs.add(deviceItem.m_iChannel - 1);
            Logger.log("-----2----mServerAddress = " + deviceItem.m_strServerAddress + ",mChannelIndex = " + deviceItem.m_iChannel);
            m_MainViewParent.startRemotePlayback(deviceItem.m_strServerAddress,
                    deviceItem.m_strServerName,
                    Chs);
        } else if (iActionID == 4105) {//全屏时点击PTZ
            Logger.log("operation--->CLICK_PTZ_OF_FULLSCREEN");
            VideoView pVideoView = m_iVideoManagerLayout.GetSelectPlayer();
            if (pVideoView == null) {
                // Each early exit resets the PTZ button icon to white so it does not stay
                // highlighted.
                m_layoutPTZ.getChildAt(0).setBackgroundResource(R.drawable.ptz_white_with_shadow);
                return;
            }
            ServerBase serverClient = pVideoView.getServerClient();
            if (serverClient == null) {
                m_layoutPTZ.getChildAt(0).setBackgroundResource(R.drawable.ptz_white_with_shadow);
                return;
            }
            // Without PTZ rights for this channel, a no-authority message goes through the handler
            // and the layout is not changed.
            if (!serverClient.GetChannelPtzAuth(pVideoView.getPlayerIndex())) {
                Message msg = m_handler.obtainMessage();
                msg.what = 65554;
                msg.obj = getResources().getString(R.string.Configure_No_Authority);
                m_handler.sendMessage(msg);
                m_layoutPTZ.getChildAt(0).setBackgroundResource(R.drawable.ptz_white_with_shadow);
                return;
            }
            HideToolsView();
            m_iVideoManagerLayout.RestoreSelectVideoSize();
            SetViewAbsLayoutParams(m_iVideoManagerLayout, GlobalUnit.m_iScreenWidth - iServerListWidthOfFS, GlobalUnit.m_iScreenHeight, 0, 0);
            m_iVideoManagerLayout.UpdateLayout(true);
            HideButtonOnVideo(false);
            SetViewAbsLayoutParams(m_ButtonOnVideoLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, GlobalUnit.m_iScreenWidth - iServerListWidthOfFS - (m_iHDistance * 2 + m_iFuncButtonHeight) * 7, 0);
            m_layoutPTZ.getChildAt(0).setBackgroundResource(R.drawable.ptz_themecolor_with_shadow);
            m_layoutPTZ.setVisibility(View.VISIBLE);
            m_ButtonOnVideoLayout.setVisibility(View.VISIBLE);
            m_ButtonOnVideoLayout.bringToFront();
            this.VideoMana_PtzResponse();
        } else if (iActionID == 4148) {//多码流
            HideToolsView();
            showStreamSelectDialog();
        } else if (iActionID == 66355) {//全屏鱼眼控制
            HideToolsView();
            showOrCloseFishEyeControlUIForFullScreen();
        }
    }

    @Override
    public void AbsoluteLayoutInterface_BtnLongClick(int iActionID) {
        if (iActionID == 4106) {
            ShowOrCloseModelUI(false);
        } else if (iActionID == 4107) {
            HideToolsView();
            ShowOrCloseModelUI(false);
        }
    }

    /**
     * Turns a fling into a PTZ move for the selected channel, reversed when the reverse-direction
     * setting is on.
     */
    @Override
    public void AbsoluteLayoutInterface_Fling(int iDirection) {
        if (m_iVideoManagerLayout == null || iDirection == 0)
            return;
        // if video display mode is more than 1, not support ptz
        // operation
        int displayMode = m_iVideoManagerLayout.GetDisplayMode();
        // PTZ by fling only applies when a single video fills the grid.
        if (displayMode != 1) {
            return;
        }

        if (null == m_CurDeviceItem || null == m_CurDeviceItem.m_ServerClient) {
            return;
        }

        int curChannelIndex = m_iVideoManagerLayout.GetSelectPlayerChannel();
        if (-1 == curChannelIndex) {
            return;
        }

        // directions 5 to 8 need ptz support for 8 directions
        if (!PTZEightDirectionSupport()
                && (iDirection == 7
                || iDirection == 8
                || iDirection == 5
                || iDirection == 6)) {
            return;
        }

        //reverse user control operation
        if (GlobalUnit.m_bPtzDirection) {
            iDirection = GetReverseDirection(iDirection);
        }

        ptzOperation(iDirection);
    }

    /**
     * Sends a 3D PTZ positioning request centred on the tapped point, only while the PTZ control
     * layout is visible.
     */
    @Override
    public void AbsoluteLayoutInterface_SingleTap(MotionEvent e) {
        if (null == m_layoutPTZControl) {
            return;
        }

        if (m_layoutPTZControl.getVisibility() == View.INVISIBLE) {
            return;
        }

        if (null == m_iVideoManagerLayout) {
            return;
        }

        VideoView pVideoView = m_iVideoManagerLayout.GetSelectPlayer();
        if (pVideoView == null) {
            return;
        }
        int iChannelIndex = pVideoView.getPlayerIndex();
        if (iChannelIndex == -1) {
            return;
        }

        ServerBase clientTemp = pVideoView.getServerClient();
        if (null == clientTemp) {
            return;
        }

        GUID chIDTemp = clientTemp.GetChannelGUID(iChannelIndex);
        if (chIDTemp == null) {
            return;
        }

        int x = (int) e.getX();
        int y = (int) e.getY();
        int width = pVideoView.GetFrameWidth();
        int height = pVideoView.GetFrameHeight();
        // A zero frame size would divide by zero in the scaling below, so the tap is dropped until
        // a frame has been decoded.
        if (width == 0 || height == 0)
            return;
        int maxX = width / 2;
        int maxY = height / 2;
        // This maps the tap from view pixels to frame pixels, then to an offset from the frame
        // centre scaled to -1000..1000 with x growing right and y growing up. For example, a
        // 1920x1080 frame in a 960x540 view tapped at (720, 135) gives x 1440 and dx
        // (1440-960)*1000/960 = 500, y 270 and dy (540-270)*1000/540 = 500. Integer division
        // truncates each step.
        int xPoint = ((x * width) / pVideoView.getLayoutParams().width - maxX) * 1000 / maxX;
        int yPoint = (maxY - (y * height) / pVideoView.getLayoutParams().height) * 1000 / maxY;

        NetProtocolDefine_ForNVMS.NET_PTZ_3DCTRL_INFO stru = new NetProtocolDefine_ForNVMS.NET_PTZ_3DCTRL_INFO();
        stru.dx = xPoint;
        stru.dy = yPoint;
        stru.chID = chIDTemp;
        stru.zoom = 1;
        stru.chNO = 0;
        try {
            clientTemp.RequestControl(iChannelIndex,
                    2821,
                    stru.serialize(), NetProtocolDefine_ForNVMS.NET_PTZ_3DCTRL_INFO.GetStructSize());
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        m_PTZControlLayoutForLive.showAnimationAt(x, y);
    }

    @Override
    public void AbsoluteLayoutInterface_TouchActionUp() {
        // Lifting the finger stops any continuous PTZ movement started by a fling or hold.
        sendPtzStopCommand();
    }

    @Override
    public void AbsoluteLayoutInterface_ZoomInOrOut(boolean isZoomIn,
                                                    boolean isZoomOut) {
        if (isZoomIn) {
            ptzOperation(12);
        } else {
            ptzOperation(11);
        }
    }
}
