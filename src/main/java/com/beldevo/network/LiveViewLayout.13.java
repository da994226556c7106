package com.beldevo.network;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.zalvoto.b_tvt_live.R;
import com.beldevo.configure.moudle.PTZControlLayoutCallback;
import com.beldevo.configure.moudle.PTZControlLayoutForLive;
import com.beldevo.other.AbsoluteLayoutInterface;
import com.beldevo.other.DeviceItem;
import com.beldevo.other.LiveListItemListener;
import com.beldevo.other.ServerListAdapter;
import com.beldevo.other.VideoManaCallback;
import com.beldevo.skin.AbsoluteLayoutWithClickEffect;
import com.beldevo.skin.BaseAbsoluteLayout;
import com.beldevo.skin.TalkLayout;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class LiveViewLayout extends BaseAbsoluteLayout implements
        ServerInterface, GestureDetector.OnDoubleTapListener, ServerListViewLayout2.ServerListViewInterface, AbsoluteLayoutInterface, 
        LiveListItemListener, VideoManaCallback, PTZControlLayoutCallback {
    private PopupWindow fishEyeCtrl_popwindow;
    private int iColorOperationHeight;
    private int iTitleHeight;
    private int iVideoPlayerHeight;
    private AbsoluteLayout mScreenRecorderLayout;
    private TextView m_btnRecorder;
    private AbsoluteLayout m_layoutRecorderBtn;
    AbsoluteLayout m_layoutTitle;
    AbsoluteLayout m_layoutPTZControl;
    AbsoluteLayout layoutServerList;
    private TextView m_tvTitle;
    private TextView m_btnUser;
    private AbsoluteLayout m_layoutUser;
    private AbsoluteLayout m_layoutPTZ;
    private AbsoluteLayout m_layoutFishEyeBtn;
    private AbsoluteLayout m_pToolsLayout;
    private DeviceItem m_CurDeviceItem;
    private AbsoluteLayoutWithClickEffect m_PTZlayoutFS;
    private AbsoluteLayoutWithClickEffect m_FishEyelayoutFS;
    private int m_StrVideoClarity;
    private ListView m_ContentList;
    private ServerListAdapter m_ContentListAdapter;
    private AbsoluteLayout m_ContentListLayout;
    private AbsoluteLayout m_ModelUILayout;
    private AbsoluteLayout m_ModelUIEntireLayout;
    private AbsoluteLayout m_ListUIEntireLayout;
    private int m_iHDistance;
    private int m_iModelBtnWidth;
    private int m_iFuncButtonHeight;
    private AbsoluteLayout mChannelTalkLayout;
    private AbsoluteLayout mScreenshotLayout;
    private VideoManagerLayout m_iVideoManagerLayout;
    private TextView m_tvModeOne;
    private TextView m_tvModeFour;
    private TextView m_tvModeNine;
    private TextView m_tvModeSixteen;
    private TextView m_tvModeTwo;
    private TextView m_tvModeSix;
    private TextView m_tvModeEight;
    private TextView m_tvModeThirteen;
    private AbsoluteLayout m_ButtonOnVideoLayout;
    private PTZControlLayoutForLive m_PTZControlLayoutForLive;
    View.OnTouchListener m_iUserBtnPortraitTouch;
    private ServerListViewLayout2 m_pServerList;
    private TalkLayout m_iTalkLayout;
    private PopupWindow mTalkWindow;
    public Handler m_handler;
             
    public void UpdatePortraitLayout() {

    	// Any open fish-eye popup is closed on each portrait relayout rather than moved.
    	if(fishEyeCtrl_popwindow != null ) {
    		fishEyeCtrl_popwindow.dismiss();
    	}
    	CancelToolsViewTimer();


        if (m_pToolsLayout != null) {
            m_pToolsLayout.setVisibility(View.INVISIBLE);
        }
        if (mChannelTalkLayout != null) {
            mChannelTalkLayout.setVisibility(View.GONE);
        }
        if (mScreenshotLayout != null) {
            mScreenshotLayout.setVisibility(View.GONE);
        }
        if (mScreenRecorderLayout != null) {
            mScreenRecorderLayout.setVisibility(View.GONE);
        }
        if (m_layoutFishEyeBtn != null) {
            m_layoutFishEyeBtn.setVisibility(View.VISIBLE);
        }
        if (m_layoutRecorderBtn != null) {
            m_layoutRecorderBtn.setVisibility(View.VISIBLE);
            // The icon follows the selected player's recording state; with no selected player it
            // falls back to the white icon.
            if (m_iVideoManagerLayout != null && m_iVideoManagerLayout.GetSelectPlayer() != null && m_iVideoManagerLayout.GetSelectPlayer().getRecorderState()) {
                m_btnRecorder.setBackgroundResource(R.drawable.record_themecolor);
            } else {
                m_btnRecorder.setBackgroundResource(R.drawable.recordwhite);
            }
        }

        m_layoutTitle.setBackgroundColor(getResources().getColor(
                R.color.common_title_bg));
        m_layoutTitle.setVisibility(View.VISIBLE);
        m_tvTitle.setVisibility(View.VISIBLE);

        m_btnUser.setBackgroundResource(R.drawable.returnbtn_white);
        m_layoutUser.setOnTouchListener(m_iUserBtnPortraitTouch);
        

        // The list area starts just below the title and the two player rows, matching the video
        // manager height set further down.
        SetViewAbsLayoutParams(layoutServerList, GlobalUnit.m_iScreenWidth, iColorOperationHeight, 0, iTitleHeight + iVideoPlayerHeight * 2);
        layoutServerList.setVisibility(View.VISIBLE);

        SetViewAbsLayoutParams(m_pServerList, GlobalUnit.m_iScreenWidth, iColorOperationHeight, 0, 0);
        m_pServerList.UpdateLayout(false, false);

        if (m_layoutPTZ != null) {
            this.HideButtonOnVideo(false);

            // The button row is right-aligned with room for seven slots, each one button wide plus
            // a margin on both sides; for example, width 1080, margin 10 and button 100 give 1080
            // - 120*7 = 240.
            int xPos = GlobalUnit.m_iScreenWidth - (m_iHDistance * 2 + m_iFuncButtonHeight) * 7;
            SetViewAbsLayoutParams(m_ButtonOnVideoLayout, -1, -1, xPos, iTitleHeight);
        }
        
        if (m_layoutPTZControl != null) {
            // The PTZ panel covers the video area and the colour-operation area together, starting
            // under the title.
            SetViewAbsLayoutParams(m_layoutPTZControl, GlobalUnit.m_iScreenWidth, iColorOperationHeight + iVideoPlayerHeight * 2, 0, iTitleHeight);
            SetViewAbsLayoutParams(m_PTZControlLayoutForLive, GlobalUnit.m_iScreenWidth, iColorOperationHeight + iVideoPlayerHeight * 2, 0, 0);
            m_PTZControlLayoutForLive.UpdateLayout(false);
            
            // This reduces to 4*margin + 2*button, exactly two slots from the left; for example,
            // margin 10 and button 100 give 240.
            int xPos = (m_iHDistance * 2 + m_iFuncButtonHeight) * 5 - m_iHDistance * 6 - m_iFuncButtonHeight * 3;
            SetViewAbsLayoutParams(m_layoutPTZ, -1, -1, xPos, 0);

            // Buttons on the video are refreshed only in single-channel mode while the PTZ panel
            // is showing. With no server client, PTZ and fish-eye are treated as unsupported. With
            // no matching device item, nothing is shown.
            if (m_layoutPTZControl != null && m_layoutPTZControl.getVisibility() == View.VISIBLE && m_iVideoManagerLayout.GetDisplayMode() == 1) {
                VideoView videoSel = m_iVideoManagerLayout.GetSelectPlayer();
                if (videoSel != null) {
                    ServerBase clientBase = videoSel.getServerClient();
                    boolean supportPTZ = false;
                    boolean supportFish = false;
                    if (clientBase != null) {
                        supportPTZ = clientBase.GetChannelSupportPtz(videoSel.getPlayerIndex());
                        supportFish = clientBase.GetChannelSupportFish(videoSel.getPlayerIndex());
                    }
                    DeviceItem curItem = GlobalUnit.m_GlobalItem.getDeviceItem(videoSel.getServerAddress(), true);
                    if (curItem != null) {
                        ShowBtnOnVideoTimer(false, true, supportPTZ, false, curItem.m_bSupportColor, supportFish, true, false);
                    }   
                }
            }
        }

        SetViewAbsLayoutParams(m_ContentList, GlobalUnit.m_iScreenWidth, iColorOperationHeight, 0, 0);
        // The shared background is reset to fully opaque for portrait.
        m_ContentListLayout.getBackground().setAlpha(255);
        m_ContentList.setCacheColorHint(Color.WHITE);
        m_ContentList.setBackgroundColor(Color.WHITE);
        m_ContentListAdapter.applyScreenSize(false, iColorOperationHeight);
        m_ContentListAdapter.setHighlight(false);

        SetViewAbsLayoutParams(m_ContentListLayout, GlobalUnit.m_iScreenWidth, iColorOperationHeight, 0, iTitleHeight + iVideoPlayerHeight * 2);
        SetViewAbsLayoutParams(this.m_ListUIEntireLayout, GlobalUnit.m_iScreenWidth, GlobalUnit.m_iScreenHeight, 0, 0);
        

        SetViewAbsLayoutParams(this.m_ModelUIEntireLayout, GlobalUnit.m_iScreenWidth, GlobalUnit.m_iScreenHeight, 0, 0);
        SetViewAbsLayoutParams(m_ModelUILayout, GlobalUnit.m_iScreenWidth, iColorOperationHeight, 0, iTitleHeight + iVideoPlayerHeight * 2);
        m_ModelUILayout.getBackground().setAlpha(255);

        // Four columns need five equal gaps and two rows need three, so the buttons are centred as
        // a grid; for example, width 1080 and button 200 give a gap of (1080 - 800) / 5 = 56. Any
        // remainder from the integer division is left at the right or bottom edge. Buttons wider
        // than the panel make the gap negative.
        int HDistance = (GlobalUnit.m_iScreenWidth - m_iModelBtnWidth * 4) / 5;
        int VDistance = (iColorOperationHeight - m_iModelBtnWidth * 2) / 3;
        // Column k (1 to 4) starts at k*gap + (k-1)*button, and row r starts at r*vgap +
        // (r-1)*button.
        SetViewAbsLayoutParams(this.m_tvModeOne, m_iModelBtnWidth, m_iModelBtnWidth, HDistance, VDistance);
        SetViewAbsLayoutParams(this.m_tvModeFour, m_iModelBtnWidth, m_iModelBtnWidth, 2 * HDistance + m_iModelBtnWidth, VDistance);
        SetViewAbsLayoutParams(this.m_tvModeNine, m_iModelBtnWidth, m_iModelBtnWidth, 3 * HDistance + m_iModelBtnWidth * 2, VDistance);
        SetViewAbsLayoutParams(this.m_tvModeSixteen, m_iModelBtnWidth, m_iModelBtnWidth, 4 * HDistance + m_iModelBtnWidth * 3, VDistance);
        SetViewAbsLayoutParams(this.m_tvModeTwo, m_iModelBtnWidth, m_iModelBtnWidth, HDistance, 2 * VDistance + m_iModelBtnWidth);
        SetViewAbsLayoutParams(this.m_tvModeSix,  m_iModelBtnWidth, m_iModelBtnWidth, 2 * HDistance + m_iModelBtnWidth, 2 * VDistance + m_iModelBtnWidth);
        SetViewAbsLayoutParams(this.m_tvModeEight, m_iModelBtnWidth, m_iModelBtnWidth, 3 * HDistance + m_iModelBtnWidth * 2, 2 * VDistance + m_iModelBtnWidth);
        SetViewAbsLayoutParams(this.m_tvModeThirteen, m_iModelBtnWidth, m_iModelBtnWidth, 4 * HDistance + m_iModelBtnWidth * 3, 2 * VDistance + m_iModelBtnWidth);

        AbsoluteLayout.LayoutParams lpVideoManager = (AbsoluteLayout.LayoutParams) m_iVideoManagerLayout.getLayoutParams();
        lpVideoManager.width = GlobalUnit.m_iScreenWidth;
        // The height is the title plus two player rows, which is the y offset used for the panels
        // placed beneath it.
        lpVideoManager.height = iVideoPlayerHeight * 2 + iTitleHeight;
        m_iVideoManagerLayout.UpdateLayout(false);
 
        // The talk layout and its popup are sized to the colour-operation area.
        m_iTalkLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(GlobalUnit.m_iScreenWidth, iColorOperationHeight, 0, 0));
        m_iTalkLayout.UpdateLayout(true);
        mTalkWindow.setWidth(GlobalUnit.m_iScreenWidth);
        mTalkWindow.setHeight(iColorOperationHeight);
    }

    @Override
    public void VideoMana_Capture(boolean fromScreen) {
        if (fromScreen) {
            // Screen and non-screen captures post different handler messages.
            m_handler.sendEmptyMessage(65568);
        } else {
            m_handler.sendEmptyMessage(65569);
        }
    }

    @Override
    public void VideoMana_CheckTalkNeedStop() {
        CheckTalkNeedStop();
    }

    /**
     * A tap with no view is ignored and no message is sent.
     */
    public void VideoMana_DoubleTap(VideoView m) {
    	if(null == m) {
    		return;
    	}
        // The current clarity value travels as the message object.
        Message msg = m_handler.obtainMessage();
        msg.obj = m_StrVideoClarity;
        msg.what = 36876;
        m_handler.sendMessage(msg);
        if (m_pServerList != null && m_iVideoManagerLayout != null) {
            if (m.getServerClient() != null) {
                if (m.getServerClient().GetChannelSupportFish(m.getPlayerIndex())) {
                    if (m_FishEyelayoutFS != null) {
                        // This re-applies the current checked state rather than toggling it.
                        m_FishEyelayoutFS.setChecked(m_FishEyelayoutFS.isChecked());
                    }
                } else {
                    if (m_FishEyelayoutFS != null) {
                        m_FishEyelayoutFS
                                .setIconResource(R.drawable.fish_eye_disable);
                    }
                }
            }

            SetCurrentDevice();

            // The PTZ button is usable only in single view with a current device.
            if (m_iVideoManagerLayout.GetDisplayMode() == 1 && m_CurDeviceItem != null) {
                if (m_PTZlayoutFS != null){
                    m_PTZlayoutFS.setChecked(m_PTZlayoutFS.isChecked());
                }
            } else {
                if (m_PTZlayoutFS != null) {
                    m_PTZlayoutFS.setIconResource(R.drawable.ptz_disable);
                }
            }
        }

        // When buttons on the video are showing, single-tap handling runs again so they match the
        // newly tapped view.
        if (m_ButtonOnVideoLayout != null && m_ButtonOnVideoLayout.getVisibility() == View.VISIBLE){
            VideoMana_SingleTap(m);
        }
    }

    @Override
    public boolean VideoMana_Fling(VideoView videoSel, int fmask, boolean bBackward) {
    	if(null == videoSel) {
    		return false;
    	}
        // Only mask 1 switches channel; any other mask is still reported as handled.
        if (fmask == 1) {
        	SwitchOneChannel(videoSel, bBackward);
        }
        return true;
    }

    @Override
    public void VideoMana_FlingWithTwoFinger(boolean bBackward) {
        // With no devices in the list there is nothing to switch to.
        if (m_iVideoManagerLayout == null || GlobalUnit.m_GlobalItem.getDeviceListCount() == 0) {
            return;
        }
        int displayMode = m_iVideoManagerLayout.GetDisplayMode();
        ArrayList<DeviceItem> deviceItemArray = m_iVideoManagerLayout.getPlayerDevice();

        if (deviceItemArray.size() == 1) // all the video views play one device
        {
            DeviceItem deviceItemServer = null;
            if (deviceItemArray.size() == 0) {
                deviceItemServer = (DeviceItem) GlobalUnit.m_GlobalItem.getDeviceList().get(0);
            } else {
                deviceItemServer = GlobalUnit.m_GlobalItem.getDeviceItem(deviceItemArray.get(0).m_strServerAddress, true);
            }
            if (deviceItemServer == null) {
                return;
            }

            // Channels are 1-based. Going forward starts from the highest channel on screen, so
            // the first view gets the next one. For example, with 8 channels and 8 as the maximum,
            // forward gives 1, 2, 3...; backward from a minimum of 1 gives 8, 7, 6...
            int newChannelIndex = 0;
            if (bBackward) {
                newChannelIndex = m_iVideoManagerLayout.GetMaxChannelIndex();
            } else {
                newChannelIndex = m_iVideoManagerLayout.GetMinChannelIndex();
            }

            // A single-channel device only gets a message; nothing is stopped or reassigned.
            if (deviceItemServer.m_iTotalChannelCount == 1)								//当前设备只有一个通道
            {
                ShowAppMsg(getContext(), getResources().getString(R.string.LiveView_Device_Only_One_Channel));
                return;
            }

            // All live requests stop before views are reassigned and are requested again after the
            // loop, so no view keeps streaming its old channel.
            StopRequestAll(false);

            int loopStart = 0;
            int loopEnd = 0;

            // Only min(total channels, display mode) views are reassigned. A 4-channel device in
            // nine-view mode changes the first four views and leaves the rest as they are.
            if (deviceItemServer.m_iTotalChannelCount <= displayMode) {
                loopEnd = deviceItemServer.m_iTotalChannelCount;
            }
            else {
                loopEnd = displayMode;
            }

            for (int i = loopStart; i < loopEnd; i++) {
                VideoView videoPlayer = null;
                // In single view, the selected player is reused on each pass instead of a view
                // looked up by index.
                if (displayMode == 1) {
                    videoPlayer = m_iVideoManagerLayout.GetSelectPlayer();
                } else {
                    videoPlayer = m_iVideoManagerLayout.GetVideoViewByIndex(i);
                }

                if (videoPlayer == null) {
                    continue;
                }

                if (bBackward)  // next channel
                {
                    newChannelIndex += 1;
                    if (deviceItemServer.m_iTotalChannelCount < newChannelIndex) {
                        newChannelIndex = newChannelIndex - deviceItemServer.m_iTotalChannelCount;
                    }
                } else {
                    newChannelIndex -= 1;
                    if (newChannelIndex <= 0) {
                        newChannelIndex = deviceItemServer.m_iTotalChannelCount;
                    }
                }
                m_iVideoManagerLayout.SetVideoViewInfo(deviceItemServer.m_strServerName, deviceItemServer.m_ServerClient, newChannelIndex, videoPlayer, deviceItemServer.m_strServerAddress);
            }

            RequestAllLive();
            CheckChannelTalkStop(true);
            if (m_pServerList != null) {
                m_pServerList.showChsView(false);
            }
            return;
        }
        else if (GlobalUnit.m_GlobalItem.IfSingleDevice()){
            if (CheckIfAllFavGroupEmpty(true)) {
                ShowAppMsg(getContext(), getResources().getString(R.string.LiveView_None_Favorite_Channel_For_Single_Device));
                return;
            }
        } else {
            if (CheckIfAllFavGroupEmpty(false)) {
                ShowAppMsg(getContext(), getResources().getString(R.string.LiveView_None_Favorite_Channel_For_More_Devices));
                return;
            }

            // Both helpers return -1 for "none". The fling is refused when a favorite group is
            // already playing and it is the only one available.
            if (CheckIfPlayedFavGroup(false) != -1 && CheckIfOnlyOneAvailableFavGroup() != -1) {
                ShowAppMsg(getContext(), getResources().getString(R.string.LiveView_Only_Favorite_Playing_For_More_Devices));
                return;
            }
        }

        CheckChannelTalkStop(true);
        CheckTalkNeedStop();
    }

    public void VideoMana_PtzResponse() {
    	showOrClosePtzControl();
    }
    

    @Override
    public void VideoMana_SingleTap(VideoView videoSel) {        
        if (m_iVideoManagerLayout == null || videoSel == null) {
            return;
        }
        
        SetCurrentDevice();

        GlobalUnit.m_GlobalItem.getDeviceItem(videoSel.getServerAddress(), true);
        
        int displayMode = m_iVideoManagerLayout.GetDisplayMode();
        // In landscape, a tap toggles the tools. Hidden tools are shown only when the video area
        // spans the full screen width. Visible tools stay on a timer in multi-view and are hidden
        // in single view.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (m_pToolsLayout != null && m_pToolsLayout.getVisibility() == View.INVISIBLE) {
                ViewGroup.LayoutParams lp = m_iVideoManagerLayout.getLayoutParams();
                if (lp.width == GlobalUnit.m_iScreenWidth) {
                    ShowToolsViewTimer();
                }
            } else {
                if (displayMode > 1){
                    ShowToolsViewTimer();
                } else {
                    HideToolsView();
                }
            }
            
        } else if (displayMode == 1) {
            boolean isPTZ = false;
            isPTZ = m_iVideoManagerLayout.GetDisplayMode() == 1 ? true : false;
            // Login type 0 never offers PTZ.
            if (GlobalUnit.m_iLoginType == 0) {
                isPTZ = false;
            }
            ServerBase clientBase = videoSel.getServerClient();
            // With no server client, only the generic buttons are shown.
            if (clientBase == null) {
                ShowBtnOnVideoTimer(false, false, false, false, false, false, true, true);
                return;
            }
        	boolean supportPtz = clientBase.GetChannelSupportPtz(videoSel.getPlayerIndex());
        	boolean supportFish = clientBase.GetChannelSupportFish(videoSel.getPlayerIndex());
            if (GlobalUnit.m_GlobalItem.getDeviceItem(videoSel.getServerAddress(), true) != null) {
                // The last flag is false while the PTZ panel is already visible.
                if(m_layoutPTZControl != null 
                        && m_layoutPTZControl.getVisibility() == View.VISIBLE)
                {
                    ShowBtnOnVideoTimer(false, isPTZ, supportPtz, false, false, supportFish, true, false);
                } else {
                    ShowBtnOnVideoTimer(false, isPTZ, supportPtz, false, false, supportFish, true, true);
                }
            } else {
                ShowBtnOnVideoTimer(false, false, false, false, false, false, true, true);
            }
        } else {
            ShowBtnOnVideoTimer(false, false, false, false, false, false, true, true);
        }
        
        // A negative player index means no channel is bound. The server name is updated only for a
        // logged-in device, and the lookup is by name here.
        if (videoSel.getPlayerIndex() > -1) {
            DeviceItem curItem = GlobalUnit.m_GlobalItem.getDeviceItem(videoSel.getServerName(), false);
            if (curItem != null &&
                    curItem.m_bLoginState) {
                if (m_pServerList != null) {
                    m_pServerList.UpdateShowServername(videoSel.getServerName());
                }
            }
        }
    }

    public void VideoMana_StartRequestLive(VideoView m, ServerBase client, int channelIndex, boolean IfSmallVideoSize) {
        startRequestLive(m.getServerName(), m.getServerClient(), m.getPlayerIndex(), m, m.getServerAddress(), IfSmallVideoSize, m.getLiveStreamId());
    }

}
