package com.beldevo.network;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import com.zalvoto.b_tvt_live.R;
import com.zalvoto.f_tvt_log.Logger;
import com.beldevo.configure.moudle.PTZControlLayoutCallback;
import com.beldevo.other.AbsoluteLayoutInterface;
import com.beldevo.other.DeviceItem;
import com.beldevo.other.LiveListItemListener;
import com.beldevo.other.VideoManaCallback;
import com.beldevo.skin.BaseAbsoluteLayout;
import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

@SuppressLint({"NewApi"})
public class LiveViewLayout extends BaseAbsoluteLayout implements ServerInterface, GestureDetector.OnDoubleTapListener, ServerListViewLayout2.ServerListViewInterface, AbsoluteLayoutInterface, LiveListItemListener, VideoManaCallback, PTZControlLayoutCallback {

    private static final String TAG = "LiveViewLayout";
    private VideoManagerLayout m_iVideoManagerLayout;
    private ReentrantLock m_bCanRequestTalkLock;
    private PopupWindow fishEyeCtrl_popwindow;
    private AppCompatImageView iv_original, iv_original_f;
    private AppCompatImageView iv_cylinder, iv_cylinder_f;
    private AppCompatImageView iv_twoWay, iv_twoWay_f;
    private AppCompatImageView iv_fourRoutes, iv_fourRoutes_f;
    private AppCompatImageView iv_vr, iv_vr_f;
    private AppCompatTextView tv_fishCtlClose;
    private AppCompatImageView iv_cruise, iv_cruise_f;

    private boolean m_bCurIPCTalk = false;
    private int m_iCurIPCTalkChannel = 0;
    private boolean m_bCanRequestTalk;

    public void LiveListItemHideAnimEnd() {

    }

    @Override
    public void VideoMana_SurfaceChanged(final VideoView iVideoView) {

    }
    @Override
    public void LiveListItemDraged(final int iFrom, final int iTo, final String sIdentity, final int iStartID, final int iEndID) {


    }
    @Override
    public void LiveListItemLongClickStart() {

    }

    @Override
    public void LiveListItemLongClicked(final int iLongClickedID, final String sDeviceToken) {

    }

    @Override
    public void LiveListItemTouchCancel() {

    }

    @Override
    public void VideoMana_ExchangeVideoViewChannel() {


    }

    @Override
    public boolean onDoubleTap(final MotionEvent e) {

        return false;
    }

    @Override
    public boolean onDoubleTapEvent(final MotionEvent e) {

        return false;
    }

    public void VideoMana_UpdateRecordBtn(final VideoView videoView) {


    }

    @Override
    public void VideoMana_UpDownFling(boolean bToWhere, boolean bCycleSlide, int iChannelID, boolean bShow) {


    }

    @Override
    public void VideoMana_PlayTime(VideoView videoView, int iTime, long lTimeStamp) {


    }

    private void setTitleText() {

    }

    // Resets the view to render model 0 and stops auto cruise. A null view is ignored.
    private void releaseFishEyeState(VideoView view) {
        if (view != null) {
            view.setRenderModel(0);
            view.setAutoCruise(false);
        }
    }

    // Maps a PTZ direction code to its opposite direction.
    private int GetReverseDirection(int direction) {

        // The pairs are 1↔2, 3↔4, 5↔8 and 6↔7. Any other value is returned unchanged.
        if (direction == 3)
            direction = 4;
        else if (direction == 4)
            direction = 3;
        else if (direction == 1)
            direction = 2;
        else if (direction == 2)
            direction = 1;
        else if (direction == 5)
            direction = 8;
        else if (direction == 8)
            direction = 5;
        else if (direction == 7)
            direction = 6;
        else if (direction == 6)
            direction = 7;


        return direction;
    }

    @Override
    public void ClickCloseBtn() {

    }

    @Override
    public void onHeadFlag() {

    }

