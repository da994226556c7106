package com.beldevo.network;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.GestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.zalvoto.b_tvt_live.R;
import com.zalvoto.f_tvt_log.Logger;
import com.beldevo.configure.moudle.PTZControlLayoutCallback;
import com.beldevo.configure.moudle.PTZControlLayoutForLive;
import com.beldevo.other.AbsoluteLayoutInterface;
import com.beldevo.other.ServerListAdapter;
import com.beldevo.other.LiveListItemListener;
import com.beldevo.other.VideoManaCallback;
import com.beldevo.skin.AbsoluteLayoutWithClickEffect;
import com.beldevo.skin.BaseAbsoluteLayout;
import com.beldevo.skin.TalkLayout;
import com.beldevo.skin.SkinDimens;

/**
 * Lays out the live view for portrait and full-screen modes. Sizes come from GlobalUnit's screen
 * dimensions and SkinDimens, so those must be current before any layout call.
 */
@SuppressLint("NewApi")
public class LiveViewLayout extends BaseAbsoluteLayout implements ServerInterface, GestureDetector.OnDoubleTapListener, ServerListViewLayout2.ServerListViewInterface,AbsoluteLayoutInterface, LiveListItemListener, VideoManaCallback, PTZControlLayoutCallback {
    AbsoluteLayout layout_2, m_layoutTitle, m_layoutPTZControl,
            layoutServerList;
    private ServerListViewLayout2 m_pServerList;
    View.OnTouchListener  m_iUserBtnLandscapeTouch;
    private VideoManagerLayout m_iVideoManagerLayout;
    private AbsoluteLayout mScreenshotLayout;
    private AbsoluteLayout m_layoutPTZ, m_layoutFishEyeBtn, m_pToolsLayout;
    private AbsoluteLayout m_layoutRecorderBtn;
    private AbsoluteLayout m_layoutUser, m_ListUIEntireLayout,
            m_ListUISelect, m_FishEyeUI;
    private AbsoluteLayout m_ModelUILayout, m_ModelUIEntireLayout,
            mChannelTalkLayout;
    private ListView m_ContentList;
    private ServerListAdapter m_ContentListAdapter;
    private TextView m_tvTitle;
    private TextView m_btnUser, mScreenRecorderView;
    private TextView m_tvModeOne, m_tvModeFour, m_tvModeNine, m_tvModeSixteen,
            m_tvModeTwo;
    private TextView m_tvModeSix, m_tvModeEight, m_tvModeThirteen;
    private PTZControlLayoutForLive m_PTZControlLayoutForLive;
    private AbsoluteLayout m_ContentListLayout;
    private AbsoluteLayout m_ButtonOnVideoLayout;
    private int m_iHDistance;
    private int iTitleHeight,  iServerListWidthOfFS,
            m_iModelBtnWidth;
    private AbsoluteLayoutWithClickEffect m_btnSegModelConfigLayout;
    private int m_iFuncButtonHeight;
    private AbsoluteLayout mScreenRecorderLayout;
    private TalkLayout m_iTalkLayout;
    private int iColorSeekbarThumbHeight;
    private PopupWindow mTalkWindow;
    /**
     * Full-screen layout. Side panels (server list, content list, mode grid, talk) share one width
     * and sit flush with the right edge at x = screen width minus panel width. It dereferences
     * m_layoutTitle, m_tvTitle, m_btnUser, m_layoutUser, layoutServerList, m_pServerList and the
     * talk views without checks, so they must already exist.
     */
    public void UpdateLandscapeLayout()
    {
        Logger.log("fujiaqi"," UpdateLandscapeLayout in");
        // Full-screen-only views are created on the first landscape pass and reused after that.
        if(m_pToolsLayout == null)
        {
            AddToolsViewOfFullScreen();
        }
        if(mChannelTalkLayout==null){
            Logger.log("fujiaqi"," AddTalkViewForFullScreen in");

            AddTalkViewForFullScreen();
        }
        if(mScreenshotLayout==null){
            Logger.log("fujiaqi"," addCaptureImageForFullScreen in");

            addCaptureImageForFullScreen();
        }
        if(mScreenRecorderLayout == null){
            addREcorderImageForFullScreen();
        }

        SetCurrentDevice();

        // The panel width scales with screen height, because height is the short side in
        // landscape.
        iServerListWidthOfFS = (int) (GlobalUnit.m_iScreenHeight * SkinDimens.sizeG);

        m_layoutTitle.setBackgroundResource(0);
        m_tvTitle.setVisibility(View.INVISIBLE);

        if (m_layoutFishEyeBtn != null)
            m_layoutFishEyeBtn.setVisibility(View.GONE);
        if(mScreenRecorderLayout != null){
            mScreenRecorderLayout.setVisibility(VISIBLE);
            // The icon follows the selected player's recording state. With no manager or no
            // selected player it shows the idle icon.
            if (m_iVideoManagerLayout != null
                    && m_iVideoManagerLayout.GetSelectPlayer() != null
                    && m_iVideoManagerLayout.GetSelectPlayer().getRecorderState())
                mScreenRecorderView.setBackgroundResource(R.drawable.record_themecolor);
            else
                mScreenRecorderView.setBackgroundResource(R.drawable.recordwhite);
        }
        if (m_layoutRecorderBtn != null)
            m_layoutRecorderBtn.setVisibility(View.INVISIBLE);

        m_btnUser.setBackgroundResource(R.drawable.returnbtn_white);
        // Swaps in the landscape handler for the user button, so it acts as the return button
        // drawn just above.
        m_layoutUser.setOnTouchListener(m_iUserBtnLandscapeTouch);

        SetViewAbsLayoutParams(layoutServerList, iServerListWidthOfFS,
                GlobalUnit.m_iScreenHeight,
                GlobalUnit.m_iScreenWidth - iServerListWidthOfFS, 0);
        layoutServerList.setVisibility(View.INVISIBLE);
        SetViewAbsLayoutParams(m_pServerList, iServerListWidthOfFS,
                GlobalUnit.m_iScreenHeight, 0, 0);
        m_pServerList.UpdateLayout(true, false);

        if (m_layoutPTZ == null) {
            AddButtonOnVideo();
        }
        HideButtonOnVideo(false);
        // Each button slot is 2 * m_iHDistance + m_iFuncButtonHeight wide. This strip starts seven
        // slots in from the right edge.
        SetViewAbsLayoutParams(m_ButtonOnVideoLayout, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, GlobalUnit.m_iScreenWidth - (m_iHDistance * 2 + m_iFuncButtonHeight) * 7, 0);

        int iThumbLeft = (iServerListWidthOfFS / 4 - iColorSeekbarThumbHeight) / 2;

        SetViewAbsLayoutParams(m_iVideoManagerLayout, GlobalUnit.m_iScreenWidth,
                GlobalUnit.m_iScreenHeight, 0, 0);
        m_iVideoManagerLayout.UpdateLayout(true);

        SetViewAbsLayoutParams(m_layoutPTZControl, GlobalUnit.m_iScreenWidth,
                GlobalUnit.m_iScreenHeight, 0, 0);
        SetViewAbsLayoutParams(m_PTZControlLayoutForLive, GlobalUnit.m_iScreenWidth,
                GlobalUnit.m_iScreenHeight, 0, 0);

        SetViewAbsLayoutParams(m_layoutPTZ, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, (m_iHDistance * 2 + m_iFuncButtonHeight) * 6, 0);
        m_PTZControlLayoutForLive.UpdateLayout(true);

        SetViewAbsLayoutParams(m_ContentList, iServerListWidthOfFS,
                GlobalUnit.m_iScreenHeight, -1, -1);
        m_ContentList.setCacheColorHint(Color.TRANSPARENT);
        m_ContentList.setBackgroundColor(Color.TRANSPARENT);
        // getBackground() must not be null here. 230 of 255 leaves the panel slightly see-through
        // over the video.
        m_ContentListLayout.getBackground().setAlpha(230);
        m_ContentListAdapter.applyScreenSize(true, GlobalUnit.m_iScreenHeight);
        m_ContentListAdapter.setHighlight(true);

        SetViewAbsLayoutParams(m_ContentListLayout, iServerListWidthOfFS,
                GlobalUnit.m_iScreenHeight, GlobalUnit.m_iScreenWidth - iServerListWidthOfFS, 0);

        SetViewAbsLayoutParams(m_ListUIEntireLayout, GlobalUnit.m_iScreenWidth,
                GlobalUnit.m_iScreenHeight, 0, 0);
        SetViewAbsLayoutParams(m_ModelUIEntireLayout, GlobalUnit.m_iScreenWidth,
                GlobalUnit.m_iScreenHeight, 0, 0);
        SetViewAbsLayoutParams(m_ModelUILayout, iServerListWidthOfFS,
                GlobalUnit.m_iScreenHeight, GlobalUnit.m_iScreenWidth - iServerListWidthOfFS, 0);
        m_ModelUILayout.getBackground().setAlpha(230);

        // Split-mode buttons form a grid of 2 columns by 4 rows with equal gaps. Panel 300 and
        // button 80 give a horizontal gap of (300 - 160) / 3 = 46. Height 720 gives a vertical gap
        // of (720 - 320) / 5 = 80. If the buttons don't fit, the gaps go negative and the buttons
        // overlap.
        int iModelBtnHInter = (iServerListWidthOfFS - m_iModelBtnWidth * 2) / 3;
        int iModelBtnVInter = (GlobalUnit.m_iScreenHeight - m_iModelBtnWidth * 4) / 5;

        // The left column holds One, Four, Nine, Sixteen. Row r sits at y = gap * (r + 1) + button
        // * r.
        SetViewAbsLayoutParams(m_tvModeOne, m_iModelBtnWidth,
                m_iModelBtnWidth, iModelBtnHInter, iModelBtnVInter);
        SetViewAbsLayoutParams(m_tvModeFour, m_iModelBtnWidth,
                m_iModelBtnWidth, iModelBtnHInter, iModelBtnVInter * 2 + m_iModelBtnWidth);
        SetViewAbsLayoutParams(m_tvModeNine, m_iModelBtnWidth,
                m_iModelBtnWidth, iModelBtnHInter, iModelBtnVInter * 3 + m_iModelBtnWidth * 2);
        SetViewAbsLayoutParams(m_tvModeSixteen, m_iModelBtnWidth,
                m_iModelBtnWidth, iModelBtnHInter, iModelBtnVInter * 4 + m_iModelBtnWidth * 3);

        // The right column is shifted by one gap plus one button width. It holds Two, Six, Eight,
        // Thirteen.
        SetViewAbsLayoutParams(m_tvModeTwo, m_iModelBtnWidth,
                m_iModelBtnWidth, iModelBtnHInter * 2 + m_iModelBtnWidth, iModelBtnVInter);
        SetViewAbsLayoutParams(m_tvModeSix, m_iModelBtnWidth,
                m_iModelBtnWidth, iModelBtnHInter * 2 + m_iModelBtnWidth, iModelBtnVInter * 2 + m_iModelBtnWidth);
        SetViewAbsLayoutParams(m_tvModeEight, m_iModelBtnWidth,
                m_iModelBtnWidth, iModelBtnHInter * 2 + m_iModelBtnWidth, iModelBtnVInter * 3 + m_iModelBtnWidth * 2);
        SetViewAbsLayoutParams(m_tvModeThirteen, m_iModelBtnWidth,
                m_iModelBtnWidth, iModelBtnHInter * 2 + m_iModelBtnWidth, iModelBtnVInter * 4 + m_iModelBtnWidth * 3);

        HideToolsView();

        m_iTalkLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(iServerListWidthOfFS,
                GlobalUnit.m_iScreenHeight,0,0));
        m_iTalkLayout.UpdateLayout(false);

