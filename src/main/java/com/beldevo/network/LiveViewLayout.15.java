package com.beldevo.network;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;
import com.zalvoto.b_tvt_live.R;
import com.zalvoto.f_tvt_log.Logger;
import com.beldevo.configure.moudle.PTZControlLayoutCallback;
import com.beldevo.configure.moudle.PTZControlLayoutForLive;
import com.beldevo.other.AbsoluteLayoutInterface;
import com.beldevo.other.DeviceItem;
import com.beldevo.other.LiveListItemListener;
import com.beldevo.other.VibrationHelper;
import com.beldevo.other.VideoManagerCallback;
import com.beldevo.skin.AbsoluteLayoutWithClickEffect;
import com.beldevo.skin.BaseAbsoluteLayout;
import com.beldevo.skin.SkinDimens;
import com.beldevo.skin.TalkLayout;
import java.util.ArrayList;

/**
 实时预览布局。
 包括标题栏、设备列表、视频区域（VideoManagerLayout）、功能区及云台控制等内容。
 */
@SuppressLint("NewApi")
public class LiveViewLayout extends BaseAbsoluteLayout implements ServerInterface, GestureDetector.OnDoubleTapListener, ServerListViewLayout2.ServerListViewInterface, AbsoluteLayoutInterface, LiveListItemListener, VideoManagerCallback, PTZControlLayoutCallback {
    private int m_iPreOrientation;

    private AbsoluteLayout m_ButtonOnVideoLayout;
    private AbsoluteLayout m_ListUIEntireLayout;

    private ServerListViewLayout2 m_pServerList;  //设备列表
    AbsoluteLayout layout_2;
    private TalkLayout m_iTalkLayout;
    private AbsoluteLayoutWithClickEffect m_btnAudioLayout;
    private AbsoluteLayoutWithClickEffect m_AudiolayoutFS;
    private VideoManagerLayout m_iVideoManagerLayout;//通道视频区域
    private PTZControlLayoutForLive m_PTZControlLayoutForLive;
    AbsoluteLayout m_layoutPTZControl;
    private DeviceItem m_CurDeviceItem;
    private int m_iHDistance;
    private TextView m_btnRecorder;
    public boolean m_bInHideState;
    public boolean m_bInShowHideMessageState;
    boolean m_bAudioPlaying;
    boolean m_bTalkPlaying;
    private String m_strPreviewAddress;
    private boolean m_bCurIPCTalk;
    private int m_iCurIPCTalkChannel;
    ServerBase m_TalkServerClient;
    int iAudioPlayingIndex;
    ServerBase m_AudioServerClient;
    public Handler m_handler;

    private int m_iTitleButtonHeight;

    private int iTitleHeight;
    private int iVideoPlayerHeight;//视频高度
    private int iColorOperationHeight;
    private int iOperationBackHeight;
    private int iColorOperationItemHeight;
    private int iColorSeekbarThumbHeight;
    private int m_iFuncButtonHeight;
    boolean m_bFirstRequest;
    private boolean m_bPortraitState;

    private ImageView bg;

