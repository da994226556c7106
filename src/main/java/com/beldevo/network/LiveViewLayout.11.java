package com.beldevo.network;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.view.GestureDetector;
import android.widget.AbsoluteLayout;
import android.widget.TextView;
import com.zalvoto.b_tvt_live.R;
import com.zalvoto.f_tvt_base.utils.Throttle;
import com.zalvoto.f_tvt_log.Logger;
import com.beldevo.configure.moudle.PTZControlLayoutCallback;
import com.beldevo.other.AbsoluteLayoutInterface;
import com.beldevo.other.DeviceItem;
import com.beldevo.other.LiveListItemListener;
import com.beldevo.other.VideoManaCallback;
import com.beldevo.skin.AbsoluteLayoutWithClickEffect;
import com.beldevo.skin.BaseAbsoluteLayout;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class LiveViewLayout extends BaseAbsoluteLayout implements ServerInterface, GestureDetector.OnDoubleTapListener,
		ServerListViewLayout2.ServerListViewInterface, AbsoluteLayoutInterface, LiveListItemListener, VideoManaCallback, PTZControlLayoutCallback
{

	private AbsoluteLayout m_pToolsLayout;

	private int m_iCurIPCTalkChannel;                //临时保存的通道号
	private boolean m_bCurIPCTalk;

	private VideoManagerLayout m_iVideoManagerLayout;
	private TextView m_btnRecorder;
	private AbsoluteLayoutWithClickEffect m_PTZlayoutFS;
	private AbsoluteLayoutWithClickEffect m_FishEyelayoutFS;
	private ServerListViewLayout2 m_pServerList;

	boolean m_bTalkPlaying;        //对讲播放标志
	ServerBase m_TalkServerClient;
	int iAudioPlayingIndex;
	ServerBase m_AudioServerClient;
	boolean m_bFirstRequest;

	boolean ShowVideoArea(int iDisplayMode)
	{
		if(m_iVideoManagerLayout == null)
			return false;
		boolean bRet = m_iVideoManagerLayout.ShowVideoArea(iDisplayMode, false);

		VideoView pVideoView = m_iVideoManagerLayout.GetSelectPlayer();
		if(pVideoView != null)
		{
			DeviceItem item = GlobalUnit.m_GlobalItem.getDeviceItem(pVideoView.getServerAddress(), true);
			if(item != null)
			{
				// When the selected channel supports fish-eye, the button keeps its current
				// checked state; otherwise it gets the disabled icon.
				if(item.m_ServerClient.GetChannelSupportFish(pVideoView.getPlayerIndex()))
				{
					//判断鱼眼是否已开启
					if(m_FishEyelayoutFS != null){
						m_FishEyelayoutFS.setChecked(m_FishEyelayoutFS.isChecked());
					}
				}
				else
				{
					if(m_FishEyelayoutFS != null)
						m_FishEyelayoutFS.setIconResource(R.drawable.fish_eye_disable);
				}
			}


			// The PTZ button can only be active in single-window mode (display mode 1); in every
			// other mode it always shows the disabled icon.
			if(iDisplayMode== 1)
			{
				if(item != null)
				{
					if((item.m_ServerClient != null) && item.m_ServerClient.GetChannelSupportPtz(pVideoView.getPlayerIndex())) {
						if(m_PTZlayoutFS != null)
							m_PTZlayoutFS.setChecked(m_PTZlayoutFS.isChecked());
					} else{
						if(m_PTZlayoutFS != null)
							m_PTZlayoutFS.setIconResource(R.drawable.ptz_disable);
					}
				}
			}
			else
			{
				if(m_PTZlayoutFS != null)
					m_PTZlayoutFS.setIconResource(R.drawable.ptz_disable);
			}	
		}


		return  bRet;
	}

	//关闭当前选中的通道
	public void StopRequest(boolean bClearAndRequest)
	{
		if(m_iVideoManagerLayout == null)
			return;

		ArrayList<DeviceItem> arr_playerdevice = m_iVideoManagerLayout.getPlayerDevice();
		VideoView pSelectPlayer = m_iVideoManagerLayout.GetSelectPlayer();
		// When bClearAndRequest is true the selected view is left as it is and only its stream is
		// stopped.
		if(!bClearAndRequest)
			m_iVideoManagerLayout.CleanSelectVideoView(pSelectPlayer);
		int index = m_iVideoManagerLayout.GetSelectPlayerChannel();
		int icount = arr_playerdevice.size();
		for (int i = 0; i < icount; i++)
		{
			Logger.log("LiveViewLayout", "StopRequestAll: icount：" + icount);
			DeviceItem pDeviceItem = arr_playerdevice.get(i);
			if(pDeviceItem == null)
				continue;
			ServerBase pServerClient = pDeviceItem.m_ServerClient;
			if (pServerClient == null || pDeviceItem.m_iPlayCHList == null)
				continue;

			for(int j = 0; j < pDeviceItem.m_iPlayCHList.size(); j++)
			{
				// Matches by channel number alone, for every device in the list, and stops only
				// that one channel.
				if(index == pDeviceItem.m_iPlayCHList.get(j)){
					ArrayList<Integer> list =new ArrayList<>();
					list.add(index);
					StopRequestChannelList(pServerClient, list, true);
				}
			}
		}

		//关闭对讲
		if(m_bTalkPlaying)
			talk(m_TalkServerClient, m_bCurIPCTalk, m_iCurIPCTalkChannel);

		releaseFishEyeState(pSelectPlayer);
	}

	public void StopRequestAll(boolean bClearAndRequest)
	{
		Logger.log("CGClose StopRequestAll start");
		if(m_iVideoManagerLayout == null)
			return;

		// Recorders are stopped before their streams are closed.
		m_iVideoManagerLayout.stopAllRecorder();;

		ArrayList<DeviceItem> arr_playerdevice = m_iVideoManagerLayout.getPlayerDevice();
		int icount = arr_playerdevice.size();
		for (int i = 0; i < icount; i++) 
		{
			Logger.log("LiveViewLayout", "CGClose StopRequestAll: icount：" + icount);
			DeviceItem pDeviceItem = arr_playerdevice.get(i);
			if(pDeviceItem == null)
				continue;
			ServerBase pServerClient = pDeviceItem.m_ServerClient;
			if (pServerClient != null)
			{
				StopRequestChannelList(pServerClient, pDeviceItem.m_iPlayCHList, true);
			}
		}

		Logger.log("CGClose StopRequestAll clean view start");
		if(!bClearAndRequest)
			m_iVideoManagerLayout.CleanAllVideoView();
		Logger.log("CGClose StopRequestAll clean view end");

		//关闭对讲
		if(m_bTalkPlaying)
			talk(m_TalkServerClient, m_bCurIPCTalk, m_iCurIPCTalkChannel);

		releaseFishEyeState();
	}

	void StopRequestChannelList(ServerBase pServerClient, ArrayList<Integer> iPlayChannelList, boolean bShowView)
	{
		Logger.log("LiveViewLayout", "StopRequestChannelList: in");
		if(pServerClient == null || iPlayChannelList == null)
			return;

		int iSize = iPlayChannelList.size();
		if(iPlayChannelList.size() == 1)
		if(CheckNeedShowCodeStreamSwitch())
		{
			boolean bMainStream = GlobalUnit.m_bMainCodeStream;
		}
		for(int i = 0; i < iSize; i++)
		{
			int iPlayChannel = iPlayChannelList.get(i);
			// Channel numbers start at 1, so 0 or negative entries are skipped.
			if(iPlayChannel <= 0)
				continue;

			// Audio is stopped only when both the server address and the channel match the one
			// playing audio.
			if((m_AudioServerClient != null && m_AudioServerClient.GetServerAddress().equals(pServerClient.GetServerAddress()))
				&& iAudioPlayingIndex == iPlayChannel)
				stopAudio(m_AudioServerClient, bShowView);


			VideoView pVideoView = m_iVideoManagerLayout.GetVideoField(pServerClient.GetServerAddress(), iPlayChannel);
			if (pVideoView != null)
			{
				if(m_btnRecorder != null)
					m_btnRecorder.setBackgroundResource(R.drawable.recordwhite);
				pVideoView.setRecorderState(null, false);
				pVideoView.setAutoCruise(true);

				pServerClient.setChannel(iPlayChannel, m_bFirstRequest, true, pVideoView.getPreCodeStream(), pVideoView.getLiveStreamId());
			}
		}
	}

	void SwitchMoreChsOrFavGroup(boolean bAll, String strServerAddress, boolean bForword)
	{
		// Calls within 1000 ms of the previous one are ignored.
		if (Throttle.isCalledWithin(1000L)) {
			return;
		}
		if(m_pServerList == null)
			return;

		if(m_iVideoManagerLayout == null)
			return;

		int iPlayIndex = 0;
		int iDispalyMode = m_iVideoManagerLayout.GetDisplayMode();
		DeviceItem deviceItem;
		deviceItem = GlobalUnit.m_GlobalItem.getDeviceItem(strServerAddress, true);
		if(deviceItem == null)
			return;

		// Forward paging continues after the highest channel now playing, and backward paging
		// continues before the lowest.
		if(bForword)
			iPlayIndex = m_iVideoManagerLayout.GetMaxChannelIndex();
		else
			iPlayIndex = m_iVideoManagerLayout.GetMinChannelIndex();

		Logger.log("LiveViewLayout", "iPlayIndex:" + iPlayIndex);
		int iPlayCount = m_iVideoManagerLayout.getPlayChsCount();

		if(!bAll)
		{
			// Paging is refused when the device has no more channels than are already playing.
			if(deviceItem.m_iTotalChannelCount <= iPlayCount)
			{
				ShowAppMsg(getContext(), getResources().getString(R.string.LiveView_Device_All_Playing));
				return;
			}
		}

		// All streams are stopped and all views cleared before any view gets a new channel.
		StopRequestAll(false);



		if(bAll)
		{
			int iRealPlayCount = 0;

			// Fills at most one view per window, e.g. 16 channels in mode 4 play channels 1 to 4,
			// and 2 channels in mode 9 play only 1 and 2.
			iRealPlayCount = deviceItem.m_iTotalChannelCount < iDispalyMode ? deviceItem.m_iTotalChannelCount : iDispalyMode;
			VideoView pVideoView = null;
			for(int i = 0; i < iRealPlayCount; i++)
			{
				//获取videoview
				
				if(iDispalyMode == 1)
					pVideoView = m_iVideoManagerLayout.GetSelectPlayer();
				else
					pVideoView = m_iVideoManagerLayout.GetVideoViewByIndex(i);

				if(pVideoView == null)
					continue;
				m_iVideoManagerLayout.SetVideoViewInfo(deviceItem.m_strServerName, deviceItem.m_ServerClient, i + 1, pVideoView, deviceItem.m_strServerAddress);
			}
		}
		else
		{//按通道顺序
			ArrayList<Integer> iPlayIndexList = new ArrayList<Integer>();
			for(int i = 0; i < iDispalyMode; i++)
			{
				if(bForword)
					iPlayIndex += 1;
				else
					iPlayIndex -= 1;
				Logger.log("LiveViewLayout", "total count:" +  deviceItem.m_iTotalChannelCount);
				// Wraps the index, e.g. with 8 channels, highest playing 6 and mode 4, forward
				// gives 7, 1, 2, 3.
				if(iPlayIndex >= deviceItem.m_iTotalChannelCount)
					iPlayIndex = 1;
				else if(iPlayIndex <= 0)
					iPlayIndex = deviceItem.m_iTotalChannelCount - 1;

				Logger.log("LiveViewLayout", "iplayindex:" + iPlayIndex);
				iPlayIndexList.add(iPlayIndex);
			}
			VideoView pVideoView = null;
			for(int i = 0; i < iPlayIndexList.size(); i++)
			{
				int iIndex;
				// The backward list is built in descending order, so it is read from the end to
				// fill the views in ascending order.
				if(bForword)
					iIndex = iPlayIndexList.get(i);
				else
					iIndex = iPlayIndexList.get(iPlayIndexList.size() - 1 - i);
				
				//获取videoview

				if(iDispalyMode == 1)
					pVideoView = m_iVideoManagerLayout.GetSelectPlayer();
				else
					pVideoView = m_iVideoManagerLayout.GetVideoViewByIndex(i);

				if(pVideoView == null)
					continue;
				Logger.log("LiveViewLayout", "请求播放的channel:" + iIndex);
				m_iVideoManagerLayout.SetVideoViewInfo(deviceItem.m_strServerName, deviceItem.m_ServerClient, iIndex, pVideoView, deviceItem.m_strServerAddress);
			}
		}

		// The live request is made only after every view has its channel.
		RequestAllLive();
		m_pServerList.showChsView(false);
	}

	//bNext = false 当前播放通道切换上一个
	//bNext = true 当前播放通道切换下一个
	public void SwitchOneChannel(VideoView pVideoView, boolean bNext) {
		if(m_iVideoManagerLayout == null)
			return;

		if(pVideoView == null)
			return;

		ServerBase pServerClient = pVideoView.getServerClient();
		if(pServerClient == null)
			return;

		DeviceItem deviceItem = GlobalUnit.m_GlobalItem.getDeviceItem(pServerClient);
		if(deviceItem == null)
			return;

		if(!deviceItem.m_bLoginState)
			return;

		int iPlayIndex = pVideoView.getPlayerIndex();
		// An index of -1 means the view has no channel to switch from.
		if(iPlayIndex == -1)
		{
			ShowAppMsg(getContext(), getResources().getString(R.string.NO_Use_Tip3));
			return;
		}

		if(deviceItem.m_iTotalChannelCount == 1)
		{
			ShowAppMsg(getContext(), getResources().getString(R.string.LiveView_Device_Only_One_Channel));
			return;
		}

		int iCurrentScreenOrientation = getResources().getConfiguration().orientation;
		if (iCurrentScreenOrientation == Configuration.ORIENTATION_PORTRAIT)
		{
			HideButtonOnVideo(false);
		}

		// The view is cleared and its stream stopped before it is given the new channel.
		m_iVideoManagerLayout.CleanVideoView(pVideoView);
		stopRequestChannel(pVideoView, pServerClient, iPlayIndex, true);
		
		// Talk is closed only when this view holds the running IPC talk.
		if(m_bTalkPlaying && m_bCurIPCTalk && pVideoView.getIPCTalkState())
			talk(m_TalkServerClient, m_bCurIPCTalk, m_iCurIPCTalkChannel);
		

		int iIndex = 0;
		if(bNext)
		{
			// Wraps at both ends, e.g. with 4 channels, next from 4 gives 1 and previous from 1
			// gives 4.
			if (iPlayIndex == deviceItem.m_iTotalChannelCount)
				iIndex = 1;
			else
				iIndex = iPlayIndex + 1;
		}
		else
		{
			if (iPlayIndex == 1)
				iIndex = deviceItem.m_iTotalChannelCount;
			else
				iIndex = iPlayIndex - 1;
		}

		m_iVideoManagerLayout.SetVideoViewInfo(deviceItem.m_strServerName, pServerClient, iIndex, pVideoView, deviceItem.m_strServerAddress);
		requestLive(pServerClient, pVideoView, iIndex, pVideoView.getLiveStreamId());

		if(m_pServerList != null)
			m_pServerList.showChsView(false);

		if(m_iVideoManagerLayout.GetDoublTapState())
			m_iVideoManagerLayout.SetDoubleTapState(false);

		if(m_pToolsLayout != null)
		{
			// Restarts the hide timer only while the tools bar is visible.
			if(m_pToolsLayout.getVisibility() == VISIBLE)
				ShowToolsViewTimer();
		}
	}
}
