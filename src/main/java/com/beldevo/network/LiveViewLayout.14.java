package com.beldevo.network;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.zalvoto.b_tvt_live.R;
import com.zalvoto.f_tvt_log.Logger;
import com.beldevo.configure.moudle.PTZControlLayoutCallback;
import com.beldevo.configure.moudle.PTZControlLayoutForLive;
import com.beldevo.other.AbsoluteLayoutInterface;
import com.beldevo.other.DeviceItem;
import com.beldevo.other.LiveListItemListener;
import com.beldevo.other.VibrationHelper;
import com.beldevo.other.VideoManaCallback;
import com.beldevo.platform.TypeCheck;
import com.beldevo.skin.AbsoluteLayoutWithClickEffect;
import com.beldevo.skin.BaseAbsoluteLayout;
import com.beldevo.skin.SkinDimens;

@SuppressLint("NewApi")
public class LiveViewLayout extends BaseAbsoluteLayout implements ServerInterface, GestureDetector.OnDoubleTapListener, ServerListViewLayout2.ServerListViewInterface, AbsoluteLayoutInterface, LiveListItemListener, VideoManaCallback, PTZControlLayoutCallback {
    AbsoluteLayout m_layoutTitle;
    AbsoluteLayout layoutServerList;
    AbsoluteLayout m_layoutPTZControl;

    /***
     * 标题
     */
    private TextView m_tvTitle;

    private TextView m_btnUser;
    private AbsoluteLayout m_layoutUser;
    boolean m_bAudioPlaying;
    boolean m_bTalkPlaying;
    private AbsoluteLayout m_iBottomLayout;
    /***
     * 实时视频布局参数
     */
    private int m_iHDistance;
    private int m_iTitleButtonHeight;
    private AbsoluteLayout mScreenshotLayout;
    private TextView mScreenshotView;
    private AbsoluteLayout mScreenRecorderLayout;
    private TextView mScreenRecorderView;
    private ImageView MessageImV;
    private int m_iPreOrientation;
    private VideoManagerLayout m_iVideoManagerLayout;
    private VibrationHelper m_viberatiomain;
    private AbsoluteLayout m_ButtonOnVideoLayout;
    /***
     * 界面高相关参数
     */
    private int iTitleHeight;
    private int iVideoPlayerHeight;
    private int iOperationBackHeight;
    private int iColorOperationHeight;
    private PTZControlLayoutForLive m_PTZControlLayoutForLive;
    private boolean m_bCurIPCTalk;
    private int m_iCurIPCTalkChannel;
    /**
     * 当前选中视频窗口的序号
     */
    private int m_Video_select;
    ServerBase m_TalkServerClient;
    int iAudioPlayingIndex;
    ServerBase m_AudioServerClient;
    View.OnTouchListener m_iUserBtnPortraitTouch;
    private ServerListViewLayout2 m_pServerList;
    AbsoluteLayout layout_2;
    private AbsoluteLayoutWithClickEffect m_btnSegModelConfigLayout;
    private AbsoluteLayoutWithClickEffect m_btnAudioLayout;
    private AbsoluteLayoutWithClickEffect m_AudiolayoutFS;


    private FishCtlUIClickListener fishCtlUIClickListener;
    private AbsoluteLayout m_FishEyeUI;
    private AbsoluteLayout FishEyeBackgroundwhite;

@Override
public void VideoMana_StartViberator() {
    // Created on first use and reused afterwards.
    if(m_viberatiomain == null) {
        m_viberatiomain = new VibrationHelper();
    }
    m_viberatiomain.vibrate(m_MainViewParent);
    showCloseCurrentLiveViewDialog();
}


    /**
     * 关闭实时视频一路
     *
     * @param view
     * @param m_ServerClient
     * @param m_iPlayerIndex
     */
    @Override
    public void VideoMana_StopRequestLive(VideoView view, ServerBase m_ServerClient, int m_iPlayerIndex) {
        // The channel is stopped first. Then, if the view is still in IPC talk, talk() is called
        // with the view's own server and channel.
        stopRequestChannel(view, m_ServerClient, m_iPlayerIndex, true);
        if (view.getIPCTalkState()) {
            talk(view.getServerClient(), true, view.getPlayerIndex());
        }
    }