    public void initInterface() {
        Logger.log("LiveViewLayout", "initInterface in liveviewlayout");

        // All sizes below are computed in portrait terms. In landscape the portrait size is
        // fetched and swapped if width still exceeds height, so width is the short side here.
        m_bPortraitState = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        if (!m_bPortraitState) {
            GlobalUnit.GetPortraitSize(getContext());
            if (GlobalUnit.m_iScreenWidth > GlobalUnit.m_iScreenHeight) {
                int iTemp = GlobalUnit.m_iScreenWidth;
                GlobalUnit.m_iScreenWidth = GlobalUnit.m_iScreenHeight;
                GlobalUnit.m_iScreenHeight = iTemp;
            }
        }

        // Dimensions scale from a 640 x 1136 reference; on a 1920-high screen a height value is
        // multiplied by 1920/1136. Integer division truncates each result.
        m_iTitleButtonHeight = SkinDimens.spaceP * GlobalUnit.m_iScreenHeight
                / 1136;
        iTitleHeight = SkinDimens.spaceA * GlobalUnit.m_iScreenHeight / 1136;//竖屏标题高度
        // A 720-wide screen gives a 240-high video strip.
        iVideoPlayerHeight = GlobalUnit.m_iScreenWidth / 3;//竖屏显示区域高度=1/3宽
        iOperationBackHeight = SkinDimens.spaceB * GlobalUnit.m_iScreenHeight / 1136;//操作栏高度
        iColorSeekbarThumbHeight = SkinDimens.spaceO * GlobalUnit.m_iScreenWidth / 640;//seekBar滑块按钮高度
        // This is the height left after the title, two video strips and the operation bar. It is
        // split into five rows, and the seekbar thumb is capped to one row.
        iColorOperationHeight = (GlobalUnit.m_iScreenHeight - iTitleHeight
                - iVideoPlayerHeight * 2 - iOperationBackHeight);
        iColorOperationItemHeight = iColorOperationHeight / 5;
        if (iColorOperationItemHeight < iColorSeekbarThumbHeight)
            iColorSeekbarThumbHeight = iColorOperationItemHeight;
        m_CurDeviceItem = GlobalUnit.m_GlobalItem.getCurrentDevice();

        m_iHDistance = SkinDimens.spaceT * GlobalUnit.m_iScreenWidth / 640;
        m_iFuncButtonHeight = SkinDimens.spaceO * GlobalUnit.m_iScreenHeight / 1136;

        bg = new ImageView(getContext());
        bg.setBackgroundColor(getResources().getColor(R.color.common_text));
        AbsoluteLayout.LayoutParams temp = new AbsoluteLayout.LayoutParams(GlobalUnit.m_iScreenWidth
                , GlobalUnit.m_iScreenHeight, 0, 0);
        bg.setLayoutParams(temp);
        // This is added first so later children draw above it; the title area is added near the
        // end so it sits on top.
        addView(bg);

        layout_2 = new AbsoluteLayout(getContext());
        temp = new AbsoluteLayout.LayoutParams(GlobalUnit.m_iScreenWidth, GlobalUnit.m_iScreenHeight, 0, 0);
        layout_2.setLayoutParams(temp);
        addView(layout_2);

        addServerList();
        addVideoArea();
        addFunctionArea();
        AddListUI();
        AddSegmentationModelUI();
        AddSelectStreamUI();

        addFishEyeUI();
        addPTZControl();

        addTitleArea();
        SetupVolumeUI();

        // Views are built with portrait sizes first, then the landscape size is loaded and
        // everything is laid out again.
        if (!m_bPortraitState) {
            Logger.log("jdoe liveViewlayout", "屏幕是否竖屏 ：" + m_bPortraitState);
            GlobalUnit.GetLandscapeSize(getContext());
            UpdateLayout(true);
        }
    }

    /**
     * 播放通道。
     *
     * @param strAddress   设备地址
     * @param iPlayerCount 播放的场景。
     *                     当为0且地址不为空时，播放该设备第1通道，
     *                     当为1时，播放默认通道（PlayDefaultChannels(true)），
     *                     当为2时，播放默认通道（PlayDefaultChannels(false)），
     *                     当为3时，按本地设置播放通道。
     */
    public void initPlayCHs(String strAddress, int iPlayerCount) {
        // A null address throws here. An empty address with count 0 plays nothing; counts other
        // than 1, 2 or 3 also play nothing but still sync the list below.
        if (strAddress.equals("") || iPlayerCount != 0) {
            if (iPlayerCount == 2) {
                CheckOrientation();
                PlayDefaultChannels(false);
            } else if (iPlayerCount == 1) {
                CheckOrientation();
                PlayDefaultChannels(true);
            } else if (iPlayerCount == 3) {
                Logger.log("LiveViewLayout", "initPlayCHs: first into app");// 首次进入app
                PlayChannelsByLocalSet();
            }
        } else {
            PlayDeviceCHOne(strAddress);//播放设备第1通道
            m_strPreviewAddress = strAddress;
        }

        // The device list follows the selected player only when that player holds a channel and
        // its device is logged in.
        VideoView selectPlayer = m_iVideoManagerLayout.GetSelectPlayer();
        if (selectPlayer != null && selectPlayer.getPlayerIndex() > -1) {
            Logger.log("LiveViewLayout", "initPlayCHs: in1");
            DeviceItem deviceItem = GlobalUnit.m_GlobalItem.getDeviceItem(selectPlayer.getServerName(), false);
            if (deviceItem != null && deviceItem.m_bLoginState) {
                if (m_pServerList != null) {
                    Logger.log("LiveViewLayout", "initPlayCHs: in2");
                    m_pServerList.UpdateShowServername(selectPlayer.getServerName());
                }
            }
        }
    }

