package com.beldevo.network;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import app.stream.ui.StreamInfoAdapter;
import com.zalvoto.b_tvt_live.R;
import com.zalvoto.f_tvt_base.bean.nvms.StreamInfo;
import com.zalvoto.f_tvt_log.Logger;
import com.beldevo.configure.moudle.PTZControlLayoutCallback;
import com.beldevo.other.AbsoluteLayoutInterface;
import com.beldevo.other.DeviceItem;
import com.beldevo.other.LiveListItemListener;
import com.beldevo.other.VideoManaCallback;
import com.beldevo.skin.AbsoluteLayoutWithClickEffect;
import com.beldevo.skin.BaseAbsoluteLayout;
import com.beldevo.skin.SkinDimens;
import com.beldevo.skin.TalkLayout;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class LiveViewLayout extends BaseAbsoluteLayout
		implements ServerInterface, GestureDetector.OnDoubleTapListener, ServerListViewLayout2.ServerListViewInterface, AbsoluteLayoutInterface, LiveListItemListener, VideoManaCallback,
		PTZControlLayoutCallback {

	boolean m_bTalkPlayingSucceed;
	boolean m_bTalkPlaying;


	private int iTitleHeight;
	private int iVideoPlayerHeight;
	private int iOperationBackHeight;
	private int iColorOperationHeight;

	
	AbsoluteLayout layout_2;


	private AbsoluteLayout m_layoutPTZ;
	private AbsoluteLayout m_layoutIPCTalkBtn;
	private AbsoluteLayout m_layoutEnterFS;


	private AbsoluteLayout m_pToolsLayout;
	private TextView m_tvToolsDivide;
	private AbsoluteLayoutWithClickEffect m_CHConfiglayoutFS;
	private AbsoluteLayoutWithClickEffect m_SegModelConfiglayoutFS;

	private AbsoluteLayoutWithClickEffect m_TalklayoutFS;
	private AbsoluteLayoutWithClickEffect m_AudiolayoutFS;
	private AbsoluteLayoutWithClickEffect m_PTZlayoutFS;
	private AbsoluteLayoutWithClickEffect m_RemotePbFSlayoutFS;
	private AbsoluteLayoutWithClickEffect m_StreamlayoutFS;
	private AbsoluteLayoutWithClickEffect m_FishEyelayoutFS;
	StreamInfoAdapter simpleAdapter;
	private AbsoluteLayout m_ListUISelect;

	private int m_iHDistance;
	private int m_iFuncButtonHeight;

	private android.widget.AbsoluteLayout mChannelTalkLayout;
	private TextView mChannelTalkView;
	private int m_iPreOrientation;

	private VideoManagerLayout m_iVideoManagerLayout;
	private AbsoluteLayout m_ButtonOnVideoLayout;
	private boolean m_bCurIPCTalk;
	private int m_iCurIPCTalkChannel;
	ServerBase m_TalkServerClient;
	private TalkLayout m_iTalkLayout;
	private PopupWindow mTalkWindow;

	private android.view.View.OnKeyListener mKeyListener;
	public Handler m_handler;


	private void AddTalkViewForFullScreen() {
		// Sizes are scaled from a 1136 px reference width, so on a 2272 px wide screen every value
		// doubles. Integer division truncates each result.
		int iTalkLayoutWidth = SkinDimens.spaceC * GlobalUnit.m_iScreenWidth / 1136;
		// The talk layout is square (width used for both sides), so this centres it vertically on
		// the screen.
		int iTalkLayoutTop = (GlobalUnit.m_iScreenHeight - iTalkLayoutWidth) / 2;

		int iTalkItemWidth = SkinDimens.spaceP * GlobalUnit.m_iScreenWidth / 1136;
		// This is the margin that centres the icon inside the circle on both axes.
		int iOffset = (iTalkLayoutWidth - iTalkItemWidth) / 2;

		mChannelTalkLayout = AddOneABSLayout(getContext(), layout_2, iTalkLayoutWidth, iTalkLayoutWidth, m_iHDistance, iTalkLayoutTop);
		mChannelTalkLayout.setBackgroundResource(R.drawable.background_circle_black);
		mChannelTalkLayout.getBackground().setAlpha(178);
		mChannelTalkLayout.setVisibility(View.INVISIBLE);

		mChannelTalkLayout.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int iAction = event.getAction();
				if (iAction == MotionEvent.ACTION_DOWN) {
					mChannelTalkView.setBackgroundResource(R.drawable.ipctalk_themecolor_with_shadow);
				} else if (iAction == MotionEvent.ACTION_UP) {
					mChannelTalkView.setBackgroundResource(R.drawable.ipctalk_white_with_shadow);
					// On release the view is first reset to white. It is then recoloured by
					// whether talk actually started, so a failed start leaves it white.
					if (ChannelTalkResponse()) {
						((AbsoluteLayout) v).getChildAt(0).setBackgroundResource(R.drawable.ipctalk_themecolor_with_shadow);
					} else {
						((AbsoluteLayout) v).getChildAt(0).setBackgroundResource(R.drawable.ipctalk_white_with_shadow);
					}
				} else if (iAction == MotionEvent.ACTION_CANCEL) {
					mChannelTalkView.setBackgroundResource(R.drawable.ipctalk_white_with_shadow);
				}
				// Consuming every event keeps the DOWN, UP and CANCEL sequence coming to this
				// listener.
				return true;
			}
		});

		mChannelTalkView = AddTextViewToLayOut(getContext(), mChannelTalkLayout, "", iTalkItemWidth, iTalkItemWidth, iOffset, iOffset, 1);
		mChannelTalkView.setGravity(Gravity.CENTER);
		mChannelTalkView.setBackgroundResource(R.drawable.ipctalk_white_with_shadow);
	}


	@SuppressLint("NewApi")
	private void AddToolsViewOfFullScreen(){
		int iPX = 1;
		int iToolsBarHeight = SkinDimens.spaceX * GlobalUnit.m_iScreenWidth / 1136;
		// The tools bar is built only once. Later calls leave the existing bar and its buttons
		// untouched.
		if(m_pToolsLayout == null){
			int iIconWidth = SkinDimens.spaceP * GlobalUnit.m_iScreenWidth / 1136;
			// The bar is split into seven equal slots (0 to 6), or nine in the landscape-only
			// build. For example, a width of 1136 gives 162 px per slot, and integer division
			// drops any remainder at the right edge.
			int iWidth = GlobalUnit.m_iScreenWidth / 7;
			int iToolsBarTop = GlobalUnit.m_iScreenHeight - iToolsBarHeight;
			if(GlobalUnit.m_bOnlyLandscapeVersion)
			{
				iWidth = GlobalUnit.m_iScreenWidth / 9;
			}

			m_pToolsLayout = new AbsoluteLayout(getContext());
			AbsoluteLayout.LayoutParams param = new AbsoluteLayout.LayoutParams(
					GlobalUnit.m_iScreenWidth, iToolsBarHeight, 0, iToolsBarTop);
			m_pToolsLayout.setLayoutParams(param);
			m_pToolsLayout.setBackgroundColor( getResources().getColor(GlobalUnit.m_iThemeColor) );
			m_pToolsLayout.getBackground().setAlpha(230);
			layout_2.addView(m_pToolsLayout);

			m_pToolsLayout.setOnTouchListener(new OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if (m_pToolsLayout != null && m_pToolsLayout.getVisibility() == View.VISIBLE) {
						// Touches on a hidden bar are still consumed but do not call the timer.
						ShowToolsViewTimer();
					}
					return true;
				}
			});

			m_pToolsLayout.setVisibility(View.INVISIBLE);

			// ---- tools bar divide--------------------------------------
			m_tvToolsDivide = AddTextViewToLayOut(getContext(),m_pToolsLayout, "", GlobalUnit.m_iScreenWidth, iPX, 0, 0, 1);
			m_tvToolsDivide.setBackgroundColor(getResources().getColor(GlobalUnit.m_iThemeColor) );
			//--------Channel Config layout ------------------------------------------------------------
			m_CHConfiglayoutFS = AddAbsoluteLayoutButtonWithClickEffect(getContext(), m_pToolsLayout, this, R.drawable.chconfig_white, R.drawable.chconfig_themecolor, iWidth, iToolsBarHeight -iPX, 0, iPX, iIconWidth, true);
			m_CHConfiglayoutFS.setBackgroundAlpha(230);
			m_CHConfiglayoutFS.setId(4099);

			//---------segmentation model config layout------------------------------------
			m_SegModelConfiglayoutFS = AddAbsoluteLayoutButtonWithClickEffect(getContext(), m_pToolsLayout, this, R.drawable.segmentation_model_white, R.drawable.segmentation_model_themecolor, iWidth, iToolsBarHeight -iPX, iWidth, iPX, iIconWidth, true);
			m_SegModelConfiglayoutFS.setBackgroundAlpha(230);
			m_SegModelConfiglayoutFS.setId(4107);

			//---------audio layout------------------------------------
			m_AudiolayoutFS = AddAbsoluteLayoutButtonWithClickEffect(getContext(), m_pToolsLayout, this, R.drawable.audiowhite, R.drawable.audio_themecolor, iWidth, iToolsBarHeight -iPX, iWidth*2, iPX, iIconWidth, true);
			m_AudiolayoutFS.setBackgroundAlpha(230);
			m_AudiolayoutFS.setId(4102);

			//-----------Talk Layout
			m_TalklayoutFS = AddAbsoluteLayoutButtonWithClickEffect(getContext(), m_pToolsLayout, this, R.drawable.talkwhite, R.drawable.talk_themecolor,	iWidth, iToolsBarHeight, iWidth*4, iPX, iIconWidth, true);
			m_TalklayoutFS.setBackgroundAlpha(230);
			m_TalklayoutFS.setId(4103);
			m_TalklayoutFS.setVisibility(View.GONE);

			//-----------PTZ Layout
			m_PTZlayoutFS = AddAbsoluteLayoutButtonWithClickEffect(getContext(), m_pToolsLayout, this, R.drawable.ptz_white_with_shadow, R.drawable.ptz_themecolor_with_shadow, iWidth, iToolsBarHeight -iPX, iWidth*3, iPX, iIconWidth, true);
			m_PTZlayoutFS.setBackgroundAlpha(230);
			m_PTZlayoutFS.setId(4105);

			//---------remote playback layout ------------------------------------
			m_RemotePbFSlayoutFS = AddAbsoluteLayoutButtonWithClickEffect(getContext(), m_pToolsLayout, this, R.drawable.remote_playback_gray, R.drawable.remote_playback_on, iWidth, iToolsBarHeight -iPX, iWidth*4, iPX, iIconWidth, true);
			m_RemotePbFSlayoutFS.setBackgroundAlpha(230);
			m_RemotePbFSlayoutFS.setId(4147);

			//-----------Stream Layout----------------
			m_StreamlayoutFS = AddAbsoluteLayoutButtonWithClickEffect(getContext(), m_pToolsLayout, this, R.drawable.clarity_white_with_shadow, R.drawable.clarity_themecolor,iWidth, iToolsBarHeight -iPX, iWidth*5, iPX, iIconWidth, true);
			m_StreamlayoutFS.setBackgroundAlpha(230);
			m_StreamlayoutFS.setId(4148);

			//---------FishEye layout ------------------------------------
			m_FishEyelayoutFS = AddAbsoluteLayoutButtonWithClickEffect(getContext(), m_pToolsLayout, this, R.drawable.fish_eye_normal, R.drawable.fish_eye_on, iWidth, iToolsBarHeight -iPX, iWidth*6, iPX, iIconWidth, true);
			m_FishEyelayoutFS.setBackgroundAlpha(230);
			m_FishEyelayoutFS.setId(66355);
		}
	}

	/**
	 * Returns true only when talk is playing on the selected player's device and the popup was
	 * shown. talk is called again only when nothing is playing or the target device or channel
	 * differs.
	 */
	private boolean ChannelTalkResponse()
	{
		if(m_iVideoManagerLayout != null )
		{
			VideoView selectPlayer = m_iVideoManagerLayout.GetSelectPlayer();
			if(selectPlayer != null && selectPlayer.getServerClient() != null)
			{
				DeviceItem deviceItem = GlobalUnit.m_GlobalItem.getDeviceItem(selectPlayer.getServerAddress(), true);
				if (deviceItem == null) {
					return false;
				}

				if(m_bTalkPlaying)	{
					// 正在IPC对讲，如果对讲设备已经不是该设备，需要切换
					if(m_TalkServerClient != null && (!m_TalkServerClient.m_strServerAddress.equals(deviceItem.m_strServerAddress) || m_iCurIPCTalkChannel != selectPlayer.getPlayerIndex()))
					{
						talk(deviceItem.m_ServerClient, true, selectPlayer.getPlayerIndex());
					}
				}else{
					talk(deviceItem.m_ServerClient, true, selectPlayer.getPlayerIndex());
				}

				if (m_TalkServerClient != null) {
					String sName = m_TalkServerClient.getChannelName(selectPlayer.getPlayerIndex());
					m_iTalkLayout.setTitle(deviceItem.m_strServerName + "-"
							+ getContext().getString(R.string.Configure_Alarm_Trigger_Ptz_Channel) + ":" + sName);
				}

				if( m_bTalkPlayingSucceed )
				{
					// This uses the orientation recorded in m_iPreOrientation, not the current
					// configuration. Landscape docks the popup on the right and hides the tools
					// bar; portrait places it above the operation bar.
					if(m_iPreOrientation == Configuration.ORIENTATION_LANDSCAPE)
					{
						if(mTalkWindow != null){
							mTalkWindow.showAtLocation(layout_2, Gravity.RIGHT, 0, 0);
						}
						HideToolsView();
					}else{
						if (mTalkWindow != null) {
							mTalkWindow.showAtLocation(layout_2, Gravity.BOTTOM, 0, iOperationBackHeight);
						}
					}

					return true;
				}
			}
		}
		return false;
	}

	/**
	 * With bForce, talk is called for the current talk channel whatever is on screen. Otherwise it
	 * is called only when no displayed view still shows the talk server and channel. bFound stays
	 * true when no such view is found.
	 */
	private void CheckChannelTalkStop(boolean bForce)
	{
		if( m_iVideoManagerLayout == null )
		{
			return ;
		}
		if( m_TalkServerClient == null )
		{
			return ;
		}
		if( m_bTalkPlaying && m_bCurIPCTalk )
		{
			if( bForce)
				talk(m_TalkServerClient, true, m_iCurIPCTalkChannel);
			else
			{
				int iVideoNum = m_iVideoManagerLayout.GetDisplayMode();
				boolean bFound= true;
				for(int i = 0 ; i < iVideoNum; i++)
				{
					VideoView videoView = m_iVideoManagerLayout.GetVideoViewByIndex(i);
					if(videoView.getServerAddress().equals( m_TalkServerClient.GetServerAddress()) && videoView.getPlayerIndex() == m_iCurIPCTalkChannel)
					{
						bFound = false;
						break;
					}
				}
				if( bFound )
					talk(m_TalkServerClient, true, m_iCurIPCTalkChannel);
			}

		}
	}


	/**
	 * Landscape gives the video area the full screen. Portrait restores two player heights plus
	 * the title, the same size addVideoArea sets.
	 */
	private void ConfigureInDoubleTap(){
		if(m_iVideoManagerLayout == null)return ;

		Configuration cfg = getContext().getResources().getConfiguration();
		boolean bLandscape = (cfg.orientation == Configuration.ORIENTATION_LANDSCAPE);
		int iScreenWidth = 0;
		int iScreenHeight = 0;
		if (bLandscape) {
			iScreenWidth = GlobalUnit.m_iScreenWidth;
			iScreenHeight = GlobalUnit.m_iScreenHeight;
			m_iVideoManagerLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(iScreenWidth, iScreenHeight, 0, 0));
		} else {
			iScreenWidth = GlobalUnit.m_iScreenWidth;
			iScreenHeight = iVideoPlayerHeight * 2;
			m_iVideoManagerLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(iScreenWidth, iScreenHeight+iTitleHeight, 0, 0));
		}
		m_iVideoManagerLayout.ConfigureInDoubleTap();
	}

	/**
	 * The null check runs before posting; the work itself runs later on m_handler.
	 */
	private void ChannelStateChanged(final boolean bOnLine, final String sServerAddr, final int iChannel) {
		if (m_iVideoManagerLayout == null) {
			return;
		}
		m_handler.post(new Runnable() {
			@Override
			public void run() {
				int iVideoNum = m_iVideoManagerLayout.GetDisplayMode();
				boolean bDoubleTap = m_iVideoManagerLayout.GetDoublTapState();
				// In double-tap mode only the selected player is checked, in a single pass.
				if(bDoubleTap) iVideoNum = 1;
				VideoView videoView = null;
				for (int i = 0; i < iVideoNum; i++) {
					videoView = m_iVideoManagerLayout.GetVideoViewByIndex(i);
					if(bDoubleTap)
						videoView = m_iVideoManagerLayout.GetSelectPlayer();
					if (videoView == null || videoView.getServerClient() == null ||!videoView.getServerAddress().equals(sServerAddr) ||videoView.getPlayerIndex() != iChannel) {
						continue;
					}
					if( bOnLine )
					{
						requestLive(videoView.getServerClient(), videoView, iChannel, videoView.getLiveStreamId());
					}
					else
					{
						stopRequestChannel(videoView,videoView.getServerClient(),iChannel,true);
						videoView.ReleaseThread();
						videoView.ShowChnnOffline();
						videoView.StopReceiveLiveDataTimer();
						// Going offline force-passes the talk channel to talk, whether or not it
						// belongs to this view.
						CheckChannelTalkStop(true);
					}
				}
			}
		});
	}

	private void LiveNoAuthTip(String sServerAddr, int iChannel)
	{
		if (m_iVideoManagerLayout == null) {
			return;
		}
		int iVideoNum = m_iVideoManagerLayout.GetDisplayMode();
		boolean bDoubleTap = m_iVideoManagerLayout.GetDoublTapState();
		VideoView videoView = null;
		for (int i = 0; i < iVideoNum; i++) {
			videoView = m_iVideoManagerLayout.GetVideoViewByIndex(i);
			if(bDoubleTap)
				videoView = m_iVideoManagerLayout.GetSelectPlayer();
			// Here the player index is matched against iChannel + 1, while ChannelStateChanged
			// matches iChannel directly.
			if (videoView == null ||!videoView.getServerAddress().equals(sServerAddr) ||videoView.getPlayerIndex() != iChannel +1) {
				continue;
			}
			videoView.StopReceiveLiveDataTimer();
			videoView.ShowNoAuthority(true);
			// Only the first matching view is marked.
			break;
		}
	}

	private void SetupVolumeUI() {

		int iPopupWidth = GlobalUnit.m_iScreenWidth;
		int iPopupHeight = iColorOperationHeight;
		m_iTalkLayout = new TalkLayout(getContext(), m_MainViewParent);
		AbsoluteLayout.LayoutParams param = new AbsoluteLayout.LayoutParams(iPopupWidth, iPopupHeight, 0, 0);
		m_iTalkLayout.setLayoutParams(param);

		m_iTalkLayout.initViews("");
		m_iTalkLayout.setCallback(new TalkLayout.TalkCallback() {

			@Override
			public void CloseResponse() {
				talk(m_TalkServerClient, m_bCurIPCTalk, m_iCurIPCTalkChannel);
				mTalkWindow.dismiss();
			}

			@Override
			public void TalkResponse(int iStatus) {
				if (m_TalkServerClient != null) {
					// Status 256 turns audio recording on; any other value turns it off.
					m_TalkServerClient.setAudioRecordState(iStatus == 256, m_iCurIPCTalkChannel);
				}
			}
		});

		m_iTalkLayout.setFocusable(true);
		m_iTalkLayout.setFocusableInTouchMode(true);
		m_iTalkLayout.setOnKeyListener(mKeyListener);

		mTalkWindow = new PopupWindow(m_iTalkLayout);
		mTalkWindow.setWidth(iPopupWidth );
		mTalkWindow.setHeight(iPopupHeight);
		// A background drawable is what lets a PopupWindow close on outside touches on older
		// Android releases.
		mTalkWindow.setBackgroundDrawable(new BitmapDrawable());
		mTalkWindow.setFocusable(true);
		mTalkWindow.setOutsideTouchable(true);
	}

	
	/**
	 * This toggles the stream list. It opens only when the selected player has a server client,
	 * and closes whenever it is visible.
	 */
	private void ShoworCloseSelectStreamUI( )
	{
		Logger.logWithTag("LiveViewLayout","selectstream info in");
		if( m_ListUISelect.getVisibility() == View.GONE )
		{	
			VideoView videoView = m_iVideoManagerLayout.GetSelectPlayer();
			if( videoView.getServerClient() != null )
			{				
				ArrayList<StreamInfo> streamlist = videoView.getServerClient().getStreamInfo(m_iVideoManagerLayout.GetSelectPlayerChannel());
				int curStreamId = videoView.getLiveStreamId();
				// With exactly one stream, id 1 is marked selected regardless of the player's live
				// stream id.
				if(streamlist!= null && streamlist.size() == 1)
				{
					curStreamId = 1;
				}
				simpleAdapter.setSelectedId(curStreamId);
				simpleAdapter.setData(streamlist);
				m_ListUISelect.setVisibility(View.VISIBLE);
				m_ListUISelect.bringToFront();
			}
		}
		else
		{
			m_ListUISelect.setVisibility(View.GONE);
		}
	}


	private void UpdateBtnOnVideo()
	{
		if( m_ButtonOnVideoLayout == null )
			AddButtonOnVideo();
		
		Logger.logMessage("------------UpdateBtnOnVideo------------");
		
		// each visible button takes the next slot upwards from the bottom
		int iBtnTop = (m_iFuncButtonHeight + 2*m_iHDistance) * 6;
		
		if( m_layoutEnterFS.getVisibility() == View.VISIBLE )
		{	
			SetViewAbsLayoutParams(m_layoutEnterFS, -1, -1, iBtnTop, -1);
			iBtnTop -= m_iFuncButtonHeight + 2*m_iHDistance;
		}
		
		if( m_layoutIPCTalkBtn.getVisibility() == View.VISIBLE )
		{	
			SetViewAbsLayoutParams(m_layoutIPCTalkBtn, -1, -1, iBtnTop, -1);
			iBtnTop -= m_iFuncButtonHeight + 2*m_iHDistance;
		}

		
		if( m_layoutPTZ.getVisibility() == View.VISIBLE )
		{	
			SetViewAbsLayoutParams(m_layoutPTZ, -1, -1, iBtnTop, -1);
		}
		
		
		// Raising the layout keeps the buttons above the video after relayout.
		if(m_ButtonOnVideoLayout.getVisibility() == View.VISIBLE)
			m_ButtonOnVideoLayout.bringToFront();
	}

	private void UpdateVideoState( String sServerAddr )
	{
		if( m_iVideoManagerLayout == null || sServerAddr == null)
		{
			return;
		}
		int iPlayingCY = m_iVideoManagerLayout.GetDisplayMode() ;
		VideoView playerView = null;
		for( int m = 0 ;  m < iPlayingCY ; m++ )
		{
			if(iPlayingCY ==1)
			{   //单个播放时，直接取选中对象
				playerView = m_iVideoManagerLayout.GetSelectPlayer();
			}
			else
			{
				playerView = m_iVideoManagerLayout.GetVideoViewByIndex(m);
			}
			if( playerView == null )
			{
				continue;
			}
			if( playerView.getServerAddress().equals(sServerAddr))
			{
				ServerBase server = playerView.getServerClient();
				if( server == null )
				{
					continue;
				}
			}
		}

	}


	private void addVideoArea() {
		// 播放区域
		m_iVideoManagerLayout = new VideoManagerLayout(getContext(), this, this, false);
		// The area covers two player heights plus the title bar.
		AbsoluteLayout.LayoutParams param = new AbsoluteLayout.LayoutParams(GlobalUnit.m_iScreenWidth, iVideoPlayerHeight * 2 + iTitleHeight, 0, 0);
		m_iVideoManagerLayout.setLayoutParams(param);
		m_iVideoManagerLayout.SetupLayout(16);

		ShowVideoArea(1);
		layout_2.addView(m_iVideoManagerLayout);

		// The recorded original size excludes the title height.
		GlobalUnit.m_iVideoViewOrigWidth = GlobalUnit.m_iScreenWidth;
		GlobalUnit.m_iVideoViewOrigHeight = iVideoPlayerHeight * 2;
	}
}