    public void AZControlLayoutInterface_ZoomInOrOut(boolean bIsZoomIn, int iStatus, boolean bContinuous) {


    }

    public void AZControlLayoutInterface_OneTimeFoucs() {


    }

    public void AZControlLayoutInterface_AZReset() {


    }

    public void AZControlLayoutInterface_DayNightAutoFoucs(boolean bOn) {


    }

    public void AZControlLayoutInterface_TouchActionUp() {


    }

    @Override
    public void OnModifyFavorite(String sName, int iChoice) {
    }

    @Override
    public void ZeroFavoriteGroupSelect() {

    }

    // Always reports every favourite group as empty, whatever the argument.
    public boolean CheckIfAllFavGroupEmpty(boolean bContainCurrent) {

        return true;
    }

    // Always returns -1, whatever the argument.
    public int CheckIfPlayedFavGroup(boolean bContainCurrent) {

        return -1;
    }

    public int CheckIfOnlyOneAvailableFavGroup() {

        return -1;
    }

    @Override
    public void UpdateChannelView() {

    }

    @Override
    public void ChooseAlertDialog_Negative_Clicked(int id) {


    }

    @Override
    public void ServerListItemClick(String iIdentity) {


    }

    void getListData(int iVideoViewID) {

    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {

        return false;
    }

    @Override
    public void onVideoData(int iChannelID, Frame iFrame, int iDataSize, long lBeginTimeStamp, boolean bIFrame,
                            int iDisplayWidth, int iDisplayHeight, long iServerTime,
                            ServerBase iServerClient, int iServerAPILevel, int iCodecType, int iFrameIndex) {
    }

    @Override
    public void onInformation(ServerBase iServerClient, int iChannelID, int iInfoType) {


    }


    @Override
    public boolean isInstantVisible() {

        return false;
    }

    // Rounds the channel count up to the next supported grid size. For example, 3 gives 4, 7 gives
    // 8 and 10 gives 13. Counts of 0 or less give 1, and anything above 16 is capped at 16.
    public int JudgeDisplayMode(int iCount)
    {
        int DisplayCount = 0;
        if (iCount <= 1)
            DisplayCount = 1;
        else if (iCount <= 2)
            DisplayCount = 2;
        else if (iCount <= 4)
            DisplayCount = 4;
        else if (iCount <= 6)
            DisplayCount = 6;
        else if (iCount <= 8)
            DisplayCount = 8;
        else if (iCount <= 9)
            DisplayCount = 9;
        else if (iCount <= 13)
            DisplayCount = 13;
        else if (iCount <= 16)
            DisplayCount = 16;
        else
            DisplayCount = 16;
        return DisplayCount;
    }

    @Override
    public void onSearchLiveData(ServerBase server, byte[] addres, int code, int length) {

    }

    // Posts message 1022 to m_handler, which must be set before this runs.
    public class HideToolsViewThread implements Runnable {
        @Override
        public void run() {

            m_handler.sendEmptyMessage(1022);
        }
    }

    @Override
    public void onRemoteVideoEnd(String sIdentity, int iVideoViewID, int error) {


    }

    boolean m_bTalkPlaying = false;
    boolean m_bTalkPlayingSucceed = false;
    public Handler m_handler;
    ServerBase m_TalkServerClient;
    ServerBase m_AudioServerClient;

    // Toggles two-way talk. The first call starts talk on iServerBase. A call while talk is
    // playing stops it and may immediately restart it on the new target. Each refusal check
    // returns before any state changes.
    void talk(ServerBase iServerBase, boolean bCurIPCTalk, int iCurIPCTalkChannel) {
        if (iServerBase == null) {
            return;
        }

        DeviceItem item = GlobalUnit.m_GlobalItem.getDeviceItem(iServerBase);
        if (item == null) {
            return;
        }

        if (item.m_bAuthAudioTalk == false) {
            ShowAppMsg(getContext(), getResources().getString(R.string.Device_UnSupport_Talk));
            return;
        }

        if (bCurIPCTalk) {
            if (iServerBase.GetChannelSupportIPCTalk(iCurIPCTalkChannel) == false) {
                ShowAppMsg(getContext(), getResources().getString(R.string.Device_UnSupport_Talk));
                return;
            }
        } else {
            if (item.m_bSupportTalkState == false) {
                ShowAppMsg(getContext(), getResources().getString(R.string.Device_UnSupport_Talk));
                return;
            }
        }

        // Any running audio is stopped before talk starts or stops, so the two never play
        // together.
        stopAudio(m_AudioServerClient, false);

        if (!m_bTalkPlaying) {
            // m_bCanRequestTalk is only read or written under this lock. A start is refused while
            // it is false, and only the stop branch sets it back to true.
            m_bCanRequestTalkLock.lock();
            if (!m_bCanRequestTalk) {
                m_bCanRequestTalkLock.unlock();
                return;
            }
            m_bCanRequestTalkLock.unlock();

            iServerBase.sendTalkCommand(true, bCurIPCTalk, iCurIPCTalkChannel);
            m_bCurIPCTalk = bCurIPCTalk;
            m_iCurIPCTalkChannel = iCurIPCTalkChannel;
            m_TalkServerClient = iServerBase;

            iServerBase.m_bCurIPCTalk = bCurIPCTalk;
            iServerBase.m_iCurIPCTalkChannel = iCurIPCTalkChannel;

            m_bTalkPlaying = true;
            // Cleared after a start, so a second start cannot be sent until the stop branch
            // re-arms it.
            m_bCanRequestTalk = false;
        } else {
            m_bCanRequestTalkLock.lock();
            m_bCanRequestTalk = true;
            m_bCanRequestTalkLock.unlock();

            // The stop command reuses the stored IPC flag and channel, not the arguments, so it
            // matches what was actually started.
            m_TalkServerClient.sendTalkCommand(false, m_bCurIPCTalk, m_iCurIPCTalkChannel);

            // The old values are saved before the reset below, because the restart decision
            // compares them with the new request.
            boolean bOldCurIPCTalk = m_bCurIPCTalk;
            int iOldCurIPCTalkChannel = m_iCurIPCTalkChannel;

            m_bCurIPCTalk = false;
            m_iCurIPCTalkChannel = 0;
            m_TalkServerClient.m_bCurIPCTalk = false;
            m_TalkServerClient.m_iCurIPCTalkChannel = 0;

            m_bTalkPlaying = false;
            m_bTalkPlayingSucceed = false;

            m_handler.sendEmptyMessage(65542);

            // Restart talk when the request targets a different channel or device than the one just stopped
            if (bCurIPCTalk) {
                // In IPC mode a restart happens when the stopped talk was not IPC, or was IPC on
                // another channel. The recursive call takes the start branch because
                // m_bTalkPlaying is now false and m_bCanRequestTalk is true.
                if (!bOldCurIPCTalk || (bOldCurIPCTalk && (iOldCurIPCTalkChannel != iCurIPCTalkChannel)))
                    talk(iServerBase, bCurIPCTalk, iCurIPCTalkChannel);
            } else {
                // m_TalkServerClient is not cleared on stop, so it still names the stopped device
                // here. In device mode a restart happens when the stopped talk was IPC, or went to
                // a different server address.
                if (bOldCurIPCTalk || (!bOldCurIPCTalk && !m_TalkServerClient.GetServerAddress().equals(iServerBase.GetServerAddress()))) {
                    talk(iServerBase, bCurIPCTalk, iCurIPCTalkChannel);
                }
            }
        }

    }

    boolean m_bFirstRequest = false;

    @Override
    public void VideoMana_StartRequestLive(ServerBase video_server, ArrayList<Integer> channels, final String view_id) {
        requestLive(video_server, channels, view_id);
    }

    void requestLive(ServerBase video_server, ArrayList<Integer> channels, final String view_id) {
        Logger.log(TAG,"requestLive2: in");
        if (video_server == null) {
            return;
        }

        DeviceItem item = GlobalUnit.m_GlobalItem.getDeviceItem(video_server);
        if (item == null) {
            return;
        }

        // A device that is not logged in returns before any view is touched.
        if (item.m_bLoginState == false) {
            return;
        }

        // Main stream is chosen only for a single-channel request when the stream switch is shown.
        // Every other request sends false.
        boolean m_bCurMainCodeStream = false;
        if (channels.size() == 1) {
            if (CheckNeedShowCodeStreamSwitch()) {
                m_bCurMainCodeStream = GlobalUnit.m_bMainCodeStream;
            }
        }
        for (int i = 0; i < channels.size(); i++) {
            int iChannelID = channels.get(i);

            VideoView videoView = m_iVideoManagerLayout.GetVideoField(view_id,iChannelID);
            // Channels with no matching view are skipped entirely, and no setChannel is sent for
            // them.
            if (videoView == null)
                continue;
            // The authority mask is 1-based per channel. For example, channel 3 tests bit 2 (0x4).
            // Without authority the view shows no-authority, but the channel is still requested.
            if (item.m_bAuthRemoteView && ((item.m_authRemoteViewCH & (1L << (iChannelID - 1))) != 0)) {
                videoView.showProgressBarOrAddBtn(true);
                videoView.ReceiveLiveDataTimer();
            } else {
                videoView.ShowNoAuthority(true);
            }

            // setChannel below reads the stream back from the view, so this must be set first.
            videoView.setPreCodeStream(m_bCurMainCodeStream);

            video_server.setChannel(iChannelID, m_bFirstRequest, false, videoView.getPreCodeStream(),
                    videoView.getLiveStreamId());
        }

        // Cleared only after the loop, so every channel in this batch is sent the same
        // first-request value.
        m_bFirstRequest = false;

        return;
    }


    // One listener type serves both panels. Full screen drives the views with the _f suffix, the
    // normal panel drives the plain ones, and both pass render modes 1 to 5.
    private class FishCtlUIClickListener implements View.OnClickListener {
        private final boolean isFullScreen;

        public FishCtlUIClickListener(boolean isFullScreen) {
            this.isFullScreen = isFullScreen;
        }

        @Override
        public void onClick(View view) {
            if (isFullScreen) {
                if (view.getId() == R.id.tv_fishCtlClose) {
                    // In full screen, close only dismisses the popup. The normal panel toggles
                    // through showOrCloseFishEyeControlUI instead.
                    fishEyeCtrl_popwindow.dismiss();
                } else if (view.getId() == R.id.iv_original) {
                    clearSelectFishType(true, true);
                    initCurrentSelectFishType(getContext().getString(R.string.Fish_Eye_Model_Ball),
                            iv_original_f, R.drawable.fish_eye_moel_ball_on, 1, isFullScreen);
                } else if (view.getId() == R.id.iv_cylinder) {
                    clearSelectFishType(true, true);
                    initCurrentSelectFishType(getContext().getString(R.string.Fish_Eye_Model_Cylinder),
                            iv_cylinder_f, R.drawable.fish_eye_moel_cylinder_on, 2, isFullScreen);
                } else if (view.getId() == R.id.iv_twoWay) {
                    clearSelectFishType(true, true);
                    initCurrentSelectFishType(getContext().getString(R.string.Fish_Eye_Model_SQUARE),
                            iv_twoWay_f, R.drawable.fish_eye_model_two_on, 3, isFullScreen);
                } else if (view.getId() == R.id.iv_fourRoutes) {
                    clearSelectFishType(true, true);
                    initCurrentSelectFishType(getContext().getString(R.string.Fish_Eye_Model_SPHERE),
                            iv_fourRoutes_f, R.drawable.fish_eye_model_four_on, 4, isFullScreen);
                } else if (view.getId() == R.id.iv_vr) {
                    clearSelectFishType(false, true);
                    initCurrentSelectFishType(getContext().getString(R.string.Fish_Eye_Model_VR),
                            iv_vr_f, R.drawable.fish_eye_vr_on, 5, isFullScreen);
                } else if (view.getId() == R.id.iv_cruise) {
                    // The tag must already hold a Boolean, because a null tag would throw on
                    // unboxing.
                    Boolean isAutoCruise = (Boolean) iv_cruise_f.getTag();
                    if (isAutoCruise) {
                        iv_cruise_f.setImageResource(R.drawable.fish_eye_cruise_selector);
                    } else {
                        iv_cruise_f.setImageResource(R.drawable.fish_eye_cruise_on);
                    }
                    // The icon and tag flip before the player lookup, so they change even when no
                    // player is selected.
                    iv_cruise_f.setTag(!isAutoCruise);

                    VideoView videoView = m_iVideoManagerLayout.GetSelectPlayer();
                    if (videoView == null)
                        return;
                    Logger.log("CGFISH", "ViewManagerLayout ResetFishState setRenderModel = 0");
                    videoView.setAutoCruise(!isAutoCruise);
                }
            } else {

                if (view.getId() == R.id.tv_fishCtlClose) {
                    showOrCloseFishEyeControlUI();
                } else if (view.getId() == R.id.iv_original) {
                    clearSelectFishType(true, false);
                    initCurrentSelectFishType(getContext().getString(R.string.Fish_Eye_Model_Ball),
                            iv_original, R.drawable.fish_eye_moel_ball_on, 1, isFullScreen);
                } else if (view.getId() == R.id.iv_cylinder) {
                    clearSelectFishType(true, false);
                    initCurrentSelectFishType(getContext().getString(R.string.Fish_Eye_Model_Cylinder),
                            iv_cylinder, R.drawable.fish_eye_moel_cylinder_on, 2, isFullScreen);
                } else if (view.getId() == R.id.iv_twoWay) {
                    clearSelectFishType(true, false);
                    initCurrentSelectFishType(getContext().getString(R.string.Fish_Eye_Model_SQUARE),
                            iv_twoWay, R.drawable.fish_eye_model_two_on, 3, isFullScreen);
                } else if (view.getId() == R.id.iv_fourRoutes) {
                    clearSelectFishType(true, false);
                    initCurrentSelectFishType(getContext().getString(R.string.Fish_Eye_Model_SPHERE),
                            iv_fourRoutes, R.drawable.fish_eye_model_four_on, 4, isFullScreen);
                } else if (view.getId() == R.id.iv_vr) {
                    clearSelectFishType(false, false);
                    initCurrentSelectFishType(getContext().getString(R.string.Fish_Eye_Model_VR),
                            iv_vr, R.drawable.fish_eye_vr_on, 5, isFullScreen);
                } else if (view.getId() == R.id.iv_cruise) {
                    // Same Boolean-tag precondition as the full-screen cruise button, applied to
                    // the plain view.
                    Boolean isAutoCruise = (Boolean) iv_cruise.getTag();
                    if (isAutoCruise) {
                        iv_cruise.setImageResource(R.drawable.fish_eye_cruise_selector);
                    } else {
                        iv_cruise.setImageResource(R.drawable.fish_eye_cruise_on);
                    }
                    iv_cruise.setTag(!isAutoCruise);
                    VideoView videoView = m_iVideoManagerLayout.GetSelectPlayer();
                    if (videoView == null)
                        return;
                    Logger.log("CGFISH", "ViewManagerLayout ResetFishState setRenderModel = 0");
                    videoView.setAutoCruise(!isAutoCruise);
                }
            }


        }
    }


}