    @Override
    public void VideoMana_UpdateChsView() {
        if (m_pServerList != null) {
            m_pServerList.showChsView(false);
        }
    }

    @Override
    public void VideoMana_bringtLayoutEnterFSToFront() {
        if (m_ButtonOnVideoLayout != null)
            m_ButtonOnVideoLayout.bringToFront();
    }

    @Override
    public void VideoMana_bringtToFront(VideoView selectVideoView) {
        if (null == selectVideoView) {
            return;
        }
        // Both audio buttons, in the bar and in full screen, mirror the selected view's audio
        // state.
        if (selectVideoView.getAudioState()) {
            if (m_btnAudioLayout != null) {
                m_btnAudioLayout.setChecked(true);
            }
            if (m_AudiolayoutFS != null) {
                m_AudiolayoutFS.setChecked(true);
            }
        } else {
            if (m_btnAudioLayout != null) {
                m_btnAudioLayout.setChecked(false);
            }
            if (m_AudiolayoutFS != null) {
                m_AudiolayoutFS.setChecked(false);
            }
        }
        CheckTalkBtnShowOn(selectVideoView);
    }

    @Override
    public void VideoMana_sentToBack() {

        // Every other child is raised in turn, which leaves the video manager at the bottom. The
        // title is raised last so it ends up on top of everything.
        for (int i = 0; i < layout_2.getChildCount(); i++) {
            View tmpView = layout_2.getChildAt(i);
            if (tmpView != m_iVideoManagerLayout) {
                tmpView.bringToFront();
            }
        }
        if (m_layoutTitle != null) {
            m_layoutTitle.bringToFront();
        }
    }

