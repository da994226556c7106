package com.beldevo.network;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsoluteLayout;
import android.widget.PopupWindow;
import com.zalvoto.b_tvt_live.R;
import com.zalvoto.f_tvt_log.Logger;
import com.beldevo.configure.moudle.PTZControlLayoutCallback;
import com.beldevo.other.AbsoluteLayoutInterface;
import com.beldevo.other.DeviceItem;
import com.beldevo.other.LiveListItemListener;
import com.beldevo.other.VideoManaCallback;
import com.beldevo.skin.BaseAbsoluteLayout;
import java.util.ArrayList;

/**
 * Live view screen. It takes device and dialog callbacks and passes them to the video manager, the
 * device list and the on-video button bars.
 */
@SuppressLint("NewApi")
public class LiveViewLayout extends BaseAbsoluteLayout implements ServerInterface, GestureDetector.OnDoubleTapListener,
        ServerListViewLayout2.ServerListViewInterface, AbsoluteLayoutInterface,
        LiveListItemListener, VideoManaCallback, PTZControlLayoutCallback {
    public Handler m_handler;
    private ServerListViewLayout2 m_pServerList; //设备通道列表
    private VideoManagerLayout m_iVideoManagerLayout; //视频父布局

    private AbsoluteLayout m_pToolsLayout;
    private AbsoluteLayout m_ButtonOnVideoLayout;
    private AbsoluteLayout m_layoutPTZ;  //PTZ
    private AbsoluteLayout m_layoutEnterFS; //全屏
    private AbsoluteLayout m_layoutIPCTalkBtn;
    private AbsoluteLayout mScreenshotLayout;
    private AbsoluteLayout mChannelTalkLayout;
    private PopupWindow mTalkWindow; //对讲的popupWindow
    private AbsoluteLayout mScreenRecorderLayout; //录像
    AbsoluteLayout m_layoutTitle;
    /**
     * Cleared once a connect failure arrives for this address.
     */
    private String m_strPreviewAddress;

    ServerBase m_TalkServerClient;//正对讲的设备
    private boolean m_bCurIPCTalk;//正对讲的设备 是否属于IPC
    private int m_iCurIPCTalkChannel;//通道号
    boolean m_bTalkPlaying;
    ServerBase m_AudioServerClient;

    /**
     * Display mode that request 65560 switches to on confirm.
     */
    private int mBestPlayAlertMode;

    @Override
    public void ChooseAlertDialog_Positive_Clicked(int mRequestCode) {
        super.ChooseAlertDialog_Positive_Clicked(mRequestCode);
        switch (mRequestCode) {
            // Opens GlobalUnit.m_strDimensionalCode as a VIEW intent; an unparsable value is
            // passed to startActivity unchanged.
            case 0:
                Intent intentcode = new Intent();
                intentcode.setAction("android.intent.action.VIEW");
                intentcode.setData(Uri.parse(GlobalUnit.m_strDimensionalCode));
                getContext().startActivity(intentcode);
                break;
            case 36865:
                GlobalUnit.m_bBestPlayAlert = true;
                break;
            case 36866:
                GlobalUnit.m_bBestPlayAlert = true;
                break;
            case 65537:
            case 65538:
            case 65539:
            case 65540:
            case 65541:
            case 65542:
            case 65543:
            case 65544:
            case 65545:
            case 65546:
            case 65547:
                GlobalUnit.m_bBestPlayAlert = true;
                break;
            // Switches to the mode stored in mBestPlayAlertMode before hiding the channel view.
            case 65560:
                GlobalUnit.m_bBestPlayAlert = true;
                OnChangeMode(mBestPlayAlertMode);
                ServerListViewLayout2 serverlist1 = m_pServerList;
                if (serverlist1 != null) {
                    serverlist1.showChsView(false);
                }
                break;

            case 1114126:
                StopRequest(false);
                // talk() is called again with the stored talk client, IPC flag and channel while
                // talk is playing.
                if (m_bTalkPlaying && m_TalkServerClient != null) {
                    talk(m_TalkServerClient, m_bCurIPCTalk, m_iCurIPCTalkChannel);
                }
                if (m_iVideoManagerLayout != null) {
                    m_iVideoManagerLayout.FreeDoublePlayer();
                    m_iVideoManagerLayout.ResetFishState();
                }

                ServerListViewLayout2 serverlist2 = m_pServerList;
                if (serverlist2 != null) {
                    serverlist2.showChsView(false);
                }
                // Cleared only after the stop, double player and fisheye reset have run.
                GlobalUnit.m_strServerAddress = "";

                // Only an already visible bar gets its hide timer restarted: the tools bar in
                // landscape, the on-video buttons in portrait.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (m_pToolsLayout != null && m_pToolsLayout.getVisibility() == View.VISIBLE) {
                        ShowToolsViewTimer();
                    }
                } else {
                    if (m_ButtonOnVideoLayout != null && m_ButtonOnVideoLayout.getVisibility() == View.VISIBLE) {
                        ShowBtnOnVideoTimer(false, false, false, false, false,
                                false, true, false);
                    }
                }
                break;
            // Same steps as 1114126, except it calls StopRequestAll instead of StopRequest.
            case 65550:
                StopRequestAll(false);
                if (m_bTalkPlaying && m_TalkServerClient != null) {
                    talk(m_TalkServerClient, m_bCurIPCTalk, m_iCurIPCTalkChannel);
                }
                if (m_iVideoManagerLayout != null) {
                    m_iVideoManagerLayout.FreeDoublePlayer();
                    m_iVideoManagerLayout.ResetFishState();
                }
                ServerListViewLayout2 serverlist3 = m_pServerList;
                if (serverlist3 != null) {
                    serverlist3.showChsView(false);
                }
                GlobalUnit.m_strServerAddress = "";

                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (m_pToolsLayout != null && m_pToolsLayout.getVisibility() == View.VISIBLE) {
                        ShowToolsViewTimer();
                    }
                } else {
                    if (m_ButtonOnVideoLayout != null && m_ButtonOnVideoLayout.getVisibility() == View.VISIBLE) {
                        ShowBtnOnVideoTimer(false, false, false, false, false,
                                false, true, false);
                    }
                }
                break;
        }
    }

    @Override
    public void ClickCloseAllVideoBtn() {
        closeAllVideo();
    }

    @Override
    public void ClickTurnNextBtn(boolean bNotMainThread) {
        // m_pServerList must be non-null here; with no chosen device nothing changes.
        if (m_pServerList.getCurChooseDevice() == null) {
            return;
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            HideButtonOnVideo(false);
        }
        m_iVideoManagerLayout.RestoreSelectVideoSize();
        boolean bSwitchChs = false;
        ArrayList<DeviceItem> ps = m_iVideoManagerLayout.getPlayerDevice();
        int displaymode = m_iVideoManagerLayout.GetDisplayMode();
        // With display mode 1 and more than one player device, neither branch below makes a switch
        // call.
        if (1 == displaymode) {
            m_iVideoManagerLayout.SetDoubleTapState(false);
            bSwitchChs = false;
        } else {
            if (ps.size() > 1) {
                bSwitchChs = true;
            } else {
                bSwitchChs = false;
            }
        }

        if (bSwitchChs) {
            SwitchMoreChsOrFavGroup(true, m_pServerList.getCurChooseDevice().m_strServerAddress, bNotMainThread);
        } else {
            // A single player on the chosen device gives false; a single player on another device,
            // or no player, gives true.
            if (ps.size() == 1) {
                if (m_pServerList.getCurChooseDevice().m_strServerAddress.equals(ps.get(0).m_strServerAddress)) {
                    Logger.log("LiveViewLayout", "只播放了一个通道");
                    SwitchMoreChsOrFavGroup(false, m_pServerList.getCurChooseDevice().m_strServerAddress, bNotMainThread);
                } else {
                    SwitchMoreChsOrFavGroup(true, m_pServerList.getCurChooseDevice().m_strServerAddress, bNotMainThread);
                }
            } else if (ps.size() == 0) {
                Logger.log("LiveViewLayout", "当前没有播放");
                SwitchMoreChsOrFavGroup(true, m_pServerList.getCurChooseDevice().m_strServerAddress, bNotMainThread);
            }
        }
        // The talk checks run whether or not a switch happened.
        CheckChannelTalkStop(true);
        CheckTalkNeedStop();
    }

    public void CloseAllPopWinAndDialog() {
        if (m_iVideoManagerLayout != null) {
            m_iVideoManagerLayout.CloseAllPopWin();
        }
        if (mTalkWindow != null && mTalkWindow.isShowing()) {
            mTalkWindow.dismiss();
        }
        if (null != m_pServerList) {
            m_pServerList.closeAllWindow();
        }
    }

    public void CodeStreamSwitchClick(int nCodeStream) {
        VideoView videoSelect = null;
        if (m_iVideoManagerLayout != null) {
            videoSelect = m_iVideoManagerLayout.GetSelectPlayer();
        }
        if (videoSelect != null) {
            // Render model and auto-cruise are read before the stream restarts so the fisheye
            // state can be put back afterwards. Landscape comes from the requested orientation,
            // not the current configuration.
            int render = videoSelect.getRenderModel();
            boolean autocruise = videoSelect.getAutoCruise();
            videoSelect.setLiveStreamId(nCodeStream);
            startRequestLive(videoSelect.getServerName(), videoSelect.getServerClient(), videoSelect.getPlayerIndex(), videoSelect, videoSelect.getServerAddress(), false, nCodeStream);
            int reqFullScreen = m_MainViewParent.getRequestedOrientation();
            boolean landscape = reqFullScreen == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            keepFishEyeState(render, autocruise, landscape);
        }
    }

    @Override
    public void DeviceConnectFail(String strServerAddress, String strResult) {
        if (strServerAddress == null) {
            return;
        }

        // Only the first GetDisplayMode() slots are checked. Each view there and its server
        // address must be non-null.
        for (int index = 0; index < m_iVideoManagerLayout.GetDisplayMode(); index++) {
            VideoView video = m_iVideoManagerLayout.GetVideoViewByIndex(index);
            if (video.getServerAddress().equals(strServerAddress)) {
                video.ShowVideoInfo(strResult);
            }
        }

        if (m_strPreviewAddress == null) {
            return;
        }

        // Clearing the preview address first means 65544 is sent at most once per preview address.
        if (m_strPreviewAddress.equals(strServerAddress)) {
            m_strPreviewAddress = null;
            m_handler.sendEmptyMessage(65544);
        }
    }

    @Override
    public void DeviceOnline(String strServerAddress) {
        m_handler.sendEmptyMessage(36865);
    }

    // 设备断开
    @Override
    public void DisConnectDevice(String strServerAddress) {
        // Checks are exclusive: if the talk client matches the address, the audio client is left
        // alone even when it points at the same device.
        if (m_bTalkPlaying && m_TalkServerClient != null && m_TalkServerClient.GetServerAddress().equals(strServerAddress)) {
            talk(m_TalkServerClient, m_bCurIPCTalk, m_iCurIPCTalkChannel);
        } else if (m_AudioServerClient != null && m_AudioServerClient.GetServerAddress().equals(strServerAddress)) {
            stopAudio(m_AudioServerClient, false);
        }

        // Scans all 16 slots, not just the displayed count, so hidden slots bound to this device
        // are detached too; null views and null addresses are skipped.
        for (int index = 0; index < 16; index++) {
            VideoView video = m_iVideoManagerLayout.GetVideoViewByIndex(index);
            if (video != null) {
                String strip = video.getServerAddress();
                if (strip != null) {
                    if (strip.equals(strServerAddress)) {
                        Message msg = m_handler.obtainMessage();
                        msg.obj = video;
                        msg.what = 1026;
                        // The message is only queued, so by the time the handler processes 1026
                        // this view already has a null server client and its live-data timer is
                        // stopped.
                        m_handler.sendMessage(msg);
                        video.setServerClient(null);
                        video.setCanPtzShow(false);
                        video.setCanColorShow(false);
                        video.StopReceiveLiveDataTimer();
                    }
                }
            }
        }
        m_handler.sendEmptyMessage(65544);
    }

    @Override
    public int GetDisplayMode() {
        if (m_iVideoManagerLayout != null) {
            return m_iVideoManagerLayout.GetDisplayMode();
        }
        // Defaults to single-view mode when the video manager does not exist yet.
        return 1;
    }

    @Override
    public ArrayList<DeviceItem> GetPlayerVideoChs(String strIp) {
        ArrayList<DeviceItem> result = new ArrayList<>();

        if (m_iVideoManagerLayout == null) {
            return result;
        }
        int displaymode = m_iVideoManagerLayout.GetDisplayMode();
        for (int index = 0; index < displaymode; index++) {
            VideoView videoItem;
            // In mode 1 the selected player is reported instead of slot 0, but m_iPosition is
            // still 0.
            if (displaymode == 1) {
                videoItem = m_iVideoManagerLayout.GetSelectPlayer();
            } else {
                videoItem = m_iVideoManagerLayout.GetVideoViewByIndex(index);
            }
            // A player index of -1 marks an empty slot, which is skipped.
            if (videoItem != null && videoItem.getPlayerIndex() > -1) {
                // An empty strIp returns every playing channel; a null strIp throws.
                if (strIp.equals("")) {
                    DeviceItem item = new DeviceItem();
                    item.m_strServerName = videoItem.getServerName();
                    item.m_strServerAddress = videoItem.getServerAddress();
                    item.m_iChannel = videoItem.getPlayerIndex();
                    item.m_bPlayStatus = true;
                    item.m_iPosition = index;
                    result.add(item);
                } else {
                    if (videoItem.getServerAddress().equals(strIp)) {
                        DeviceItem item = new DeviceItem();
                        item.m_strServerName = videoItem.getServerName();
                        item.m_strServerAddress = videoItem.getServerAddress();
                        item.m_iChannel = videoItem.getPlayerIndex();
                        item.m_bPlayStatus = true;
                        item.m_iPosition = index;
                        result.add(item);
                    }
                }
            }
        }
        return result;
    }

    @Override
    public DeviceItem GetSelectPlayer() {
        if (m_iVideoManagerLayout == null) {
            return null;
        }
        VideoView videoSelect = m_iVideoManagerLayout.GetSelectPlayer();
        if (videoSelect == null) {
            return null;
        } else {
            // Only the address and channel are filled; every other field keeps its default.
            DeviceItem item = new DeviceItem();
            item.m_strServerAddress = videoSelect.getServerAddress();
            item.m_iChannel = videoSelect.getPlayerIndex();
            return item;
        }
    }

    @Override
    public int GetVideoViewByLocatin(int x, int y) {
        int result = -1;
        int[] iLocation = new int[2];
        int displaymode = m_iVideoManagerLayout.GetDisplayMode();
        if (displaymode == 2) {
            AbsoluteLayout pVideoView1 = m_iVideoManagerLayout.GetVideoViewByIndex(0);
            AbsoluteLayout pVideoView2 = m_iVideoManagerLayout.GetVideoViewByIndex(1);
            boolean bFlag1 = false;
            boolean bFlag2 = false;
            pVideoView1.getLocationOnScreen(iLocation);
            int left = iLocation[0];
            int top = iLocation[1];
            // Strict comparisons, so a point exactly on a view's edge counts as outside it.
            if (left < x && (left + pVideoView1.getWidth()) > x && top < y && (top + pVideoView1.getHeight()) > y) {
                bFlag1 = true;
            }
            pVideoView2.getLocationOnScreen(iLocation);
            left = iLocation[0];
            top = iLocation[1];
            if (left < x && (left + pVideoView2.getWidth()) > x && top < y && (top + pVideoView2.getHeight()) > y) {
                bFlag2 = true;
            }

            // In mode 2 the two views can both contain the point. The narrower one is returned:
            // view 1 at least as wide as view 2 gives 1, otherwise 0.
            if (bFlag1 && bFlag2) {
                if (pVideoView1.getLayoutParams().width >= pVideoView2.getLayoutParams().width) {
                    result = 1;
                } else {
                    result = 0;
                }
            } else if (bFlag1) {
                result = 0;
            } else if (bFlag2) {
                result = 1;
            }
        } else if (m_iVideoManagerLayout.GetDisplayMode() == 1) {
            // In mode 1 only the selected view is hit-tested, found by scanning all 16 slots.
            for (int index = 0; index < 16; index++) {
                VideoView videoItem = m_iVideoManagerLayout.GetVideoViewByIndex(index);
                if (videoItem != null && videoItem.getSelectState()) {
                    videoItem.getLocationOnScreen(iLocation);
                    int left = iLocation[0];
                    int top = iLocation[1];
                    if (left < x && (left + videoItem.getWidth()) > x && top < y && (top + videoItem.getHeight()) > y) {
                        return index;
                    }
                }
            }
        } else {
            for (int index = 0; index < m_iVideoManagerLayout.GetDisplayMode(); index++) {
                m_iVideoManagerLayout.GetVideoViewByIndex(index).getLocationOnScreen(iLocation);
                int left = iLocation[0];
                int top = iLocation[1];
                if (left < x
                        && (left + m_iVideoManagerLayout.GetVideoViewByIndex(index).getWidth()) > x
                        && top < y
                        && (top + m_iVideoManagerLayout.GetVideoViewByIndex(index).getHeight()) > y) {
                    return index;
                }
            }
        }
        // -1 means no view contains the point.
        return result;
    }

    public void HideButtonOnVideo(boolean isAnimation) {//隐藏所有按钮
        // The timer is cancelled first so it cannot fire after this hide.
        CancelBtnOnVideoTimer();
        // Nothing is hidden unless the PTZ layout exists, and then the other three layouts must
        // exist too.
        if (null != m_layoutPTZ) {
            if (isAnimation) {
                Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.right_out);
                animation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        m_ButtonOnVideoLayout.setVisibility(View.INVISIBLE);
                        m_layoutPTZ.setVisibility(View.INVISIBLE);
                        m_layoutEnterFS.setVisibility(View.INVISIBLE);
                        m_layoutIPCTalkBtn.setVisibility(View.INVISIBLE);
                    }
                });
                m_ButtonOnVideoLayout.startAnimation(animation);
            } else {
                m_ButtonOnVideoLayout.setVisibility(View.INVISIBLE);
                m_layoutPTZ.setVisibility(View.INVISIBLE);
                m_layoutEnterFS.setVisibility(View.INVISIBLE);
                m_layoutIPCTalkBtn.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void HideToolsView() {
        CancelToolsViewTimer();
        if (null != m_pToolsLayout) {
            // The tools bar becomes INVISIBLE and keeps its space. The talk, screenshot and
            // recorder layouts become GONE.
            m_pToolsLayout.setVisibility(View.INVISIBLE);
        }
        // Not null-checked, unlike the other layouts here.
        m_layoutTitle.setVisibility(View.INVISIBLE);
        if (mChannelTalkLayout != null) {
            mChannelTalkLayout.setVisibility(View.GONE);
        }
        if (mScreenshotLayout != null) {
            mScreenshotLayout.setVisibility(View.GONE);
        }
        if (mScreenRecorderLayout != null) {
            mScreenRecorderLayout.setVisibility(View.GONE);
        }
    }
}