    /**
     * 刷新设备列表
     * @param chooseName 要显示的设备名称
     */
    public void initServerInterfaceData(String chooseName) {
        if (m_pServerList != null) {
            m_pServerList.initServerInterfaceData();
            m_pServerList.InitDeviceData();
            m_pServerList.UpdateShowServername(chooseName);
            m_pServerList.UpdatePlatformArea();
        }

    }

    @Override
    public void onAudioData(int iServerRecvID, byte[] data, int iLength, long lPts, long lSeconds) {
        if (m_iVideoManagerLayout != null)
            m_iVideoManagerLayout.OnAudioData(iServerRecvID, data, iLength, lPts, lSeconds);
    }

    @Override
    public void onAudioDataHeader(int iServerRecvID, int iAudioFormat) {
        if (m_iVideoManagerLayout != null)
            m_iVideoManagerLayout.OnAudioDataHeader(iServerRecvID, iAudioFormat);
    }

    @Override
    public void onBaseCompleteGesturePsw(int imode, boolean bResult) {
        // Mode 2 restarts all live views whatever bResult is.
        if (imode == 2) {
            startCurLive();
        }
    }

    @Override
    public void onBaseConfigurationChanged(Configuration newConfig) {
        // Orientation is read from the current resources, not from newConfig.
        m_iPreOrientation = getContext().getResources().getConfiguration().orientation;
        Logger.log("jdoe", "onBaseConfigurationChanged: in" + m_iPreOrientation);

        UpdateLayout(m_iPreOrientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    @Override
    public void onBaseDeviceLoginStateChanged(ServerBase cBase, DeviceItem curItem, int iLoginState) {
        super.onBaseDeviceLoginStateChanged(cBase, curItem, iLoginState);
        Logger.log("LiveViewLayout", "onBaseDeviceLoginStateChanged: in");
        if (m_pServerList != null) {
            Logger.log("LiveViewLayout", "onBaseDeviceLoginStateChanged: in2");
            m_pServerList.onBaseDeviceLoginStateChanged(cBase, curItem, iLoginState);
        }

    }

    @Override
    public void onBaseDeviceManagerServerUpdate(final DeviceItem dItem, int iUpdateCode) {
        Logger.log("LiveViewLayout", "icode:" + iUpdateCode);
        if (iUpdateCode == 12304) {
            Logger.log("LiveViewLayout", "更新chanel状态");
            updateChannelConnectState(dItem.m_strServerAddress, dItem.m_iChannel, dItem.m_bCheckState);
        } else if (iUpdateCode == 12305) {
            Logger.log("LiveViewLayout", "更新chanel");
            updateChannelOperationType(dItem.m_strServerAddress, dItem.m_iChannel, dItem.m_iDeviceType);
        } else {
            if (m_pServerList != null) {
                Logger.log("LiveViewLayout", "更新域结构");
                m_pServerList.onBaseDeviceManagerServerUpdate(dItem, iUpdateCode);
            }
        }

    }

    @Override
    public void onBasePause() {
        // On pause, the playing channels and display mode are stored as defaults and backed up.
        if (m_iVideoManagerLayout != null) {
            int mode = m_iVideoManagerLayout.GetDisplayMode();
            ArrayList<DeviceItem> videoViews = GetPlayerVideoChs("");
            GlobalUnit.SetDefaultChannel(videoViews);
            GlobalUnit.m_GlobalItem.BackupDefaultChannelsAndPosition(videoViews, mode);
        }
    }

    @Override
    public void onBaseResume() {
        super.onBaseResume();
        m_bInHideState = false;
        m_bInShowHideMessageState = false;
    }

    @Override
    public void onInformation(ServerBase serverBase, int channel) {
        // Channel codes come in bands sized by the device's channel count. With a null server the
        // count stays 0, so every band is empty and only the exact codes 2, 11 and 12307 can
        // match.
        int channelsCount = 0;
        int channelsFirstStart = 131072;
        String strServerAddress = "";
        if (serverBase != null) {
            channelsCount = serverBase.GetChannelCount();
            strServerAddress = serverBase.GetServerAddress();
        }
        if (channel == 2) {
            Message msg = m_handler.obtainMessage();
            msg.obj = serverBase;
            msg.what = 36864;
            m_handler.sendMessage(msg);
        } else if (channel == 11)
            m_handler.sendEmptyMessage(65549);
        else if (channel >= channelsFirstStart && channel < channelsFirstStart + channelsCount) {
            Message msg = m_handler.obtainMessage();
            msg.what = 65555;
            // The handler gets a zero-based channel: code 131072 + 3 gives arg1 3.
            msg.arg1 = channel - channelsFirstStart;
            msg.obj = strServerAddress;
            m_handler.sendMessage(msg);
        } else if (channel >= 8961 && channel < 8961 + channelsCount) {
            Message msg = m_handler.obtainMessage();
            msg.what = 65561;
            m_handler.sendMessage(msg);
        } else if (channel > 9217 && channel <= 9217 + channelsCount) {
            // 通道已连接
            ChannelStateChanged(true, strServerAddress, channel - 9217);
        } else if (channel > 9473 && channel <= 9473 + channelsCount) {
            // 通道已断开
            ChannelStateChanged(false, strServerAddress, channel - 9473);
        } else if (channel == 12307) {
            // The message is posted rather than shown directly, so it runs on the handler's
            // thread.
            m_handler.post(new Runnable() {
                @Override
                public void run() {
                    ShowAppMsg(getContext(), getResources().getString(R.string.Configure_No_Authority));
                }
            });
        }
    }

    @Override
    public void onShakeCallback() {
        closeAllVideo();
        VibrationHelper virateHelper = new VibrationHelper();
        virateHelper.vibrate(getContext());
    }

    @Override
    public void onSystemHomeKeyClick() {
        super.onSystemHomeKeyClick();
        CloseAllPopWinAndDialog();
        if (m_iVideoManagerLayout != null) {
            m_iVideoManagerLayout.RestoreSelectVideoSize();
        }
        // This marks the view hidden; onBaseResume clears the flag.
        m_bInHideState = true;
        if (m_handler != null) {
            m_handler.sendEmptyMessage(1023);
        }
    }

    @Override
    public void onSystemReturnKeyClick() {
        super.onSystemReturnKeyClick();
        Logger.print("LiveViewLayout onKeyDown");
        if (m_MainViewParent != null) {
            m_MainViewParent = null;
        }
    }

    @Override
    public void onTalkVolume(double fVoiceNum, boolean bTalk) {
        double m_fVoiceNum = fVoiceNum;
        if (bTalk) {
            double fLowVolume = 40f;
            double fTalkVideoScacle =
                    (float) m_MainViewParent.getCurrentVolume() / m_MainViewParent.getMaxVolume();

            // This blends the mic level toward a floor of 40 as the media volume drops. Level 80
            // at volume 5 of 10 gives 80*0.5 + 40*0.5 = 60, and volume 0 always gives 40.
            m_fVoiceNum = fVoiceNum * fTalkVideoScacle + fLowVolume * (1 - fTalkVideoScacle);
        }
        m_iTalkLayout.setVolume(m_fVoiceNum);
    }

    @Override
    public void onVideoData(int iServerRecvID, Frame frame, int iLength, long lPts, boolean bKeyFrame, int iWidth, int iHeight, long lSeconds, ServerBase serverBase, int iChannel, int iVideoType, int iUnsed1, int iUnsed2) {
        // Frame delivery is serialized on this object; only video type 0 is forwarded.
        synchronized (this) {
            if (iVideoType == 0) {
                if (m_iVideoManagerLayout != null) {
                    m_iVideoManagerLayout.OnVideoData(iServerRecvID, frame, iLength, lPts, bKeyFrame, iWidth, iHeight, lSeconds, serverBase, iChannel, iVideoType, iUnsed1, iUnsed2, true);
                }
            }
        }
    }


    @Override
    public void onVideoDataFormatHead(int iServerRecvID, int iWidth, int iHeight, ServerBase serverBase, int iVideoCodec, int iChannel, int iVideoType) {
        if (serverBase != null) {
            if (m_iVideoManagerLayout != null) {
                m_iVideoManagerLayout.OnVideoDataFormatHead(iServerRecvID, iWidth, iHeight, serverBase, iVideoCodec, iChannel, iVideoType);

                // An I-frame is requested once the format is known, so decoding can start from a
                // key frame.
                RequestIFrame(serverBase, iServerRecvID);
            }
        }
    }

    public void playChannel(int channelIndex) {
        m_pServerList.playChannel(channelIndex);
    }

    public void ptzOperation(int operation) {
        DeviceItem deviceItem = m_CurDeviceItem;
        if (deviceItem == null)
            return;
        if (m_iVideoManagerLayout == null)
            return;
        int iCH = m_iVideoManagerLayout.GetSelectPlayerChannel();

        // Each channel maps to one bit, with channel 1 on bit 0, so channel 3 tests mask value 4.
        // Java takes the shift count modulo 32, so channels above 32 reuse the low bits.
        if (m_CurDeviceItem.m_bAuthPTZCtrl && (m_CurDeviceItem.m_authPTZCtrlCH & (1 << (iCH - 1))) != 0) {
            if (m_CurDeviceItem.m_ServerClient != null) {
                m_CurDeviceItem.m_ServerClient.sendPtzCommand(operation, 0, iCH, 4);
            }
        } else {
            // 提示没有权限
            //ptz 停止时,不提示没权限
            if (operation != 0)
                ShowAppMsg(getContext(), getResources().getString(R.string.Configure_No_Authority));
        }
    }

    void requestLive(ServerBase serverBase, VideoView videoPlayer, int iCH, final int requestLiveStreamId) {
        Logger.log("LiveViewLayout", "requestLive1: in id :" + requestLiveStreamId);
        if (serverBase == null)
            return;
        if (iCH < 0)
            return;
        DeviceItem deviceItem = GlobalUnit.m_GlobalItem.getDeviceItem(serverBase);
        if (deviceItem == null)
            return;
        boolean curMainCodeState = false;
        if (CheckNeedShowCodeStreamSwitch()) {
            curMainCodeState = GlobalUnit.m_bMainCodeStream;
        }

        // This is the same one-based bit test as for PTZ, but against the remote-view mask.
        // Without the right, the player shows no-authority and no stream is requested or timed.
        if (deviceItem.m_bAuthRemoteView && (deviceItem.m_authRemoteViewCH & (1 << (iCH - 1))) != 0) {
            videoPlayer.showProgressBarOrAddBtn(true);
        } else {
            videoPlayer.ShowNoAuthority(true);
            return;
        }

        videoPlayer.setPreCodeStream(curMainCodeState);

        if (serverBase != null) {
            videoPlayer.setLiveStreamId(requestLiveStreamId);
            // Only the first request after m_bFirstRequest is set carries true, and it is cleared
            // right after. The third argument false opens the stream; stopRequestChannel passes
            // true.
            serverBase.setChannel(iCH, m_bFirstRequest, false, curMainCodeState, requestLiveStreamId);
            m_bFirstRequest = false;
        }

        videoPlayer.ReceiveLiveDataTimer();
    }

    public void resetBtnOnVideoTimer() {
        if (m_handler != null) {
            // This restarts the 5-second timer. The pending message is dropped first, so repeated
            // calls leave only one, and it fires 5 s after the last call.
            m_handler.removeMessages(1025);
            m_handler.sendEmptyMessageDelayed(1025, 5000);
        }
    }

    void sendPtzStopCommand() {
        ptzOperation(0);
    }

    void showOrClosePtzControl() {
        if (m_layoutPTZControl == null)
            return;

        if (m_layoutPTZControl.getVisibility() == View.VISIBLE) {
            m_layoutPTZControl.setVisibility(View.INVISIBLE);
            // In landscape, closing the panel gives the video manager the full screen again and
            // raises it.
            if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                m_iVideoManagerLayout.RestoreSelectVideoSize();
                SetViewAbsLayoutParams(m_iVideoManagerLayout
                        , GlobalUnit.m_iScreenWidth
                        , GlobalUnit.m_iScreenHeight, 0, 0);
                m_iVideoManagerLayout.UpdateLayout(true);
                m_iVideoManagerLayout.bringToFront();
            }

        } else {
            // This refreshes m_CurDeviceItem so the panel targets the selected device. A device
            // without PTZ shows a message and the panel stays hidden.
            SetCurrentDevice();
            DeviceItem deviceItem = m_CurDeviceItem;
            if (deviceItem != null && deviceItem.m_ServerClient != null) {
                if (!deviceItem.m_bSupportPTZ) {
                    ShowAppMsg(getContext(), getResources().getString(R.string.Device_UnSupport_PTZ));
                    return;
                }
                m_PTZControlLayoutForLive.setCurDeviceItem(deviceItem);
                m_layoutPTZControl.bringToFront();
                m_layoutPTZControl.setVisibility(View.VISIBLE);


                m_PTZControlLayoutForLive.applyGestureSetting();
                m_PTZControlLayoutForLive.updateAnimation();
                m_PTZControlLayoutForLive.selectPtzButton(0);
                m_PTZControlLayoutForLive.hideBottomBar();
                // This keeps the on-video buttons above the PTZ layer just raised.
                if (m_ButtonOnVideoLayout != null)
                    m_ButtonOnVideoLayout.bringToFront();
                m_PTZControlLayoutForLive.clearAllData();
                if (m_iVideoManagerLayout != null) {
                    int iChnnel = m_iVideoManagerLayout.GetSelectPlayerChannel();
                    // Presets and cruises are requested for the selected channel after the old
                    // data is cleared.
                    m_CurDeviceItem.m_ServerClient.RequestPresetAndCruise(iChnnel);//获取视频通道的预设点和巡航
                }
            }
        }
    }

    void startCurLive() {
        RequestAllLive();
    }

    /**
     * 开启预览
     */
    void startRequestLive(String strServerUID, ServerBase server, int iCH, VideoView videoplayer, String strDeviceName, boolean isRequestAudio, int liveStreamId) {
        if (videoplayer == null)
            return;

        // This must be read before the old channel is stopped, because stopping it can run
        // stopAudio, which clears m_bAudioPlaying.
        boolean bRestartAudio = isRequestAudio ? m_bAudioPlaying : false;
        if (videoplayer.getPlayerIndex() > 0 && videoplayer.getServerClient() != null) {
            ServerBase lastServer = videoplayer.getServerClient();
            int lastCH = videoplayer.getPlayerIndex();
            stopRequestChannel(videoplayer, lastServer, lastCH, true);
            Logger.log("LiveViewLayout", "startRequestLive: 关闭预览" + lastCH);
            if (m_iVideoManagerLayout != null)
                m_iVideoManagerLayout.CleanVideoView(videoplayer, false);
        }

        // In display mode 1, an enlarged player wider than the manager is shrunk back to the
        // original size before reuse.
        if (m_iVideoManagerLayout != null && m_iVideoManagerLayout.GetDisplayMode() == 1)
            if (videoplayer.getLayoutParams().width > m_iVideoManagerLayout.getLayoutParams().width) {
                SetViewAbsLayoutParams(videoplayer, GlobalUnit.m_iVideoViewOrigWidth, GlobalUnit.m_iVideoViewOrigHeight, 0, 0);
            }

        if (m_iVideoManagerLayout != null)
            m_iVideoManagerLayout.SetVideoViewInfo(strServerUID, server, iCH, videoplayer, strDeviceName);
        Logger.log("LiveViewLayout", "startRequestLive: 打开预览：" + liveStreamId);
        requestLive(server, videoplayer, iCH, liveStreamId);

        if (bRestartAudio) {
            audio(server, null);
        }
        CheckTalkBtnShowOn(videoplayer);
    }

    void stopAudio(ServerBase server, boolean bInterface) {
        if (m_bAudioPlaying) {
            if (server != null) {
                boolean isMainCodeStream = false;
                if (CheckNeedShowCodeStreamSwitch()) {
                    isMainCodeStream = GlobalUnit.m_bMainCodeStream;
                }

                server.sendAudioCommand(iAudioPlayingIndex, false, isMainCodeStream);
            }

            // The index is reset before setAudioState, so the manager always receives 0 here.
            m_bAudioPlaying = false;
            iAudioPlayingIndex = 0;
            // Interface callers update the audio buttons directly; otherwise the update goes
            // through the handler as message 65541.
            if (bInterface) {
                if (m_btnAudioLayout != null)
                    m_btnAudioLayout.setChecked(false);
                if (m_AudiolayoutFS != null) {
                    m_AudiolayoutFS.setChecked(false);
                }

            } else {
                m_handler.sendEmptyMessage(65541);
            }
            if(m_iVideoManagerLayout != null){
                m_iVideoManagerLayout.setAudioState(server,iAudioPlayingIndex);
            }

        }
    }

    void stopCurLive() {
        if (m_AudioServerClient != null) {
            stopAudio(m_AudioServerClient, true);

        }
        // Talk is called with the server and channel the current talk session holds, and the list
        // UI is closed if it is showing.
        if (m_bTalkPlaying) {
            talk(m_TalkServerClient, m_bCurIPCTalk,
                    m_iCurIPCTalkChannel);
            if (m_ListUIEntireLayout != null && m_ListUIEntireLayout.getVisibility() == View.VISIBLE)
                ShowOrCloseListUI(0);
        }
        StopRequestAll(true);

    }

    //重置录像按钮，停止该通道的音频和预览
    void stopRequestChannel(VideoView videoParent, ServerBase server, int dwChannel, boolean bInterface) {
        if (videoParent == null)
            return;
        if (server == null)
            return;

        if (m_btnRecorder != null) m_btnRecorder.setBackgroundResource(R.drawable.recordwhite);
        videoParent.setRecorderState(null, false);

        // The recorder state is reset even for a negative channel; nothing else is done in that
        // case.
        if (dwChannel < 0)
            return;
        //关闭音频
        if (m_AudioServerClient != null && m_AudioServerClient.GetServerAddress().equals(server.GetServerAddress())) {
            // Audio stops only when it plays this exact server address and channel.
            if (iAudioPlayingIndex == dwChannel) {
                stopAudio(m_AudioServerClient, bInterface);
            }
        }
        Logger.log("LiveViewLayout", "stopRequestChannel: stop in");
        // The stop uses the code stream and stream id saved on the player at request time, so it
        // matches the stream that was opened.
        server.setChannel(dwChannel, m_bFirstRequest, true, videoParent.getPreCodeStream(), videoParent.getLiveStreamId());

    }
}
