package com.beldevo.network;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import com.zalvoto.b_tvt_live.R;
import com.zalvoto.f_tvt_base.bean.nvms.StreamInfo;
import com.zalvoto.f_tvt_log.Logger;
import com.beldevo.configure.moudle.PTZControlLayoutCallback;
import com.beldevo.other.AbsoluteLayoutInterface;
import com.beldevo.other.DeviceItem;
import com.beldevo.other.LiveListItemListener;
import com.beldevo.other.PostDelayCallback;
import com.beldevo.other.TaskExecutor;
import com.beldevo.other.VideoManaCallback;
import com.beldevo.skin.BaseAbsoluteLayout;
import app.stream.ui.StreamInfoAdapter;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class LiveViewLayout extends BaseAbsoluteLayout implements ServerInterface, GestureDetector.OnDoubleTapListener, ServerListViewLayout2.ServerListViewInterface, AbsoluteLayoutInterface, LiveListItemListener, VideoManaCallback, PTZControlLayoutCallback {

	Object automutex;

	// 全局标记状态
	// 用于判断在屏幕翻转时是否需要切换布局
	private int m_iPreOrientation;
	private int m_iHDistance;// LayoutParams的水平方向间距
							// ,下面布局要用到

	// 指定控件的大小
	private int iTitleHeight;
	private int iVideoPlayerHeight;
	private int iColorOperationHeight;
	private int m_iModelBtnWidth;

	// 标题栏
	private TextView m_tvTitle;
	AbsoluteLayout layout_2;

	private String m_strPreviewAddress;
	
	private AbsoluteLayout m_layoutPTZ;
	AbsoluteLayout m_layoutPTZControl;
	private AbsoluteLayout m_layoutIPCTalkBtn;
	private TextView mChannelTalkView;
	private AbsoluteLayout mChannelTalkLayout;

	private AbsoluteLayout m_ModelUIEntireLayout;
	private AbsoluteLayout m_ModelUILayout;
	private TextView m_tvModeOne;
	private TextView m_tvModeTwo;
	private TextView m_tvModeFour;
	private TextView m_tvModeSix;
	private TextView m_tvModeEight;
	private TextView m_tvModeNine;
	private TextView m_tvModeThirteen;
	private TextView m_tvModeSixteen;
	View.OnTouchListener m_iSegModeTouch;
	private AbsoluteLayout m_ListUISelect;
	private AbsoluteLayout backgroundwhite;
	StreamInfoAdapter simpleAdapter;

	private VideoManagerLayout m_iVideoManagerLayout;
	private ServerListViewLayout2 m_pServerList;

	boolean m_bTalkPlaying;
	private boolean m_bCanRequestTalk;
	private boolean m_bCurIPCTalk;
	private int m_iCurIPCTalkChannel;
	ServerBase m_TalkServerClient;
	
	public Handler m_handler;
	
	public void AddSelectStreamUI() {
		
		int topGap = iTitleHeight + iVideoPlayerHeight * 2;
		
		m_ListUISelect = new AbsoluteLayout(getContext());
		LayoutParams lp1 = new AbsoluteLayout.LayoutParams(GlobalUnit.m_iScreenWidth, GlobalUnit.m_iScreenHeight, 0, 0);
		m_ListUISelect.setLayoutParams(lp1);
		m_ListUISelect.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ShoworCloseSelectStreamUI();
			}
		});
		layout_2.addView(m_ListUISelect);
		
		
		backgroundwhite = new AbsoluteLayout(getContext());
		LayoutParams lp_back = new AbsoluteLayout.LayoutParams(GlobalUnit.m_iScreenWidth, iColorOperationHeight, 0, topGap);
		backgroundwhite.setLayoutParams(lp_back);
		backgroundwhite.setBackgroundColor(getResources().getColor(R.color.segment_mode_background));
		
		ListView mListView =  new ListView(getContext());
		
		//提供数据
		ArrayList<StreamInfo> arrayList = new ArrayList<StreamInfo>();
		// The adapter starts empty and must be assigned before this method runs.
		simpleAdapter.setData(arrayList);
		mListView.setAdapter(simpleAdapter);
		backgroundwhite.addView(mListView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		
		
		//给列表项注册监听器
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				Logger.debug("LiveViewLayout","onItemClick: simple onclick in  info :" + simpleAdapter.getItem(arg2).id);
				ShoworCloseSelectStreamUI();
				// The id is parsed with Integer.parseInt, so a non-numeric id throws
				// NumberFormatException. The list is closed before the switch runs.
				CodeStreamSwitchClick(Integer.parseInt(simpleAdapter.getItem(arg2).id));
			}
		});
		
		m_ListUISelect.addView(backgroundwhite);
		m_ListUISelect.setVisibility(View.GONE);
	}
	
	public void AddSegmentationModelUI() {

		// Button side is the smaller of two fits: four across with ten side gaps, or two rows with
		// four vertical gaps. With screen width 1080, gap 20 and panel height 400, the width fit
		// is (1080-200)/4 = 220 and the height fit is (400-80)/2 = 160, so buttons are 160 square.
		m_iModelBtnWidth = (GlobalUnit.m_iScreenWidth - m_iHDistance*2*5)/4;
		int m_iModelbtnHeight = (iColorOperationHeight - m_iHDistance * 4)/2;
		
		if(m_iModelBtnWidth > m_iModelbtnHeight)
		{
			m_iModelBtnWidth = m_iModelbtnHeight;
		}
		
		// HS spreads the leftover width over five equal gaps around four buttons, e.g.
		// (1080-640)/5 = 88. VS centres a single row, e.g. (400-160)/2 = 120.
		int HS = (GlobalUnit.m_iScreenWidth - m_iModelBtnWidth*4)/5;
		int VS = (iColorOperationHeight - m_iModelBtnWidth)/2;

		m_ModelUIEntireLayout = new AbsoluteLayout(getContext());
		LayoutParams lp1 = new AbsoluteLayout.LayoutParams(GlobalUnit.m_iScreenWidth, GlobalUnit.m_iScreenHeight, 0, 0);
		m_ModelUIEntireLayout.setLayoutParams(lp1);
		m_ModelUIEntireLayout.setVisibility(View.INVISIBLE);
		m_ModelUIEntireLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowOrCloseModelUI(true);
			}
		});
		layout_2.addView(m_ModelUIEntireLayout);
		
		m_ModelUILayout = new AbsoluteLayout(getContext());
		// Panel sits under the title and two player heights, the same offset as topGap in
		// AddSelectStreamUI.
		LayoutParams lp2 = new AbsoluteLayout.LayoutParams(GlobalUnit.m_iScreenWidth, iColorOperationHeight, 0, iTitleHeight + 2 * iVideoPlayerHeight);
		m_ModelUILayout.setLayoutParams(lp2);
		m_ModelUILayout.setBackgroundColor(getResources().getColor(R.color.segment_mode_background));
		m_ModelUILayout.setOnTouchListener(m_iLayoutTouch);
		m_ModelUIEntireLayout.addView(m_ModelUILayout);
		
		m_tvModeOne = AddTextViewToLayOut(getContext(), m_ModelUILayout, "", m_iModelBtnWidth, m_iModelBtnWidth, HS, VS, 1);
		m_tvModeOne.setBackgroundResource(R.drawable.channelone_circlebg);
		// Each mode button's id equals the split count in its field name (1, 4, 9, 16, and 2, 6,
		// 8, 13 below), and every button shares m_iSegModeTouch.
		m_tvModeOne.setId(1);
		m_tvModeOne.setOnTouchListener(m_iSegModeTouch);

		m_tvModeFour = AddTextViewToLayOut(getContext(), m_ModelUILayout, "", m_iModelBtnWidth, m_iModelBtnWidth, HS*2+m_iModelBtnWidth, VS, 1);
		m_tvModeFour.setBackgroundResource(R.drawable.channelfour_circlebg);
		m_tvModeFour.setId(4);
		m_tvModeFour.setOnTouchListener(m_iSegModeTouch);

		m_tvModeNine = AddTextViewToLayOut(getContext(), m_ModelUILayout, "", m_iModelBtnWidth, m_iModelBtnWidth, HS*3+m_iModelBtnWidth*2, VS, 1);
		m_tvModeNine.setBackgroundResource(R.drawable.channelnine_circlebg);
		m_tvModeNine.setId(9);
		m_tvModeNine.setOnTouchListener(m_iSegModeTouch);
		
		m_tvModeSixteen = AddTextViewToLayOut(getContext(), m_ModelUILayout, "", m_iModelBtnWidth, m_iModelBtnWidth, HS*4+m_iModelBtnWidth*3, VS, 1);
		m_tvModeSixteen.setBackgroundResource(R.drawable.channelsixteen_circlebg);
		m_tvModeSixteen.setId(16);
		m_tvModeSixteen.setOnTouchListener(m_iSegModeTouch);
		
		// VS is recomputed for a two-row grid, e.g. (400-320)/3 = 26, putting the second row at y
		// = 212. These four buttons end up GONE, so only the centred first row shows.
		VS = (iColorOperationHeight - m_iModelBtnWidth*2)/3;
		m_tvModeTwo= AddTextViewToLayOut(getContext(), m_ModelUILayout, "", m_iModelBtnWidth, m_iModelBtnWidth, HS, VS*2+m_iModelBtnWidth, 1);
		m_tvModeTwo.setBackgroundResource(R.drawable.channeltwo_circlebg);
		m_tvModeTwo.setVisibility(View.INVISIBLE);
		m_tvModeTwo.setId(2);
		m_tvModeTwo.setOnTouchListener(m_iSegModeTouch);
		m_tvModeTwo.setVisibility(View.GONE);
		
		m_tvModeSix = AddTextViewToLayOut(getContext(), m_ModelUILayout, "", m_iModelBtnWidth, m_iModelBtnWidth, HS*2+m_iModelBtnWidth, VS*2+m_iModelBtnWidth, 1);
		m_tvModeSix.setBackgroundResource(R.drawable.channelsix_circlebg);
		m_tvModeSix.setVisibility(View.INVISIBLE);
		m_tvModeSix.setId(6);
		m_tvModeSix.setOnTouchListener(m_iSegModeTouch);
		m_tvModeSix.setVisibility(View.GONE);
	
		m_tvModeEight= AddTextViewToLayOut(getContext(), m_ModelUILayout, "", m_iModelBtnWidth, m_iModelBtnWidth, HS*3+m_iModelBtnWidth*2, VS*2+m_iModelBtnWidth, 1);
		m_tvModeEight.setBackgroundResource(R.drawable.channeleight_circlebg);
		m_tvModeEight.setVisibility(View.INVISIBLE);
		m_tvModeEight.setId(8);
		m_tvModeEight.setOnTouchListener(m_iSegModeTouch);
		m_tvModeEight.setVisibility(View.GONE);

		m_tvModeThirteen = AddTextViewToLayOut(getContext(), m_ModelUILayout, "", m_iModelBtnWidth, m_iModelBtnWidth, HS*4+m_iModelBtnWidth*3, VS*2+m_iModelBtnWidth, 1);
		m_tvModeThirteen.setBackgroundResource(R.drawable.channelthirteen_circlebg);
		m_tvModeThirteen.setVisibility(View.INVISIBLE);
		m_tvModeThirteen.setId(13);
		m_tvModeThirteen.setOnTouchListener(m_iSegModeTouch);
		m_tvModeThirteen.setVisibility(View.GONE);
	}

	@Override
	public void AutoRequestLive(String strServerAddress) {
		Logger.debug("LiveViewLayout","AutoRequestLive: in");

		// All auto requests for any server are serialised on automutex, which must be set before
		// the first call.
		synchronized (automutex) {


			if(m_MainViewParent == null || m_iVideoManagerLayout == null){
				return;
			}
			
			if(strServerAddress == null){
				return;
			}

			// A matching preview address is consumed once: it is cleared before anything else, so
			// the preview branch runs only for the first call with that address.
			if(m_strPreviewAddress != null && m_strPreviewAddress.equals(strServerAddress))//清除掉
			{
				m_strPreviewAddress = null;
				// Preview channels are opened only in single-view mode and only if view 0 already
				// shows this server.
				if(m_iVideoManagerLayout.GetDisplayMode() == 1)
				{
					if(!m_iVideoManagerLayout.GetVideoViewByIndex(0).getServerAddress().equals(strServerAddress))
					{
						return;
					}

					DeviceItem item = GlobalUnit.m_GlobalItem.getDeviceItem(strServerAddress, true);
					if(item != null){
						ArrayList<DeviceItem> arrChannels = new ArrayList<DeviceItem>();
						int iPreviewMode = JudgeDisplayModeForPreview(item);
						if(iPreviewMode != -1){
							//按预览画面数依次打开通道
							int iChannel = 0;
							// Channels are numbered from 1 and capped by both the preview count
							// and the device's channel total, e.g. preview 4 on a 2-channel device
							// opens channels 1 and 2.
							while(iChannel < iPreviewMode && iChannel < item.m_iTotalChannelCount){
								DeviceItem channelItem = new DeviceItem();
								channelItem.m_strServerAddress = item.m_strServerAddress;
								iChannel++;
								channelItem.m_iChannel = iChannel;
								channelItem.m_bPlayStatus = true;
								arrChannels.add(channelItem);
							}
							PlayFavoriteChannel(arrChannels, false, iPreviewMode);
							Message msg = m_handler.obtainMessage();
							msg.what = 65544;
							msg.obj = item.m_strServerName;
							m_handler.sendMessage(msg);
						}

						// With no channels opened (preview mode -1 or a device with no channels),
						// the title message is still sent and the selected view is cleaned.
						if(arrChannels.size() == 0){
							Message msg = m_handler.obtainMessage();
							msg.what = 65544;
							msg.obj = item.m_strServerName;
							m_handler.sendMessage(msg);
							VideoView selectView = m_iVideoManagerLayout.GetSelectPlayer();
							if(selectView != null){
								m_iVideoManagerLayout.CleanVideoView(selectView);
							}
						}
					}
					return;
				}
				else
				{
					return;
				}
			}
			else{
				ArrayList<Integer> arrPlayerIndex = new ArrayList<Integer>();

				DeviceItem item = GlobalUnit.m_GlobalItem.getDeviceItem(strServerAddress, true);

				if(item == null){
					return;
				}

				int imode = m_iVideoManagerLayout.GetDisplayMode();

				// Only views inside the current display mode are scanned. Views with a negative
				// player index, and every view while the app is hidden, are skipped.
				for(int i=0;i<imode;i++){
					VideoView temp = m_iVideoManagerLayout.GetVideoViewByIndex(i);
					if(temp.getServerAddress() != null && temp.getServerAddress().equals(strServerAddress) && item.m_ServerClient != null){
						//判断是否需要拉流
						if(temp.getPlayerIndex() < 0){//不需要打开的通道
							continue;
						}
						
						if(GlobalUnit.m_bInHideState)//如果处于后台状态，跳过
						{
							continue;
						}

						m_iVideoManagerLayout.SetVideoViewInfo(item.m_strServerName, item.m_ServerClient, temp.getPlayerIndex(), temp, strServerAddress);
						
						arrPlayerIndex.add(temp.getPlayerIndex());
					}
				}

				// Streams are requested only when at least one view matched, so no request goes
				// out for a server not on screen.
				if(arrPlayerIndex.size() > 0){//当list大于0 时拉流
					//刷新名字
					if(m_pServerList != null)
					{
						Logger.debug("LiveViewLayout","AutoRequestLive: 刷新名字为：" + item.m_strServerName);
						m_pServerList.UpdateShowServername(item.m_strServerName);
					}
					requestLive(item.m_ServerClient,arrPlayerIndex, strServerAddress);
				}
			}
		}
	}
	
	public void BackgroundReleaseAllResource(){
		if(m_iVideoManagerLayout != null)
		{
			m_iVideoManagerLayout.RestoreSelectVideoSize();
		}
		
		StopRequestAll(true);
		
		//延时释放资源
		TaskExecutor.getInstance().postDelayed(0, 50L, new PostDelayCallback(){
			@Override
			public void PostDelayRet(int arg) {
				m_handler.sendEmptyMessage(65538);
			}
		});
	}
	
	public void CheckOrientation(){
		// Relayout happens only when the orientation differs from the last one seen.
		if(this.getResources().getConfiguration().orientation != m_iPreOrientation){
			m_iPreOrientation = this.getResources().getConfiguration().orientation;
			SetViewAbsLayoutParams(this, GlobalUnit.m_iScreenWidth, GlobalUnit.m_iScreenHeight, 0, 0);
		}
	}

	@Override
	public boolean CheckServerNameByLocatin(int x, int y) {
		int[] location = new int[2];
		m_iVideoManagerLayout.getLocationOnScreen(location);
		int left = location[0];
		int top = location[1];
		// All bounds are strict, and the top band of iTitleHeight below the manager's top is
		// excluded.
		return left < x && left + m_iVideoManagerLayout.getWidth() > x && iTitleHeight + top < y
				&& top + m_iVideoManagerLayout.getHeight() > y;
	}
	
	@Override
	public void BaseReleaseAllResource() {
		Logger.trace("---------------liveview.BaseReleaseAllResource---------------");
		
		HideButtonOnVideo(false);
		
		if(m_layoutPTZ != null)	{
			if(m_layoutPTZ.getChildAt(0) != null){
				m_layoutPTZ.getChildAt(0).setBackgroundResource(R.drawable.ptz_white_with_shadow);
				m_tvTitle.setText(getResources().getString(R.string.LiveView_Title));
				setTitleText();
			}
		}

		if (m_layoutPTZControl != null) {
			if (m_layoutPTZControl.getVisibility() == View.VISIBLE) {
				m_layoutPTZControl.setVisibility(View.INVISIBLE);
			}
		}
		
		//重置当前设备
		SetCurrentDevice();
		
		if(m_iVideoManagerLayout != null){
			int displaymode = m_iVideoManagerLayout.GetDisplayMode();
			// The played channels and display mode are saved before CleanAllVideoView, which would
			// otherwise leave nothing to save.
			ArrayList<DeviceItem> tempItem = GetPlayerVideoChs("");
			GlobalUnit.SetDefaultChannel(tempItem);
			GlobalUnit.m_GlobalItem.BackupDefaultChannelsAndPosition(tempItem,displaymode);							
			m_iVideoManagerLayout.CleanAllVideoView();
		}
		if(m_bTalkPlaying)
		{
			// talk is called with the same client, IPC flag and channel it was started with, the
			// same call CheckTalkNeedStop makes.
			talk(m_TalkServerClient, m_bCurIPCTalk, m_iCurIPCTalkChannel);
		}
		
		if(m_ShowMessageLayout != null){
			m_ShowMessageLayout.dismissProgress();
			m_ShowMessageLayout.dismissAlertDialog();
		}

	}
	
	public void CancelBtnOnVideoTimer(){
		// Removes any pending 1025 message.
		m_handler.removeMessages(1025);
	}

	public void CancelToolsViewTimer(){
		// Removes any pending 1022 message.
		m_handler.removeMessages(1022);
	}
	
	public void CheckTalkNeedStop(){
		if(m_iVideoManagerLayout == null){
			return;
		}
		
		// Only non-IPC talk is checked. It is kept while any played device has the talk server's
		// address.
		if(m_bTalkPlaying && m_TalkServerClient != null && !m_bCurIPCTalk){
			ArrayList<DeviceItem> temp = m_iVideoManagerLayout.getPlayerDevice();
			for(int i=0;i<temp.size();i++){
				if(temp.get(i).m_strServerAddress.equals(m_TalkServerClient.GetServerAddress()))
				{
					return;
				}
			}
			
			talk(m_TalkServerClient,m_bCurIPCTalk,m_iCurIPCTalkChannel);
		}
	}
	
	public void CheckTalkBtnShowOn(VideoView videoView){
		if(videoView == null){
			return;
		}
		
		// Only the selected view drives the talk buttons.
		if(videoView.getSelectState()){
			if(videoView.getServerClient() != null && !videoView.getServerClient().GetChannelSupportIPCTalk(videoView.getPlayerIndex())){//音频
				if(m_layoutIPCTalkBtn != null){
					m_layoutIPCTalkBtn.setVisibility(View.INVISIBLE);
				}
				if(this.mChannelTalkLayout != null){
					this.mChannelTalkLayout.setVisibility(View.INVISIBLE);
				}
				// When the channel has no IPC talk and IPC talk is already running, the button
				// state is left unchanged.
				if(m_bTalkPlaying && m_bCurIPCTalk){
					return;
				}
			}
			
			if(m_bTalkPlaying){
				if(m_bCurIPCTalk){//对讲
					// The IPC button is highlighted only for the exact server and channel in use.
					// m_bCanRequestTalk gates the highlight on m_layoutIPCTalkBtn but not on
					// mChannelTalkView.
					if(m_TalkServerClient != null && videoView.getServerAddress().equals(m_TalkServerClient.GetServerAddress()) && m_iCurIPCTalkChannel == videoView.getPlayerIndex())
					{
						if(m_layoutIPCTalkBtn != null && m_bCanRequestTalk)
						{
							m_layoutIPCTalkBtn.getChildAt(0).setBackgroundResource(R.drawable.ipctalk_themecolor_with_shadow);						
						}
						
						if(mChannelTalkView != null)
						{
							mChannelTalkView.setBackgroundResource(R.drawable.ipctalk_themecolor_with_shadow);
						}
					}
					else
					{
						if(m_layoutIPCTalkBtn != null){
							m_layoutIPCTalkBtn.getChildAt(0).setBackgroundResource(R.drawable.ipctalk_white_with_shadow);
						}
						if(mChannelTalkView != null)
						{
							mChannelTalkView.setBackgroundResource(R.drawable.ipctalk_white_with_shadow);
						}
					}
				}//对讲判断
			}else{//没有音频交互
				if(m_layoutIPCTalkBtn != null){
					m_layoutIPCTalkBtn.getChildAt(0).setBackgroundResource(R.drawable.ipctalk_white_with_shadow);
				}
				if(mChannelTalkView != null)
				{
					mChannelTalkView.setBackgroundResource(R.drawable.ipctalk_white_with_shadow);
				}
			}//是否有音频对讲		
		}//该画面被选中
	}
	
	public boolean CheckNeedShowCodeStreamSwitch(){
		if(m_iVideoManagerLayout != null){
			// True only in single-view mode with login type 1.
			if(m_iVideoManagerLayout.GetDisplayMode() == 1 && GlobalUnit.m_iLoginType == 1){
				return true;
			}
		}
		return false;
	}

}