        // The talk popup matches the side panel so it covers the same area.
        mTalkWindow.setWidth(iServerListWidthOfFS);
        mTalkWindow.setHeight(GlobalUnit.m_iScreenHeight);
    }
    /**
     * Rebuilds the layout for the given orientation. Open overlays were sized for the previous
     * layout, so they are closed first.
     */
    public void UpdateLayout(boolean bFullScreen) {
        Logger.log("fujiaqi","UpdateLayout in");
        // Heights are scaled from an 1136-pixel reference, using width in full screen and height
        // otherwise. Multiplying before dividing keeps integer precision, e.g. 80 * 1920 / 1136 =
        // 135.
        if (bFullScreen)
            iTitleHeight = SkinDimens.spaceX * GlobalUnit.m_iScreenWidth / 1136;
        else
            iTitleHeight = SkinDimens.spaceA * GlobalUnit.m_iScreenHeight / 1136;

        if (m_ListUIEntireLayout != null
                && m_ListUIEntireLayout.getVisibility() == View.VISIBLE)
            ShowOrCloseListUI(0);

        if (mTalkWindow!= null && mTalkWindow.isShowing())
            mTalkWindow.dismiss();

        if (m_ModelUIEntireLayout != null
                && m_ModelUIEntireLayout.getVisibility() == View.VISIBLE) {
            m_ModelUIEntireLayout.setVisibility(View.INVISIBLE);
            m_btnSegModelConfigLayout.setChecked(false);
        }

        if (m_iVideoManagerLayout != null)
            m_iVideoManagerLayout.RestoreSelectVideoSize();

        if (m_pServerList != null)
            m_pServerList.closeAllWindow();

        if (m_ListUISelect != null
                && m_ListUISelect.getVisibility() == View.VISIBLE) {
            m_ListUISelect.setVisibility(View.GONE);
        }

        if (m_FishEyeUI != null
                && m_FishEyeUI.getVisibility() == View.VISIBLE) {
            m_FishEyeUI.setVisibility(View.GONE);
        }
        closePtzControl();
        SetViewAbsLayoutParams(layout_2, GlobalUnit.m_iScreenWidth,
                GlobalUnit.m_iScreenHeight, 0, 0);
        // Re-setting the same params makes the view request a new layout pass.
        layout_2.setLayoutParams(layout_2.getLayoutParams());

        SetViewAbsLayoutParams(m_layoutTitle, GlobalUnit.m_iScreenWidth,
                iTitleHeight, 0, 0);
        SetViewAbsLayoutParams(m_tvTitle, GlobalUnit.m_iScreenWidth,
                iTitleHeight, 0, 0);
        if (bFullScreen) {
            Logger.log("LiveViewLayout", "UpdateLandscapeLayout in");

            UpdateLandscapeLayout();
        }
        else {
            Logger.log("LiveViewLayout", "UpdatePortraitLayout in");
            UpdatePortraitLayout();
        }

        // Runs after the orientation layout, so the double-tap configuration overrides it.
        if (m_iVideoManagerLayout.GetDoublTapState())
            ConfigureInDoubleTap();
    }
}
