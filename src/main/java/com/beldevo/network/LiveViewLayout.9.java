package com.beldevo.network;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.zalvoto.b_tvt_live.DelegateApplication;
import com.zalvoto.b_tvt_live.R;
import com.zalvoto.f_tvt_base.widget.dialog.MessageDialog;
import com.zalvoto.f_tvt_base.utils.DialogUtils;
import com.zalvoto.f_tvt_base.utils.PreferenceUtils;
import com.zalvoto.f_tvt_log.Logger;
import com.beldevo.configure.moudle.PTZControlLayoutCallback;
import com.beldevo.configure.moudle.PTZControlLayoutForLive;
import com.beldevo.other.AbsoluteLayoutInterface;
import com.beldevo.other.DeviceItem;
import com.beldevo.other.LiveListItemListener;
import com.beldevo.other.PostDelayCallback;
import com.beldevo.other.TaskExecutor;
import com.beldevo.other.VideoManaCallback;
import com.beldevo.platform.TypeCheck;
import com.beldevo.skin.BaseAbsoluteLayout;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class LiveViewLayout extends BaseAbsoluteLayout implements
		ServerInterface, GestureDetector.OnDoubleTapListener, ServerListViewLayout2.ServerListViewInterface,
		AbsoluteLayoutInterface, LiveListItemListener, VideoManaCallback, PTZControlLayoutCallback {

	public Handler m_handler;

	private AbsoluteLayout m_layoutPTZ;
	AbsoluteLayout m_layoutPTZControl;

	private VideoManagerLayout m_iVideoManagerLayout;

	private ServerListViewLayout2 m_pServerList;

	private AbsoluteLayout m_ButtonOnVideoLayout;

	private TextView m_tvTitle;

	private DeviceItem m_CurDeviceItem;

	private PTZControlLayoutForLive m_PTZControlLayoutForLive;

	private AppCompatImageView iv_cruise;

	private ImageView MessageImV;

	private int mBestPlayAlertMode;



	@Override
	public void OnChangeMode(int mode) {
		int mSwitch = PreferenceUtils.getIntegerWithDefault(DelegateApplication.getDelegate().mApplication,
				"sp_decode_type", 0);
		// With sp_decode_type set to 1 the dialog is shown and the layout stays as it was.
		if (mSwitch == 1) {
			DialogUtils.showLevelDialog(m_MainViewParent, m_MainViewParent.getString(R.string.str_warr_unsupport_wins_in_hard), 1, new MessageDialog.ButtonClickListener() {
				@Override
				public void onLeftButtonClick() {

				}

				@Override
				public void onRightButtonClick() {

				}
			});
			return;
		}

		// Switching to more than 9 panes needs the best-play alert first, so the requested mode is
		// kept in mBestPlayAlertMode and nothing changes yet.
		if (!GlobalUnit.m_bBestPlayAlert && mode > 9) {
			this.m_ShowMessageLayout.showMessage(getContext().getString(R.string.Warning),
					65560);

			mBestPlayAlertMode = mode;

			return;
		}

		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			HideButtonOnVideo(true);
		}

		if (m_layoutPTZ != null && m_layoutPTZ.getChildAt(0) != null) {
			m_layoutPTZ.getChildAt(0).setBackgroundResource(
					R.drawable.ptz_white_with_shadow);
			m_tvTitle.setText(getResources()
					.getString(R.string.LiveView_Title));

			setTitleText();
		}

		if (m_layoutPTZControl != null && m_layoutPTZControl.getVisibility() == View.VISIBLE) {
			m_layoutPTZControl.setVisibility(View.INVISIBLE);
		}

		VideoManagerLayout videoMana = m_iVideoManagerLayout;

		if (videoMana == null) {
			return;
		}

		videoMana.RestoreSelectVideoSize();

		// Read the old mode before m_iDisPlayMode is overwritten, because the shrink test further
		// down compares the two.
		int ncurMode = videoMana.GetDisplayMode();

		GlobalUnit.m_iDisPlayMode = mode;

		ArrayList<DeviceItem> devList = videoMana.getPlayerDevice();

		if (GlobalUnit.m_GlobalItem.IfSingleDevice() || devList.size() == 1) 
		{//only playing one cam
			VideoView sel = videoMana.GetSelectPlayer();
			
			DeviceItem curDevice = null;

			// With nothing playing, the first entry of the global device list is used, so that
			// list must not be empty here.
			if (devList.size() == 0) 
			{
				curDevice = (DeviceItem) GlobalUnit.m_GlobalItem.getDeviceList().get(0);
			} 
			else 
			{
				curDevice = GlobalUnit.m_GlobalItem
						.getDeviceItem(devList.get(0).m_strServerAddress, true);
			}

			if (curDevice == null) {
				return;
			}

			int playchid = sel.getPlayerIndex() == -1 ? -1 : sel
					.getPlayerIndex();

			// Start one below the selected channel because the loop increments before use, so the
			// first pane gets the selected channel. With channel 3 selected, 4 channels and mode
			// 4, the panes get 3, 4, 1, 2.
			int tochid = playchid - 1;

			videoMana.ExchangeVideoViewPositionForTwoMode();
			
			ArrayList<DeviceItem> playingList = this.m_iVideoManagerLayout.getPlayerDevice();

			int nplayingdev = playingList.size();
			// Every playing channel is stopped on the server before the views are cleared, so no
			// stream keeps feeding a cleared view.
			for (int i = 0; i < nplayingdev; i++) 
			{
				Logger.log("LiveViewLayout",
						"OnChangeMode: stop 现场预览 in");
				
				DeviceItem dev = playingList.get(i);
				if(dev != null && dev.m_ServerClient != null){
					StopRequestChannelList(dev.m_ServerClient, dev.m_iPlayCHList, true);
				}
			}
			videoMana.CleanAllVideoView();

			ShowVideoArea(mode);

			int ndevChNum = curDevice.m_iTotalChannelCount;

			// Fill no more panes than the mode has. A 16-channel device in 4-pane mode fills 4
			// panes.
			if (ndevChNum > mode) {
				ndevChNum = mode;
			}

			for (int i = 0; i < ndevChNum; i++) {
				VideoView pView = videoMana.GetVideoViewByIndex(i);

				if (pView == null) {
					continue;
				}

				if(tochid == -1)
					continue;
				
				++tochid;
				// wrap around to the first channel of the device
				if(tochid > curDevice.m_iTotalChannelCount){
					tochid = tochid - curDevice.m_iTotalChannelCount;
				}
				
				videoMana.SetVideoViewInfo(curDevice.m_strServerName,
						curDevice.m_ServerClient, tochid, pView,
						curDevice.m_strServerAddress);

			}
			RequestAllLive();

			this.CheckChannelTalkStop(true);
			CheckTalkNeedStop();

			return;
		}

		int newDisplay = GlobalUnit.m_iDisPlayMode;

		// Only shrinking the layout stops streams. Growing or keeping the mode only shows more
		// panes.
		if (ncurMode != newDisplay && ncurMode > newDisplay) {
			DeviceItem saveitem = null;

			int startindex = newDisplay;

			// In single-pane mode the selected view's channel is saved, and every pane from index
			// 0 is stopped and cleared. The saved channel is then replayed in pane 0.
			if (newDisplay == 1) {
				DeviceItem newItem = new DeviceItem();
				VideoView curView = videoMana.GetSelectPlayer();

				newItem.m_strServerName = curView.getServerName();
				newItem.m_ServerClient = curView.getServerClient();
				newItem.m_iChannel = curView.getPlayerIndex();
				newItem.m_strServerAddress = curView.getServerAddress();

				saveitem = newItem;

				startindex = 0;

			} else if (newDisplay == 2) {
				VideoView curView = videoMana.GetVideoViewByIndex(1);

				DeviceItem newItem = new DeviceItem();
				newItem.m_strServerName = curView.getServerName();
				newItem.m_ServerClient = curView.getServerClient();
				newItem.m_iChannel = curView.getPlayerIndex();
				newItem.m_strServerAddress = curView.getServerAddress();

				videoMana.ExchangeVideoViewPositionForTwoMode();

				saveitem = newItem;

				startindex = 1;
			}

			// 16 is the highest pane count walked here. Missing panes are skipped.
			for (int i = startindex; i < 16; i++) {
				VideoView pView = videoMana.GetVideoViewByIndex(i);

				if (pView == null)
					continue;

				if (pView.getPlayerIndex() != -1) {
					DeviceItem dev = new DeviceItem();
					dev.m_strServerAddress = pView.getServerAddress();
					dev.m_iChannel = pView.getPlayerIndex();

					if(pView.getServerClient() != null){
						stopRequestChannel(pView, pView.getServerClient(), pView.getPlayerIndex(), true);
					}
				}

				pView.setVisibility(View.INVISIBLE);
				videoMana.CleanVideoView(pView, false);
			}

			ShowVideoArea(mode);

			if (GlobalUnit.m_iDisPlayMode == 1 && saveitem != null) {
				videoMana.SetVideoViewInfo(saveitem.m_strServerName,
						saveitem.m_ServerClient, saveitem.m_iChannel,
						videoMana.GetVideoViewByIndex(0),
						saveitem.m_strServerAddress);

				requestLive(saveitem.m_ServerClient,videoMana.GetVideoViewByIndex(0), saveitem.m_iChannel,videoMana.GetVideoViewByIndex(0).getLiveStreamId());
			} else if (GlobalUnit.m_iDisPlayMode == 2 && saveitem != null) {
				videoMana.SetVideoViewInfo(saveitem.m_strServerName,
						saveitem.m_ServerClient, saveitem.m_iChannel,
						videoMana.GetVideoViewByIndex(1),
						saveitem.m_strServerAddress);
				requestLive(saveitem.m_ServerClient, videoMana.GetVideoViewByIndex(1), saveitem.m_iChannel,videoMana.GetVideoViewByIndex(1).getLiveStreamId());
			} 


			this.CheckChannelTalkStop(true);
			CheckTalkNeedStop();
		} else {
			// no channel needs to be stopped or requested
			ShowVideoArea(mode);
		}

	}

	@Override
	public void OnChannelClick(String serveraddr, int ch, int index) {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			HideButtonOnVideo(false);
		}

		if (m_layoutPTZ != null && m_layoutPTZ.getChildAt(0) != null) {
			m_layoutPTZ.getChildAt(0).setBackgroundResource(
					R.drawable.ptz_white_with_shadow);
			m_tvTitle.setText(getResources()
					.getString(R.string.LiveView_Title));

			setTitleText();
		}

		if (m_layoutPTZControl != null && m_layoutPTZControl.getVisibility() == View.VISIBLE) {
			m_layoutPTZControl.setVisibility(View.INVISIBLE);
		}

		DeviceItem dev = GlobalUnit.m_GlobalItem.getDeviceItem(serveraddr,
				true);

		if (dev == null)
			return;
		VideoManagerLayout videoMana = m_iVideoManagerLayout;

		if (videoMana == null) {
			return;
		}
		videoMana.ResetFishState();
		
		videoMana.RestoreSelectVideoSize();

		VideoView view;
		// An index of -1 means the currently selected pane.
		if(index != -1){
			view =  videoMana.GetVideoViewByIndex(index);
		}else{
			view =  videoMana.GetSelectPlayer();
		}
		
		startRequestLive(dev.m_strServerName, dev.m_ServerClient, ch,
				view, dev.m_strServerAddress, false, view.getLiveStreamId());
				
		CheckChannelTalkStop(false);
		CheckTalkNeedStop();

		if(videoMana.GetDoublTapState()){	
			videoMana.SetDoubleTapState(false);
		}
				
		if (view == null)
			return;		
		Logger.log("CGFISH", "ViewManagerLayout ResetFishState setRenderModel = 0");
		// The cruise icon's tag holds the auto-cruise flag as a Boolean and is copied to the
		// clicked view.
		view.setAutoCruise((Boolean) iv_cruise.getTag());
	}

	@Override
	public void OnChoiceClick(ArrayList<DeviceItem> chitems, int imode) {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			HideButtonOnVideo(false);
		}

		// The selection is passed to m_handler, with the mode in arg1 and the channel list in obj,
		// so it is handled on the handler's thread and not in this callback.
		TaskExecutor.getInstance().postDelayed(0, 0L, new PostDelayCallback() {

			@Override
			public void PostDelayRet(int delaytime) {
				Message msg = m_handler.obtainMessage();
				msg.arg1 = imode;
				msg.obj = chitems;
				msg.what = 65540;

				m_handler.sendMessage(msg);
			}
		});
	}

	@Override
	public void OnReturnClick() {

		ReturnToLive(true);
	}

	@Override
	public void PTZControlLayoutInterface_ClosePTZ() {
		if (m_layoutPTZ == null) {
			return;
		}

		resetBtnOnVideoTimer();

		if (m_ButtonOnVideoLayout != null) {
			m_ButtonOnVideoLayout.setVisibility(View.VISIBLE);
		}

		m_layoutPTZ.getChildAt(0).setBackgroundResource(
				R.drawable.ptz_white_with_shadow);

		// The PTZ layout is hidden only in landscape. In portrait it stays visible.
		if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			m_layoutPTZ.setVisibility(View.INVISIBLE);
		}

		if (m_tvTitle != null) {
			m_tvTitle.setText(getResources()
					.getString(R.string.LiveView_Title));
		}

		setTitleText();

		if (m_PTZControlLayoutForLive != null) {
			// Mode 0 returns the PTZ panel to its initial state before the video manager is told
			// that PTZ has ended.
			m_PTZControlLayoutForLive.setMode(0);
		}

		VideoMana_PtzResponse();
	}

	@Override
	public void PTZControlLayoutInterface_Fling(int direction) {
		AbsoluteLayoutInterface_Fling(direction);
	}

	@Override
	public void PTZControlLayoutInterface_RequestCruise(int cruiseNo, boolean bStart) {
		if (m_iVideoManagerLayout == null) {
			return;
		}

		if (m_CurDeviceItem == null || m_CurDeviceItem.m_ServerClient == null) {
			return;
		}

		ServerBase server = m_CurDeviceItem.m_ServerClient;

		// 22: start cruise, 23: stop cruise
		if (bStart) {
			server.RequestPtz(m_iVideoManagerLayout.GetSelectPlayerChannel(), 22, cruiseNo, 4);
		} else {
			server.RequestPtz(m_iVideoManagerLayout.GetSelectPlayerChannel(), 23, cruiseNo, 4);
		}
	}

	@Override
	public void PTZControlLayoutInterface_RequestPresetGo(int preset) {
		if (m_iVideoManagerLayout == null) {
			return;
		}

		if (m_CurDeviceItem == null || m_CurDeviceItem.m_ServerClient == null) {
			return;
		}

		m_CurDeviceItem.m_ServerClient.RequestPtz(m_iVideoManagerLayout.GetSelectPlayerChannel(), 16, preset, 4);
	}

	@Override
	public void PTZControlLayoutInterface_SingleTap(MotionEvent event) {
		AbsoluteLayoutInterface_SingleTap(event);
	}

	@Override
	public void PTZControlLayoutInterface_TouchActionUp() {
		AbsoluteLayoutInterface_TouchActionUp();
	}

	@Override
	public void PTZControlLayoutInterface_ZoomInOrOut(boolean bIncrease, int type, boolean bStop) {
		int cmd;

		// Type 0, 1 and 2 each map to a pair of opposite commands. Any other type gives -1 and
		// sends nothing, unless bStop is set.
		if (type == 0) {
			cmd = bIncrease ? 12 : 11;
		} else if (type == 1) {
			cmd = bIncrease ? 10 : 9;
		} else if (type == 2) {
			cmd = bIncrease ? 13 : 14;
		} else {
			cmd = -1;
		}

		// 0 stops the current ptz action
		if (bStop) {
			cmd = 0;
		}

		if (cmd >= 0) {
			ptzOperation(cmd);
		}
	}

	boolean PTZEightDirectionSupport() {
		// Eight directions are supported only for the RSU server type. m_CurDeviceItem must be set
		// first.
		return m_CurDeviceItem.m_iServerType == TypeCheck.GetRSUTypeValue();
	}

	void PlayChannelsByLocalSet() {
		Logger.log("LiveViewLayout", "PlayChannelsByLocalSet: switch："
				+ GlobalUnit.m_iLaunchSetIndex);

		onPlayChannelSwitch();

		int nmode = m_iVideoManagerLayout.GetDisplayMode();

		for (int i = 0; i < nmode; i++) {
			VideoView view = m_iVideoManagerLayout.GetVideoViewByIndex(i);

			if (view == null) {
				continue;
			}

			String servername = view.getServerAddress();

			DeviceItem device = GlobalUnit.m_GlobalItem.getDeviceItem(
					servername, true);

			// A pane whose server address no longer matches a known device has its resources
			// released and its timer stopped.
			if (device == null) {

				view.ReleaseAllResource();
				view.showProgressBarOrAddBtn(false);
				view.StopReceiveLiveDataTimer();
			}
		}
	}

	/**
	 * 
	 * @param judgemode
	 *            true: 根据通道数量切换显示模式; false: 保持当前显示模式
	 * */
	void PlayDefaultChannels(boolean judgemode) {
		Logger.log("LiveViewLayout", "PlayDefaultChannels");
		if (m_iVideoManagerLayout == null) {
			return;
		}

		// If the selected pane already has a server client, nothing is done, so running playback
		// is not replaced.
		if (m_iVideoManagerLayout.GetSelectPlayer() != null) {
			if (m_iVideoManagerLayout.GetSelectPlayer().getServerClient() != null)
				return;
		}

		ArrayList<DeviceItem> playlist = GlobalUnit.GetDefaultChanne();

		int ncount = playlist.size();

		// Keep the current mode unless judgemode asks for one chosen from the channel count.
		GlobalUnit.m_iDisPlayMode = m_iVideoManagerLayout.GetDisplayMode();

		if (judgemode) {
			GlobalUnit.m_iDisPlayMode = JudgeDisplayMode(ncount);
		}

		ShowVideoArea(GlobalUnit.m_iDisPlayMode);
		DeviceItem devicetemp = null;
		if (ncount > 0) {
			for (int i = 0; i < playlist.size(); i++) {

				DeviceItem item = playlist.get(i);

				DeviceItem device = GlobalUnit.m_GlobalItem.getDeviceItem(
						item.m_strServerAddress, true);
				// devicetemp holds the lookup of the last playlist entry, even when that lookup
				// returned null.
				devicetemp = device;

				if (device == null)
					continue;

				// Entries without a channel (-1) take no pane.
				if (item.m_iChannel == -1)
					continue;
				// m_iPosition picks the pane for each entry, so positions must be valid pane
				// indexes.
				m_iVideoManagerLayout.SetVideoViewInfo(
						device.m_strServerName, device.m_ServerClient,
						item.m_iChannel,
						m_iVideoManagerLayout
								.GetVideoViewByIndex(item.m_iPosition),
						device.m_strServerAddress);

				if (!device.m_bLoginState) {
					m_iVideoManagerLayout.GetVideoViewByIndex(item.m_iPosition)
							.ShowDeviceOffline(true);
				}

			}
			
			RequestAllLive();
			
			if(judgemode == true){
				if (m_pServerList != null && devicetemp!= null && !devicetemp.m_strServerName.equals("")){
					m_pServerList.UpdateShowServername(devicetemp.m_strServerName);
				}
			}else{			
				if (m_pServerList != null)
				{
					m_pServerList.showChsView(false);
				}	
			}
						
		}
	}

	// 只设置单分屏和通道信息，不请求视频
	void PlayDeviceCHOne(String  ServerAddress)
	{
		DeviceItem device = GlobalUnit.m_GlobalItem.getDeviceItem(ServerAddress,true);
		
		if(device == null)
			return;
		
		// This changes the shared device item itself, which then points at channel 1 in pane 0.
		device.m_iChannel = 1;
		device.m_iPosition = 0;
		
		GlobalUnit.m_iDisPlayMode = 1;
		ShowVideoArea(GlobalUnit.m_iDisPlayMode);
		
		if(m_iVideoManagerLayout == null){
			return;
		}
		
		VideoView video = m_iVideoManagerLayout.GetVideoViewByIndex(device.m_iPosition);
		
		if(video == null){
			return;
		}
		
		video.setPlayerIndex(device.m_iChannel);
		video.setServerAddress(device.m_strServerAddress);
		video.setServerName(device.m_strServerName);
		video.showProgressBarOrAddBtn(true);
		video.SetupLayout();
		
	}
	
	
	/**
	 * Returns false and changes nothing when the list is null or empty, or when there is no video
	 * manager.
	 */
	boolean PlayFavoriteChannel(ArrayList<DeviceItem> playlist, boolean exceed4, int modenum) {

		if (playlist == null) {
			return false;
		}

		int ncount = playlist.size();

		if (ncount == 0) {
			return false;
		}

		if (m_iVideoManagerLayout == null) {
			return false;
		}
	
		// 0: choose the display mode from the channel count
		if(modenum == 0){
			modenum = JudgeDisplayMode(ncount);
			
			// A chosen two-pane mode needs the same position swap that OnChangeMode uses.
			if(modenum == 2){
				m_iVideoManagerLayout.ExchangeVideoViewPositionForTwoMode();				
			}
		}

		// Everything playing is stopped before the new layout is shown, so old streams do not land
		// in reused panes.
		StopRequestAll(false);
		
		ShowVideoArea(modenum);
		
		// With exceed4, the panes only record channel, address and name from the playlist. There
		// is no device lookup, no login check and no live request.
		if (exceed4 == true) {
			for (int i = 0; i < ncount; i++) {

				DeviceItem item = playlist.get(i);
				
				VideoView video = m_iVideoManagerLayout.GetVideoViewByIndex(i);
				
				if(video == null){
					continue;
				}
				
				video.setPlayerIndex(item.m_iChannel);
				video.setServerAddress(item.m_strServerAddress);
				video.setServerName(item.m_strServerName);
				video.showProgressBarOrAddBtn(true);
				video.SetupLayout();			
				
			}

		} else {
			for (int i = 0; i < ncount; i++) {

				DeviceItem item = playlist.get(i);

				DeviceItem device = GlobalUnit.m_GlobalItem.getDeviceItem(
						item.m_strServerAddress, true);

				if (device == null) {
					continue;
				}

				VideoView temview = m_iVideoManagerLayout.GetVideoViewByIndex(i);

				if (temview == null) {
					continue;
				}

				if (device.m_bLoginState) {
					m_iVideoManagerLayout.SetVideoViewInfo(
							device.m_strServerName, device.m_ServerClient,
							item.m_iChannel, temview, device.m_strServerAddress);

					if(temview.getSelectState())
						CheckTalkBtnShowOn(temview);
				} else {
					temview.setPlayerIndex(item.m_iChannel);
					temview.setServerAddress(device.m_strServerAddress);
					temview.ShowDeviceOffline(true);
				}
				


			}
			
			RequestAllLive();
			
			this.CheckChannelTalkStop(true);
			CheckTalkNeedStop();

		}// not exceed4;
		
		if (m_pServerList != null) {
			
			if(m_iVideoManagerLayout.GetSelectPlayer() != null){
				m_pServerList.UpdateShowServername(m_iVideoManagerLayout.GetSelectPlayer().getServerName());
			}
			
			m_pServerList.showChsView(false);
		}

		return true;
	}

	public void RefreshMenuUI() {

		Logger.log("LiveViewLayout",
				"RefreshMenuUI: count:" + GlobalUnit.unReadCount);
		// The red icon marks a positive unread count.
		if (GlobalUnit.unReadCount > 0) {
			MessageImV.setImageDrawable(getResources()
					.getDrawable(R.drawable.liveview_message_red));
		} else {
			MessageImV.setImageDrawable(getResources().getDrawable(
					R.drawable.liveview_message));

		}
	}

}