    public void addCaptureImageForFullScreen() {
        Logger.log("LiveViewLayout", " screenshot");
        // Sizes are scaled against a 1136 px reference width. On a 1136 px wide screen, spaceC is
        // used unchanged.
        int m_iDistance = SkinDimens.spaceC * GlobalUnit.m_iScreenWidth / 1136;
        int m_iH = GlobalUnit.m_iScreenHeight - m_iDistance * 3 - iOperationBackHeight;
        // The free height is the screen minus three button sizes and the bottom bar. The button
        // starts a quarter of the way down below the title.
        int Y1 = iTitleHeight + (m_iH - iTitleHeight) / 4;
        int textSize = SkinDimens.spaceP * GlobalUnit.m_iScreenWidth / 1136;
        Logger.log("LiveViewLayout", "height is:" + m_iDistance + ", x is:" + m_iHDistance + ", y is:" + Y1);
        mScreenshotLayout = AddOneABSLayout(getContext(), layout_2, m_iDistance, m_iDistance,
                m_iHDistance, Y1);
        mScreenshotLayout.setBackgroundResource(R.drawable.background_circle_black);
        // An alpha of 178 out of 255 leaves the black circle about 70% opaque.
        mScreenshotLayout.getBackground().setAlpha(178);
        mScreenshotLayout.setVisibility(View.INVISIBLE);
        mScreenshotView = this.AddTextViewToLayOut(getContext(), mScreenshotLayout, "",
                textSize, textSize, (m_iDistance - textSize) / 2, (m_iDistance - textSize) / 2, 1);
        mScreenshotView.setGravity(Gravity.CENTER);
        mScreenshotView.setBackgroundResource(R.drawable.capture_selector);
        mScreenshotView.bringToFront();
        mScreenshotView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                restToolsViewTimer();
                // Only records the selected window's index and restarts the tools timer.
                VideoView selectView = m_iVideoManagerLayout.GetSelectPlayer();
                m_Video_select = selectView.getVideoWindowIndex();
            }
        });
    }

    public void addFishEyeUI(){
        // The strip sits directly under the two video rows, in the same place as the server list
        // strip.
        int fishUiY = iTitleHeight + iVideoPlayerHeight * 2;
        m_FishEyeUI = new AbsoluteLayout(getContext());
        // A full-screen overlay: a tap anywhere outside the control strip toggles the fish-eye
        // control.
        m_FishEyeUI.setLayoutParams(new AbsoluteLayout.LayoutParams(GlobalUnit.m_iScreenWidth,GlobalUnit.m_iScreenHeight, 0, 0));
        m_FishEyeUI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showOrCloseFishEyeControlUI();
            }
        });
        layout_2.addView(m_FishEyeUI);
        FishEyeBackgroundwhite = new AbsoluteLayout(getContext());
        FishEyeBackgroundwhite.setLayoutParams(new AbsoluteLayout.LayoutParams(GlobalUnit.m_iScreenWidth, iColorOperationHeight, 0,fishUiY));
        FishEyeBackgroundwhite.setBackgroundColor(getResources().getColor(R.color.segment_mode_background));
        // An empty click listener makes the colour strip clickable, so taps on it are consumed.
        // Without it they would fall through to m_FishEyeUI, whose click toggles the fish-eye
        // control.
        FishEyeBackgroundwhite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //FishEyeBackgroundwhite的onClick,点击色条无反应
            }
        });

        View fishEyeLayoutP = LayoutInflater.from(getContext()).inflate(R.layout.view_fish_eye_ctrl_p, null);
        fishCtlUIClickListener = new FishCtlUIClickListener(false);

        initFishCtlUI(fishEyeLayoutP,false);

        initFishCtlListener(false);

        fishEyeLayoutP.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, iColorOperationHeight));
        FishEyeBackgroundwhite.addView(fishEyeLayoutP);
        m_FishEyeUI.addView(FishEyeBackgroundwhite);
        m_FishEyeUI.setVisibility(View.GONE);
    }

    /**
     * 布局底部按钮界面
     */
    void addFunctionArea() {
        // bottom
        int m_iW = GlobalUnit.m_iScreenWidth / 5;
        // Scaled by screen height, unlike the width-based sizes elsewhere.
        int m_iVerticalDistance = SkinDimens.spaceN * GlobalUnit.m_iScreenHeight / 1136;

        m_iBottomLayout = this.AddOneABSLayout(getContext(), layout_2, GlobalUnit.m_iScreenWidth,
                iOperationBackHeight, 0, GlobalUnit.m_iScreenHeight - iOperationBackHeight);

        m_iBottomLayout.setBackgroundColor(this.getResources().getColor(GlobalUnit.m_iThemeColor));//底部按钮背景颜色

        // A 1 px separator line runs along the top of the bar. The buttons start at y=1 with
        // height-1 so they sit below it.
        AddTextViewToLayOut(getContext(), m_iBottomLayout, "",GlobalUnit.m_iScreenWidth, 1, 0, 0, 1).setBackgroundColor(
                getResources().getColor(R.color.common_line));

        m_btnSegModelConfigLayout = AddAbsoluteLayoutButtonWithClickEffect(getContext(), m_iBottomLayout, this, R.drawable.segmentation_model_white, R.drawable.segmentation_model_themecolor, m_iW, iOperationBackHeight - 1, m_iW, 1,
                m_iVerticalDistance, false);
        // The two buttons share this layout as click listener and are told apart by these ids.
        m_btnSegModelConfigLayout.setId(4106);

        m_btnAudioLayout = AddAbsoluteLayoutButtonWithClickEffect(getContext(), m_iBottomLayout, this, R.drawable.audiowhite, R.drawable.audio_themecolor, m_iW, iOperationBackHeight - 1, 3 * m_iW, 1,
                m_iVerticalDistance, false);
        m_btnAudioLayout.setId(4102);
    }

    void addPTZControl() {
        // Built only once. Later calls keep the existing control.
        if (m_layoutPTZControl == null) {
            int m_iH = iVideoPlayerHeight * 2;
            m_layoutPTZControl = new AbsoluteLayout(getContext());
            // Covers both video rows plus the strip below them, starting under the title.
            m_layoutPTZControl.setLayoutParams(new AbsoluteLayout.LayoutParams(GlobalUnit.m_iScreenWidth, iColorOperationHeight + m_iH, 0, iTitleHeight));
            m_layoutPTZControl.setBackgroundColor(Color.TRANSPARENT);
            m_layoutPTZControl.setVisibility(View.INVISIBLE);
            layout_2.addView(m_layoutPTZControl);
            m_PTZControlLayoutForLive = new PTZControlLayoutForLive(getContext(), this);
            // Positioned at 0,0 inside its container, which already carries the offset below the
            // title.
            m_PTZControlLayoutForLive.setLayoutParams(new AbsoluteLayout.LayoutParams(GlobalUnit.m_iScreenWidth, m_iH + iColorOperationHeight, 0, 0));
            m_PTZControlLayoutForLive.setOnTouchListener(m_iLayoutTouch);
            m_layoutPTZControl.addView(m_PTZControlLayoutForLive);
            m_PTZControlLayoutForLive.SetupLayout();
        }
    }

    public void addREcorderImageForFullScreen() {
        Logger.log("LiveViewLayout", " screenshot");
        int m_iDistance = SkinDimens.spaceC * GlobalUnit.m_iScreenWidth / 1136;
        int m_iH = GlobalUnit.m_iScreenHeight - m_iDistance * 3 - iOperationBackHeight;
        // This sits two slots below the capture button. One slot is a quarter of the free height
        // plus one button size. With 400 px free and an 80 px button, capture is at title+100 and
        // recorder at title+460.
        int Y1 = iTitleHeight + (m_iH - iTitleHeight) / 4 + ((m_iH - iTitleHeight) / 4 + m_iDistance) * 2;
        int textSize = SkinDimens.spaceP * GlobalUnit.m_iScreenWidth / 1136;
        Logger.log("LiveViewLayout", "height is:" + m_iDistance + ", x is:" + m_iHDistance + ", y is:" + Y1);
        mScreenRecorderLayout = AddOneABSLayout(getContext(), layout_2, m_iDistance, m_iDistance,
                m_iHDistance, Y1);
        mScreenRecorderLayout.setBackgroundResource(R.drawable.background_circle_black);
        mScreenRecorderLayout.getBackground().setAlpha(178);
        mScreenRecorderLayout.setVisibility(View.VISIBLE);
        mScreenRecorderLayout.bringToFront();
        mScreenRecorderView = this.AddTextViewToLayOut(getContext(), mScreenRecorderLayout, "",
                textSize, textSize, (m_iDistance - textSize) / 2, (m_iDistance - textSize) / 2, 1);
        mScreenRecorderView.setGravity(Gravity.CENTER);
        // The icon starts in the recording colour if the selected player is already recording.
        if (m_iVideoManagerLayout != null && m_iVideoManagerLayout.GetSelectPlayer() != null
                && m_iVideoManagerLayout.GetSelectPlayer().getRecorderState()) {
            mScreenRecorderView.setBackgroundResource(R.drawable.record_themecolor);
        } else {
            mScreenRecorderView.setBackgroundResource(R.drawable.recordwhite);
        }
        mScreenRecorderView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                startOrStopRecorder();
            }
        });
    }

    /**
     * 布局服务器列表
     */
    void addServerList() {
        Logger.log("LiveViewLayout", "addServerList: ");
        layoutServerList = new AbsoluteLayout(getContext());
        // Placed under the two video rows, the same place as the fish-eye strip.
        int y = iTitleHeight + iVideoPlayerHeight * 2;
        layout_2.addView(layoutServerList, new AbsoluteLayout.LayoutParams(GlobalUnit.m_iScreenWidth, iColorOperationHeight, 0, y));
        m_pServerList = new ServerListViewLayout2(getContext(), this, this, layout_2, m_MainViewParent, false);
        m_pServerList.setLayoutParams(new AbsoluteLayout.LayoutParams(GlobalUnit.m_iScreenWidth,
                iColorOperationHeight, 0, 0));
        m_pServerList.SetupLayout(false);
        layoutServerList.addView(m_pServerList);
    }

    void addTitleArea() {
        m_layoutTitle = new AbsoluteLayout(getContext());
        layout_2.addView(m_layoutTitle, new AbsoluteLayout.LayoutParams(GlobalUnit.m_iScreenWidth, iTitleHeight, 0, 0));
        m_layoutTitle.setBackgroundColor(getResources().getColor(GlobalUnit.m_iThemeColor));
        m_layoutTitle.setOnTouchListener(new View.OnTouchListener() {


            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (m_iPreOrientation == Configuration.ORIENTATION_LANDSCAPE || GlobalUnit.m_bOnlyLandscapeVersion) {
                    HideToolsView();
                }
                // Returning true consumes every touch on the title bar, so it never reaches the
                // views beneath.
                return true;
            }
        });

        m_tvTitle = this.AddTextViewToLayOut(getContext(), m_layoutTitle,
                getContext().getString(R.string.LiveView_Title), GlobalUnit.m_iScreenWidth, iTitleHeight, 0, 0,
                1);
        Logger.print("m_tvTitle textSize = " + GlobalUnit.m_BiggestTextSize);
        m_tvTitle.setTextSize(GlobalUnit.m_BiggestTextSize);
        m_tvTitle.setTextColor(getResources().getColor(R.color.common_title_text));
        m_tvTitle.setGravity(Gravity.CENTER);
        m_tvTitle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (m_iPreOrientation == Configuration.ORIENTATION_LANDSCAPE || GlobalUnit.m_bOnlyLandscapeVersion) {
                    HideToolsView();
                }
            }
        });
        setTitleText();
        // The touch area is the button plus one margin on each side, for a larger hit target.
        m_layoutUser = this.AddOneABSLayout(getContext(), m_layoutTitle, m_iTitleButtonHeight + m_iHDistance * 2, iTitleHeight, 0, 0);
        m_btnUser = this.AddTextViewToLayOut(getContext(), m_layoutUser, "", m_iTitleButtonHeight, m_iTitleButtonHeight, m_iHDistance, (iTitleHeight - m_iTitleButtonHeight) / 2, 1);
        m_btnUser.setGravity(Gravity.CENTER);
        m_btnUser.setBackgroundResource(R.drawable.returnbtn_white);
        m_layoutUser.setOnTouchListener(m_iUserBtnPortraitTouch);
    }

    void audio(ServerBase m_ServerClient, VideoView selectView) {
        if (m_ServerClient == null) {
            return;
        }
        DeviceItem item = GlobalUnit.m_GlobalItem.getDeviceItem(m_ServerClient);
        if (item == null) {
            return;
        }
        if (!item.m_bLoginState) {
            return;
        }
        if (m_iVideoManagerLayout == null) {
            return;
        }
        int m_iPlayerIndex = 0;

        // With no view given, the channel of the selected player is used. The view's decode state
        // is only read, not used.
        if (null == selectView) {
            m_iPlayerIndex = m_iVideoManagerLayout.GetSelectPlayerChannel();
        } else {
            m_iPlayerIndex = selectView.getPlayerIndex();
            selectView.GetDecodeState();
        }

        // RSU devices report audio support per channel, so they are checked before the device-wide
        // flag below.
        if (item.m_iServerType == TypeCheck.GetRSUTypeValue()) {
            if (!m_ServerClient.GetSupportAudio(m_iPlayerIndex)) {
                ShowAppMsg(getContext(), getResources().getString(R.string.Live_View_No_Audio_Author));
                return;// no audio
            }
        }

        if (!item.m_bSupportAudioState) {
            ShowAppMsg(getContext(), getResources().getString(R.string.Live_View_No_Audio_Author));
            return;
        }

        // Channel numbers are 1-based. A zero or negative index also keeps the bit shift below
        // from going negative.
        if (m_iPlayerIndex <= 0)
            return;
        // m_authRemoteViewCH is a channel bitmask with channel N at bit N-1, so channel 3 tests
        // mask 4. The long cast lets channels 33 to 64 reach the upper bits. The check above
        // guarantees the shift is never negative.
        if (!item.m_bAuthRemoteView
                || ((item.m_authRemoteViewCH & ((long) 1 << (m_iPlayerIndex - 1))) == 0)) {
            ShowAppMsg(getContext(), getResources().getString(R.string.Configure_No_Authority));
            return;
        }
        // Talk and audio are checked against each other. An active talk session is passed back to
        // talk() before any audio command is sent.
        if (m_bTalkPlaying)// 相互检查talk和音频状态
            talk(m_TalkServerClient, m_bCurIPCTalk, m_iCurIPCTalkChannel);
        boolean bMainCodeAudio = false;
        // The main stream flag is used only when the stream switch is shown. Otherwise audio
        // follows the sub stream (false).
        if (CheckNeedShowCodeStreamSwitch())
            bMainCodeAudio = GlobalUnit.m_bMainCodeStream;
        if (!m_bAudioPlaying) {
            if (m_ServerClient != null) {
                m_ServerClient.sendAudioCommand(m_iPlayerIndex, true, bMainCodeAudio);
                iAudioPlayingIndex = m_iPlayerIndex;
                m_bAudioPlaying = true;
                if (m_btnAudioLayout != null) {
                    m_btnAudioLayout.setChecked(true);
                }

                if (null != m_AudiolayoutFS) {
                    m_AudiolayoutFS.setChecked(true);
                }

                m_AudioServerClient = m_ServerClient;
            }
        } else {

            // Same channel means the button stops audio. A different channel stops the old stream
            // on the server that started it and opens the new one, so only one audio stream plays
            // at a time.
            if (iAudioPlayingIndex == m_iPlayerIndex) {
                if (m_ServerClient != null) {
                    // The stop goes to m_AudioServerClient, the server that started the stream,
                    // not to the server passed in.
                    m_AudioServerClient.sendAudioCommand(iAudioPlayingIndex, false, bMainCodeAudio);
                    // Zero marks "no audio channel". setAudioState below receives it when audio
                    // stops.
                    iAudioPlayingIndex = 0;
                    m_bAudioPlaying = false;
                    if (m_btnAudioLayout != null) {
                        m_btnAudioLayout.setChecked(false);
                    }
                    if (null != m_AudiolayoutFS) {
                        m_AudiolayoutFS.setChecked(false);
                    }
                }
            } else {
                if (m_ServerClient != null) {
                    m_AudioServerClient.sendAudioCommand(iAudioPlayingIndex, false, bMainCodeAudio);
                    m_ServerClient.sendAudioCommand(m_iPlayerIndex, true, bMainCodeAudio);

                    m_AudioServerClient = m_ServerClient;
                    iAudioPlayingIndex = m_iPlayerIndex;
                    m_bAudioPlaying = true;
                    if (m_btnAudioLayout != null) {
                        m_btnAudioLayout.setChecked(true);
                    }
                    if (null != m_AudiolayoutFS) {
                        m_AudiolayoutFS.setChecked(true);
                    }
                }
            }
        }

        if (null != m_iVideoManagerLayout) {
            m_iVideoManagerLayout.setAudioState(m_ServerClient, iAudioPlayingIndex);
        }

    }

    public void changeIcon(int messageCount) {
        // MessageImV must already exist. Any positive count shows the red icon.
        if (messageCount > 0) {
            MessageImV.setImageDrawable(getResources().getDrawable(R.drawable.liveview_message_red));
        } else {
            MessageImV.setImageDrawable(getResources().getDrawable(R.drawable.liveview_message));
        }
    }
}
