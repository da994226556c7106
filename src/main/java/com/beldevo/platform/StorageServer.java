/*
 * Connects to a storage server for recorded-video playback. It sends record searches, playback
 * start and stop, speed and frame-index requests through NetManager, and takes the replies in
 * parseCommandCallBack, which the constructor registers as a packet listener. Search replies are
 * sorted and appended to mChannelStorageData, and the time lookups scan that list, so they find
 * nothing until a search reply has arrived. Starting playback stores a random task GUID per node
 * in mPlaybackStreamMap and a ChannelInfo in mChannelList; incoming frames, completion and failure
 * replies are matched back through these and reported to the PlatformServerCallback. A socket
 * disconnect resets buffers and playback tasks and, unless a re-login is under way, schedules a
 * reconnect 30 seconds later.
 */
package com.beldevo.platform;

import android.os.Handler;
import android.os.Looper;

import app.channel.ChannelInfo;

import com.cg.media.bean.FrameHeadInfo;
import com.cg.media.bean.FrameVideoExtensionInfo;
import com.cg.media.bean.StreamHeadInfo;
import com.google.gson.Gson;
import com.zalvoto.b_tvt_live.DelegateApplication;
import com.zalvoto.f_tvt_base.bean.nvms.ConfigPack_Struct_Def.RES_CHANNEL_INFO;
import com.zalvoto.f_tvt_base.bean.nvms.ConfigPack_Struct_Def.RES_SERVER_INFO;
import com.zalvoto.f_tvt_base.utils.PreferenceUtils;
import com.zalvoto.f_tvt_db.bean.GUID;
import com.zalvoto.f_tvt_log.Logger;
import com.zalvoto.f_tvt_net.core.NetManager;
import com.zalvoto.f_tvt_net.protocol.CommandType;
import com.zalvoto.f_tvt_net.protocol.ServerType;
import com.zalvoto.f_tvt_net.protocol.StateListener;
import com.zalvoto.f_tvt_base.bean.nvms.NVMS_Define;
import com.zalvoto.f_tvt_base.bean.nvms.NetProtocolDefine_ForNVMS;
import com.zalvoto.f_tvt_base.bean.nvms.TypeCheck;
import com.beldevo.network.Frame;
import com.beldevo.network.GlobalUnit;
import com.zalvoto.f_tvt_base.bean.nvms.NVMS_Define.RECORD_EVENT_LOG;
import com.zalvoto.f_tvt_base.bean.nvms.NetProtocolDefine_ForNVMS.DATA_HEAD;
import com.zalvoto.f_tvt_base.bean.nvms.NetProtocolDefine_ForNVMS.ECMS_LOGIN_SUCCESS_INFO;
import com.zalvoto.f_tvt_base.bean.nvms.NetProtocolDefine_ForNVMS.ECMS_NET_REPLY_RESULT;
import com.zalvoto.f_tvt_base.bean.nvms.NetProtocolDefine_ForNVMS.ECMS_PACKCMD;
import com.zalvoto.f_tvt_base.bean.nvms.NetProtocolDefine_ForNVMS.ECMS_PACKCMD_EXTEND_TASK;
import com.zalvoto.f_tvt_base.bean.nvms.NetProtocolDefine_ForNVMS.FILETIME;
import com.zalvoto.f_tvt_base.bean.nvms.NetProtocolDefine_ForNVMS.NET_REC_EVENT_CTRL_INFO;
import com.zalvoto.f_tvt_base.bean.nvms.NetProtocolDefine_ForNVMS.NET_STREAM_CTRL_INFO;
import com.zalvoto.f_tvt_base.bean.nvms.NetProtocolDefine_ForNVMS.PLAY_CONTROL_INFO;
import com.zalvoto.f_tvt_base.bean.nvms.NetProtocolDefine_ForNVMS.REC_DATA_SEARCH;
import com.zalvoto.f_tvt_base.bean.nvms.NetProtocolDefine_ForNVMS.REPLY_INDEX_INFO;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.ReentrantLock;

public class StorageServer extends ServerPlatform implements StateListener {

	private static final String TAG = "StorageServer";
	private RES_SERVER_INFO mServerInfo;
	private GUID mPlatformNodeID;
	/**
	 * Gates reconnect(): while false, reconnect() cancels any pending attempt and schedules
	 * nothing. The login reply and the login-failure branch set it back to true; setReconnectState
	 * can clear it.
	 */
	private boolean mReconnectState = true;
	private PlatformServerCallback mServerCallback;
	/**
	 * Key is the node GUID as GetGuidString() text, value is the task GUID written into each
	 * extend-task header for that node. Replies carry only the task GUID, so they are mapped back
	 * to a node by scanning the values.
	 */
	private Map<String,GUID> mPlaybackStreamMap = new HashMap<String,GUID>();
	/**
	 * Guards the pair mReconnectTimer/mReconnectTask so that scheduling and cancelling do not
	 * interleave between the timer thread and callers.
	 */
	private ReentrantLock mReentrantLock = new ReentrantLock();
	private Timer mReconnectTimer = null;
	private TimerTask mReconnectTask = null;
	/**
	 * Holds the login reply; its nodeID and remoteNodeID become sourceID and destID of every
	 * extend-task header sent. While it is null those header fields are left as constructed.
	 */
	private ECMS_LOGIN_SUCCESS_INFO login_success_info;
	/**
	 * Holds one entry per node with playback started, deduplicated by nodeId. ParseDataPacket
	 * drops frames whose node has no entry here, so frames that arrive after a stop are discarded.
	 */
	private List<ChannelInfo> mChannelList = new ArrayList();
	
	/**
	 * Only sendPlaybackSearchMessage adds to this list, and it clears the list first, so the list
	 * holds at most one channel. This is why the fallbacks use get(0) as "the searched channel".
	 */
	private List<ChannelStorageData> mChannelStorageData = new ArrayList();
	private boolean mPlayingState = false;
	
	/**
	 * Event mask of the most recent playback start; the speed requests use it to filter records.
	 * The default sets the low 28 bits, so any record type within those bits passes the mask test.
	 */
	private int mEventType = 0xfffffff;
	
	/**
	 * Parsing scratch objects reused for every data packet; iFrameIndex is the running read offset
	 * into the packet and ends at the frame payload.
	 */
	StreamHeadInfo iHeaderInfo = null;
	FrameHeadInfo iFrame = null;
	ChannelInfo iChannelInfo = null;
	FrameVideoExtensionInfo iExtendInfo = null;
	int iFrameIndex = 0;
	
	/**
	 * mServerCallback stays null until setPlatformServerCallback is called, so replies received
	 * before then are parsed and stored but not reported.
	 */
	public StorageServer(PlatformServerCallback callback,
			String strUserName,
			String strPassword,
			GUID node,
			RES_SERVER_INFO serverInfo) {
		super(strUserName, strPassword);
		m_strUserName = strUserName;
		m_strPassword = strPassword;
		mPlatformNodeID = node;
		mServerInfo = serverInfo;

		// Restores a login reply saved earlier as JSON, so that requests sent before a fresh login
		// reply arrives still carry source and destination node IDs.
		String param = PreferenceUtils.getStringValue(DelegateApplication.getDelegate().mApplication,
				"auth_login_response");
		if (param != null) {
			login_success_info = new Gson().fromJson(param, ECMS_LOGIN_SUCCESS_INFO.class);
		}

		NetManager.getInstance().addPacketListener(this::parseCommandCallBack);
		Logger.debug("gotoLiveModule line ,on TransferServer register MyLiveObserver");
	}
	
	@Override
	public String getIP() {
		// The ip field is a fixed-size byte array. trim() removes the padding because NUL bytes
		// are below the space character, so a padded host and a port of 6003 come out as
		// "host:6003".
		return new String(mServerInfo.ip).trim()+":"+mServerInfo.port;
	}

	@Override
	public void onSocketDisconnect(boolean isReLogin, int reason) {
		super.onSocketDisconnect(isReLogin, reason);
		Logger.error("onSocketDisconnect address is " + m_strServerAddress);

		setLoginState(false);

		exitAudioPlayer(true);
        exitAudioPlayer(false);
        exitAudioRecorder();
        
        if (m_SendTimerTask != null) {
			m_SendTimerTask.cancel();
			m_SendTimerTask = null;
		}
        if (m_CheckConnectTimer != null) {
			m_CheckConnectTimer.cancel();
			m_CheckConnectTimer = null;
		}
        if (m_CheckConnectTask != null) {
        	m_CheckConnectTask.cancel();
        	m_CheckConnectTask = null;
		}
        
        m_iReconnectCount = 0;
        
        if (m_Databuf3 != null) {
        	Arrays.fill(m_Databuf3, (byte)0);
		}
        if (m_AudioDate != null) {
        	Arrays.fill(m_AudioDate, (byte)0);
		}
        if (m_OneFrameDate != null) {
        	Arrays.fill(m_OneFrameDate, (byte)0);
		}
        if(m_FrameData != null){
        	Arrays.fill(m_FrameData, (byte)0);
        }
        
        // With the task map empty, sendReplyFrameIndex and the speed requests return early until
        // playback is started again.
        if (mPlaybackStreamMap != null) {
        	mPlaybackStreamMap.clear();
		}
        
        m_bNeedShowFrameResource = true;
        m_DataBufferWriteIndex = 0;
        m_DataBufferReadIndex = 0;

		// A disconnect that is part of a re-login leaves reconnecting to that flow; otherwise a
		// new connection attempt is scheduled after 30 s.
		if (!isReLogin) {
			reconnect(30000);
		}
	}
	
	/**
	 * Cancels any pending attempt first, so at most one reconnect is scheduled. The check on
	 * mReconnectState comes after the cancel, so turning reconnecting off also stops an attempt
	 * already queued. Each call creates a new Timer, whose thread runs createConnection once after
	 * delay ms with the stored address and ports.
	 */
	private void reconnect(long delay){
		closeConnectTimer();
		if (!mReconnectState) {
			return;
		}
		mReentrantLock.lock();
		mReconnectTask = new TimerTask() {
			
			@Override
			public void run() {
				createConnection(getServerInfoType(),
						m_strServerAddress, m_iServerDataPort, m_iServerCmdPort);
			}
		};
		mReconnectTimer = new Timer();
		mReconnectTimer.schedule(mReconnectTask, delay);
		mReentrantLock.unlock();
	}
	
	/**
	 * Timer.cancel() ends that timer's thread and discards its queued tasks; the task is cancelled
	 * too in case it was scheduled elsewhere.
	 */
	private void closeConnectTimer() {
		mReentrantLock.lock();
		if (mReconnectTimer != null) {
			mReconnectTimer.cancel();
		}
		if (mReconnectTask != null) {
			mReconnectTask.cancel();
		}
		mReentrantLock.unlock();
	}
	
	/**
	 * Dispatches one received packet by cmdType. A processing type of 3 goes to parseFailCommand.
	 * Otherwise it returns 2 for search results, stream data and completions, 1 for
	 * acknowledgements that only log (and for a completion whose task matches no node), and 0 for
	 * types not handled here. For search replies cmdID holds the payload byte length, and cmdPlus
	 * is the offset of the payload in data.
	 */
	public int parseCommandCallBack(byte[] data, short dataLen, int cmdType,int cmdID,int errorCode,int cmdPlus) throws IOException{
		int processType = NetProtocolDefine_ForNVMS.GetCmdProcType(cmdType);
		if (processType == 3) {
			parseFailCommand(data, dataLen, cmdType, cmdID, errorCode, cmdPlus);
			return 1;
		}
		
		// Login reply: keeps the login info for later request headers, re-enables reconnecting,
		// marks the session logged in and reports connect state 0 to the callback.
		if (cmdType == 268435713) {
			Logger.info(m_strServerAddress+"StorageServer Login success!");
			ECMS_LOGIN_SUCCESS_INFO success_info = ECMS_LOGIN_SUCCESS_INFO.deserialize(data, cmdPlus);
			login_success_info = success_info;
			mReconnectState = true;
			setLoginState(true);
			if (mServerCallback != null) {
				mServerCallback.DidServerConnectState(0, getServerInfoType(), mServerInfo);
			}
			return 1;
			
		}else if (cmdType == 268437505) {
			// The record count is the byte length divided by the record size. For example, if the
			// record size were 40 and cmdID were 120, three records would be read. A length
			// smaller than one record yields 0, and the method returns without a callback.
			int count = cmdID/RECORD_EVENT_LOG.GetStructSize();
			if (count <= 0) {
				return 2;
			}
			List<RECORD_EVENT_LOG> recordLogList = new ArrayList();
			// When errorCode is 1 the records start EXTEND_PACK_SIZE bytes later, so the base
			// offset skips that header.
			if (errorCode==1) {
				int defaultLen = EXTEND_PACK_SIZE;
				cmdPlus += defaultLen;
			}
			GUID nodeID = null;
			for (int i = 0;i < count;i++) {
				RECORD_EVENT_LOG recordLog = RECORD_EVENT_LOG.deserialize(data, cmdPlus + RECORD_EVENT_LOG.GetStructSize()*i);
				recordLogList.add(recordLog);
				// The node is taken from the first record. If no record supplies one, the searched
				// channel stored by sendPlaybackSearchMessage is used instead.
				if (nodeID == null) {
					nodeID = recordLog.nodeID.nodeID_GUID;
				}
			}
			if (nodeID == null) {
				if (mChannelStorageData.size()>0) {
					nodeID = mChannelStorageData.get(0).res_channel_info.nodeID;
				}
			}	
			// Sorted by ascending start time because getSelectedTime, hasCurrentPlayTimeData and
			// checkStartTimeInterval return on the first match and rely on seeing the earliest
			// record first.
			Collections.sort(recordLogList, new Comparator<RECORD_EVENT_LOG>() {
				@Override
				public int compare(RECORD_EVENT_LOG arg0, RECORD_EVENT_LOG arg1) {
					return (arg0.dwStartTime - arg1.dwStartTime);
				}
			});

			// Appends rather than replaces, so a search answered in several packets builds up one
			// list for the channel.
			pushStorageData(nodeID,recordLogList);
			
			if (mServerCallback != null) {
				mServerCallback.DidReceiveSearchData(mServerInfo,nodeID,recordLogList,0);
			}

			return 2;
		}else if (cmdType == 268437507) {
			Logger.info(m_strServerAddress+" ECMS_CMD_REQUEST_REC_DATA_PLAY success");
			return 1;
		}
		else if (cmdType == 268437511) {
			Logger.info(m_strServerAddress+" ECMS_CMD_REQUEST_REC_DATA_STOP success");
			return 1;
		}else if (cmdType == 131073) {
			// The frame data starts after a header whose size depends on errorCode:
			// EXTEND_PACK_SIZE for 1, EXTEND_TASK_SIZE for 2, and nothing otherwise.
			if (errorCode==1) {
				int defaultLen = EXTEND_PACK_SIZE;
				ParseDataPacket(data,cmdPlus+defaultLen);
			} else if(errorCode==2){
				int defaultLen = EXTEND_TASK_SIZE;
				ParseDataPacket(data,cmdPlus+defaultLen);
			}else {
				ParseDataPacket(data,cmdPlus);
			}
			return 2;
		}
		else if (cmdType == 131074
				||cmdType == 268566530) {

			Logger.info(" ECMS_CMD_REQUEST_REC_DATA_COMPLETE");
			mPlayingState = false;
			// Only completions with errorCode 2 carry a task header. It is read from m_Databuf3 at
			// the current read index, past DATASIZE and CMDSIZE, not from data. Its task GUID is
			// looked up among the map values to find the node that finished; with no match nothing
			// is reported.
			if (errorCode==2) {
				
				int defaultLen = CMDSIZE;
				defaultLen += DATASIZE;
				ECMS_PACKCMD_EXTEND_TASK extendTask = 
						ECMS_PACKCMD_EXTEND_TASK.deserialize(m_Databuf3, m_DataBufferReadIndex + defaultLen);
				
				Iterator<Entry<String, GUID>> iterator = mPlaybackStreamMap.entrySet().iterator();
				GUID nodeID = null;
				while (iterator.hasNext()) {
					Entry<String, GUID> entry = iterator.next();
					if (entry.getValue() != null 
							&& entry.getValue().equals(extendTask.taskguid)) {
						nodeID = GUID.GetGUID(entry.getKey());
						break;
					}
				}
				
				if (nodeID == null) {
					return 1;
				}
				if (mServerCallback != null) {
					mServerCallback.DidReceivePlaybackComplete(nodeID);
				}
				return 2;

			}
			return 2;
		}
		else if(cmdType == 2059) {
			Logger.info("ECMS_CMD_REQUEST_REC_OPEN_ONLY_KEY_FRAME success");
			return 1;
		}else if (cmdType == 2061) {
			Logger.info("ECMS_CMD_REQUEST_REC_REWIND success");
			return 1;
		}
		return 0;
	}
	
	/**
	 * Reads the layout stream header, frame header, optional extension of byExtInfoLen bytes, then
	 * payload, advancing iFrameIndex past each part. Only stream type 7 (the type
	 * realRequestPlayback requests) and frame types 0 and 4 are forwarded; everything else is
	 * dropped silently.
	 */
	private void ParseDataPacket(byte[] data, int index) throws IOException{
		iFrameIndex = index;
		if (iHeaderInfo == null) {
			iHeaderInfo = new StreamHeadInfo();
		}
		iHeaderInfo.deserialize(data, iFrameIndex);
		iFrameIndex += STREAM_HEADER_SIZE;
		if (iFrame == null) {
			iFrame = new FrameHeadInfo();
		}
		iFrame.deserialize(data, iFrameIndex);
		iFrameIndex += FRAME_HEADER_SIZE;

		if (iHeaderInfo.byStreamType == 7) {

			if(iFrame.byFrameType != 0
					&& iFrame.byFrameType != 4
				)
				return;

			// getChannelInfo returns the object held in mChannelList, so the SetChannelSize calls
			// below update the same object that iChannelInfo refers to.
			iChannelInfo = getChannelInfo(iHeaderInfo.nodeID);
			if(iChannelInfo == null)
				return;
			
			if(iFrame.byExtInfoLen > 0){
				
				if(iExtendInfo == null)
					iExtendInfo = new FrameVideoExtensionInfo();
				
				iExtendInfo.deserialize(data, iFrameIndex);
				
				// 0 for H.264, 1 for any other encoding
				int encodeType = 0;
				if(iExtendInfo.dwVideoEncodeType != NVMS_Define.FOURCC_H264){
					encodeType = 1;
				}
				
				// On a resolution change the callback receives a stream header before the frame,
				// and the cached size is updated, so later frames of the same size skip this
				// branch. Because realRequestPlayback resets the size to 0×0, the first extended
				// frame of a session normally triggers the header.
				if(iExtendInfo.swVideoWidth != iChannelInfo.videoWidth
						|| iExtendInfo.swVideoHeight != iChannelInfo.videoHeight)
				{
					
					if(mServerCallback != null){
						mServerCallback.DidReceivePlaybackStreamHeader(iChannelInfo.channel, 
								iExtendInfo.swVideoWidth , iExtendInfo.swVideoHeight , encodeType,
								iHeaderInfo.dwSendFrameIndex,iChannelInfo.streamId);
					}
					
					SetChannelSize(iChannelInfo.nodeId, iExtendInfo.swVideoWidth , iExtendInfo.swVideoHeight  , encodeType);
				}
				
				// Covers an encoder switch at an unchanged size: the cached encodeType is updated
				// without sending a new header.
				if(encodeType != iChannelInfo.encodeType){
					SetChannelSize(iChannelInfo.nodeId, iExtendInfo.swVideoWidth , iExtendInfo.swVideoHeight  , encodeType);
				}
				
				iChannelInfo.videoWidth = iExtendInfo.swVideoWidth;
				iChannelInfo.videoHeight = iExtendInfo.swVideoHeight;
				
				// Skips the extension so that iFrameIndex marks the start of the frame payload
				// given to Frame.
				iFrameIndex += iFrame.byExtInfoLen;
			}
			
			if(mServerCallback != null){

				// Frame receives the whole packet buffer together with the payload offset
				// iFrameIndex and the length dwRealFrameLen.
				Frame frame = new Frame();
				frame.setInit(iChannelInfo.channel, data, iFrame.dwRealFrameLen, iHeaderInfo.ftRecTime.GetTime(),
							  iFrame.ftECMSTime.GetTime(), iHeaderInfo.byIsKeyFrame == 1,
							  iChannelInfo.videoWidth, iChannelInfo.videoHeight, iHeaderInfo.dwSendFrameIndex,
							iChannelInfo.streamId,iChannelInfo.encodeType,
							iFrameIndex,iFrame.byFrameType,iFrame.byIPFrameType);

			mServerCallback.DidReceivePlaybackStreamData(iChannelInfo.channel,
					iChannelInfo.videoWidth,
					iChannelInfo.videoHeight,
					frame,
					iFrame.dwRealFrameLen,
					iHeaderInfo.ftRecTime.GetTime(),
					iFrame.ftECMSTime.GetTime(),
					iHeaderInfo.byIsKeyFrame == 1,
					iHeaderInfo.dwSendFrameIndex,
					iChannelInfo.encodeType,
					iChannelInfo.streamId);
					}
		}
	}
	
	
	/**
	 * Stores a deep copy of the records in the entry whose node matches, so later changes to the
	 * list handed to the callback do not reach the stored records. If no entry matches, the
	 * records are not stored.
	 */
	private void pushStorageData(GUID node,List<RECORD_EVENT_LOG> recordLogList) {
		for (int i = 0;i < mChannelStorageData.size();i++) {
			ChannelStorageData channelStorageData = mChannelStorageData.get(i);
			if (channelStorageData.res_channel_info.nodeID.equals(node)) {
				List<RECORD_EVENT_LOG> tmpList = GlobalUnit.deepCopy(recordLogList);
				channelStorageData.recordLogList.addAll(tmpList);
				mChannelStorageData.set(i, channelStorageData);
				break;
			}
		}
	}
	
	/**
	 * When any entry matches the channel's node, the whole list is emptied, not just that entry.
	 */
	private void cleanStorageData(RES_CHANNEL_INFO res_channel_info) {
		for (ChannelStorageData channelStorageData : mChannelStorageData) {
			if (channelStorageData.res_channel_info.nodeID.equals(res_channel_info.nodeID)) {
				mChannelStorageData.clear();
				break;
			}
		}
	}
	
	private ChannelInfo getChannelInfo(GUID nodeid){
		for (ChannelInfo info : mChannelList) {
			if(info.nodeId.equals(nodeid)){
				return info;
			}
		}
		return null;
	}
	/**
	 * Removes by index and returns at once; because the loop does not continue after remove, the
	 * iterator is never advanced past a structural change.
	 */
	private ChannelInfo popChannelInfo(GUID nodeid){
		int i = 0;
		for (ChannelInfo info : mChannelList) {
			if(info.nodeId.equals(nodeid)){
				mChannelList.remove(i);
				return info;
			}
			++i;
		}
		return null;
	}
	/**
	 * Adds only if no entry has the same nodeId, so the list holds one ChannelInfo per node.
	 */
	private void pushChannelInfo(ChannelInfo info){
		boolean exit = false;
		
		for (ChannelInfo chInfo : mChannelList) {
			if(chInfo.nodeId.equals(info.nodeId)){
				exit = true;break;
			}
		}
		
		if(!exit){
			mChannelList.add(info);
		}
	}
	
	/**
	 * Updates the matching entry in place. list.set during the for-each is not a structural
	 * change, so the iteration stays valid. A node with no entry is ignored.
	 */
	private void SetChannelSize(GUID nodeid,int videoWidth,int videoHeight,int encodetype){
		int i = 0;
		for (ChannelInfo info : mChannelList) {
			
			if(info != null && info.nodeId.equals(nodeid)){
				info.videoHeight = videoHeight;
				info.videoWidth = videoWidth;
				info.encodeType = encodetype;
				mChannelList.set(i, info);
				break;
			}
			++i;
		}
		
	}
	// First matching record that contains seekTime or starts after it
    private NVMS_Define.RECORD_EVENT_LOG getSelectedTime(GUID nodeId, int seekTime,int eventmask)
    {
        for (ChannelStorageData channelStorageData : mChannelStorageData)
        {
            if (channelStorageData.res_channel_info.nodeID.equals(nodeId))
            {
                for (NVMS_Define.RECORD_EVENT_LOG recordLogList : channelStorageData.recordLogList)
                {
                	// A record passes only if all of its type bits are inside eventmask. For
                	// example, type 0x4 passes mask 0x6, but type 0x5 does not.
                	if((recordLogList.type & eventmask) == recordLogList.type){
                    if(recordLogList.dwStartTime <= seekTime && recordLogList.dwEndTime > seekTime)
                       return recordLogList;
                    if(recordLogList.dwStartTime > seekTime)
                       return recordLogList;
                	}
                }
            }
        }
        return null;
    }
	/**
	 * Handles replies whose processing type marks a failure. A login failure schedules a reconnect
	 * in 30 s and marks the session logged out. A search failure reports an empty list and the
	 * result code for the stored channel. A play failure maps its task GUID back to a node and
	 * reports error 65536 only for one particular dwResult value. The remaining failures are only
	 * logged.
	 */
	private void parseFailCommand(byte[] data,short dataLen,int cmdType,int cmdID,int errorCode,int cmdPlus) throws IOException{
		if (cmdType == 536871169) {
			ECMS_NET_REPLY_RESULT result = ECMS_NET_REPLY_RESULT.deserialize(data, cmdPlus);
			mReconnectState = true;
			reconnect(30*1000);
			Logger.info("StorageServer---------------login failure---------------" +" errorCode = " + result.dwResult);
			Logger.debug(TAG, "setLoginState3: ");
			setLoginState(false);
		}else if (cmdType == 536872961) {
			ECMS_NET_REPLY_RESULT result = ECMS_NET_REPLY_RESULT.deserialize(data, cmdPlus);
			Logger.info("ECMS_CMD_REQUEST_REC_EVENT_SEARCH failure!" + " errorCode = " + result.dwResult);
			
			GUID nodeID = null;
			if (mChannelStorageData.size()>0) {
				nodeID = mChannelStorageData.get(0).res_channel_info.nodeID;
			}
			
			if (mServerCallback != null) {
				mServerCallback.DidReceiveSearchData(mServerInfo,nodeID,new ArrayList<>(),result.dwResult);
			}
			
		}else if (cmdType == 536872963) {
			// A play failure carries the extend-task header first, so the result struct is read
			// EXTEND_TASK_SIZE bytes further on.
			ECMS_PACKCMD_EXTEND_TASK extendTask = ECMS_PACKCMD_EXTEND_TASK.deserialize(data, cmdPlus);
			ECMS_NET_REPLY_RESULT result = 
					ECMS_NET_REPLY_RESULT.deserialize(data,cmdPlus + EXTEND_TASK_SIZE);
			Iterator<Entry<String, GUID>> iterator = mPlaybackStreamMap.entrySet().iterator();
			while (iterator.hasNext()) {
				Entry<String, GUID> entry = iterator.next();
				if (entry.getValue() != null 
						&& entry.getValue().equals(extendTask.taskguid)) {
					if (mServerCallback != null) {
						if (result.dwResult == 536870953) {
							mServerCallback.DidRequestStreamErrorCode(65536,GUID.GetGUID(entry.getKey()));
						}
					}
					break;
				}
			}
			Logger.error(m_strServerAddress+" ECMS_CMD_REQUEST_REC_DATA_PLAY failure!"+" errorCode = " + result.dwResult);
		}else if (cmdType == 536872967) {
			ECMS_NET_REPLY_RESULT result = 
					ECMS_NET_REPLY_RESULT.deserialize(data,cmdPlus + EXTEND_TASK_SIZE);
			Logger.error(m_strServerAddress+" ECMS_CMD_REQUEST_REC_DATA_STOP failure!"+" errorCode = " + result.dwResult);
		}
		else if(cmdType == 536872971){
			Logger.info("ECMS_CMD_REQUEST_REC_OPEN_ONLY_KEY_FRAME failure!");
		}else if (cmdType == 536872973) {
			Logger.info("ECMS_CMD_REQUEST_REC_REWIND failure!");
		}
	}
	
	/**
	 * Pairs a searched channel with the records returned for it, appended in sorted batches by
	 * pushStorageData.
	 */
	public static class ChannelStorageData{
		public RES_CHANNEL_INFO res_channel_info;
		public List<RECORD_EVENT_LOG> recordLogList = new ArrayList<>();
	}
	
	@Override
	public void sendPlaybackSearchMessage(RES_CHANNEL_INFO res_channel_info, int iStartTime, int iEndtime,int eventmask) {
		mChannelStorageData.clear();
		
		ChannelStorageData channelStorageData = new ChannelStorageData();
		channelStorageData.res_channel_info = res_channel_info;
		mChannelStorageData.add(channelStorageData);
		Logger.debug(TAG, "sendPlaybackSearchMessage: start time:"+iStartTime+",iEndtime :"+iEndtime+",channel:"+res_channel_info.channelIndex);
		
		REC_DATA_SEARCH search = new REC_DATA_SEARCH();
		search.dwStartTime = iStartTime;
		search.dwEndTime = iEndtime;
		search.byChannelCount = 1;
		
		search.uEventTypeMASK = eventmask;
		
		NET_REC_EVENT_CTRL_INFO event_CTRL_INFO = new NET_REC_EVENT_CTRL_INFO();
		event_CTRL_INFO.iNodeID.nodeID_GUID = res_channel_info.nodeID;
		event_CTRL_INFO.byChannelNum = 1;
		event_CTRL_INFO.byWithDataLen = 1;
		
		try {
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			DataOutputStream outputStream = new DataOutputStream(byteStream);
			outputStream.write(search.serialize(), 0, REC_DATA_SEARCH.GetStructSize());
			outputStream.write(event_CTRL_INFO.serialize(), 0, NET_REC_EVENT_CTRL_INFO.GetStructSize());
			EncodeSendPacket(2049, 0, 
					byteStream.toByteArray(), byteStream.size());
			outputStream.close();
			byteStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * storageTimeMap holds, per channel index, the System.currentTimeMillis() value of the last
	 * playback request sent. A request for the same channel within intervalTime ms is posted to
	 * the main looper instead of being sent at once; with intervalTime at 0, every request is sent
	 * immediately.
	 */
	private Map<Integer,Long> storageTimeMap = new HashMap();
	private int intervalTime = 0;
	private Handler handler_playback = new Handler(Looper.getMainLooper());
	
	@Override
	public void sendRequestPlaybackMessage(RES_CHANNEL_INFO iChannel, boolean bStart,
										   final int iStartTime, int iEndTime, final int iStreamID,
										   final boolean bMainStream,int iEventType) {

		// Final copies so that the deferred Runnable can capture the arguments.
		final RES_CHANNEL_INFO info = iChannel;
		final boolean start = bStart;
		final int eventType = iEventType;
		final int start_time = iStartTime;
		final int end_time = iEndTime;
		
		if(storageTimeMap.get(iChannel.channelIndex) != null 
				&& System.currentTimeMillis() - storageTimeMap.get(iChannel.channelIndex) < intervalTime){
			handler_playback.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					realRequestPlayback(info, start, start_time, end_time, iStreamID,  bMainStream, eventType);
				}
			}, intervalTime+System.currentTimeMillis()-storageTimeMap.get(iChannel.channelIndex));
		}else{
			realRequestPlayback(iChannel, bStart, iStartTime, iEndTime, iStreamID,  bMainStream, eventType);
		}
		
		
	}
	
	/**
	 * A stop reuses the stored task GUID and removes both the map entry and the ChannelInfo. If no
	 * task was stored, it logs and returns without sending anything. A start creates a new random
	 * task, replaces any earlier one for the node and registers a fresh ChannelInfo. The packet is
	 * the extend-task header, then REC_DATA_SEARCH, then NET_STREAM_CTRL_INFO, sent with
	 * extridSize 2.
	 */
	private void realRequestPlayback(RES_CHANNEL_INFO iChannel, boolean bStart,
									  int iStartTime, int iEndTime, int iStreamID,
										   boolean bMainStream,int eventType){
		
		ChannelInfo channelInfo;
		GUID task;
		int cmdType;
		
		// Clears the cached size and encode type of any existing entry, so the next sized frame is
		// seen as a change.
		SetChannelSize(iChannel.nodeID, 0, 0 ,0);
		
		if (!bStart) {
			cmdType = 2055;
			task = mPlaybackStreamMap.get(iChannel.nodeID.GetGuidString());
			mPlaybackStreamMap.remove(iChannel.nodeID.GetGuidString());
			
			popChannelInfo(iChannel.nodeID);
			
			mPlayingState = false;
		}else {
			cmdType = 2051;
			task = GUID.GetRandomGUID();
			mPlaybackStreamMap.remove(iChannel.nodeID.GetGuidString());
			mPlaybackStreamMap.put(iChannel.nodeID.GetGuidString(), task);
			
			channelInfo = new ChannelInfo();
			channelInfo.nodeId = iChannel.nodeID;
			channelInfo.channel = iChannel.channelIndex;
			channelInfo.streamId = iStreamID;
			
			popChannelInfo(iChannel.nodeID);
			pushChannelInfo(channelInfo);
			
			mPlayingState = true;
			
			mEventType = eventType;
			
			// Stretches the end time to the end of the record that covers, or first follows, the
			// start time. For example, a start of 1000 with a record from 900 to 1500 sends an end
			// time of 1500. Without such a record the caller's end time is kept.
			RECORD_EVENT_LOG recordRecord = getSelectedTime(iChannel.nodeID, iStartTime,eventType);
			if (recordRecord != null) {
				iEndTime = recordRecord.dwEndTime;
			}
		}

		SimpleDateFormat sdf = GlobalUnit.getSimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Record times are in seconds, so they are multiplied by 1000 to build the millisecond
		// Date.
		Logger.info("sendRequestPlaybackMessage "+bStart
				+" startTime = "+sdf.format(new Date(iStartTime * 1000l))
				+" ,endTime = "+sdf.format(new Date(iEndTime * 1000l))
				+" , eventType = "+eventType);

		if (task == null) {
			return;
		}
		
		ECMS_PACKCMD_EXTEND_TASK extend_task = new ECMS_PACKCMD_EXTEND_TASK();
		extend_task.cmdextend.byDirect = 2;
		extend_task.taskguid = task;
		// isStart is 1 for a start and 2 for a stop; the reply-index and speed messages use 5.
		extend_task.isStart = bStart ? (byte)1 : 2;
		extend_task.cmdextend.guidLink = GUID.GetRandomGUID();
		if(login_success_info != null){
			extend_task.cmdextend.sourceID = login_success_info.nodeID;
			extend_task.cmdextend.destID = login_success_info.remoteNodeID;
		}
		
		REC_DATA_SEARCH search = new REC_DATA_SEARCH();
		search.dwStartTime = iStartTime;
		search.dwEndTime = iEndTime;
		search.byChannelCount = 1;
		search.uEventTypeMASK = eventType;
		
		NET_STREAM_CTRL_INFO ctrl_INFO = new NET_STREAM_CTRL_INFO();
		ctrl_INFO.byPlayAudio = 0;
		ctrl_INFO.streamType = 7;
		ctrl_INFO.chNO = (byte) iChannel.channelIndex;
		ctrl_INFO.nodeID.nodeID_GUID = iChannel.nodeID;
		// The first reserved byte carries the main/sub stream choice: 1 for main, 0 otherwise.
		ctrl_INFO.byReserve[0] = (byte) (bMainStream?1:0);
		try {
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			DataOutputStream outputStream = new DataOutputStream(byteStream);
			outputStream.write(extend_task.serialize(), 0, EXTEND_TASK_SIZE);
			outputStream.write(search.serialize(), 0, REC_DATA_SEARCH.GetStructSize());
			outputStream.write(ctrl_INFO.serialize(), 0, NET_STREAM_CTRL_INFO.GetStructSize());
			// The length passed excludes the extend-task header, while extridSize 2 marks that the
			// header is present.
			EncodeSendPacket(cmdType, 2, 
					byteStream.toByteArray(), byteStream.size()-EXTEND_TASK_SIZE);
			// The throttle timestamp is recorded only when the packet was built without an
			// IOException.
			storageTimeMap.put(iChannel.channelIndex, System.currentTimeMillis());
			outputStream.close();
			byteStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void sendReplyFrameIndex(RES_CHANNEL_INFO iChannel, int iFrameIndex,int sendFrameIndex) {
		
		GUID task = mPlaybackStreamMap.get(iChannel.nodeID.GetGuidString());
		if (task == null) {
			return;
		}
		
		REPLY_INDEX_INFO indexInfo = new REPLY_INDEX_INFO();
		indexInfo.dwIndexValue = iFrameIndex;
		
		ECMS_PACKCMD_EXTEND_TASK extend_task = new ECMS_PACKCMD_EXTEND_TASK();
		extend_task.cmdextend.byDirect = 2;
		extend_task.taskguid = task;
		extend_task.isStart = 5;
		extend_task.cmdextend.guidLink = GUID.GetRandomGUID();
		if(login_success_info != null){
			extend_task.cmdextend.sourceID = login_success_info.nodeID;
			extend_task.cmdextend.destID = login_success_info.remoteNodeID;
		}
		
		try {
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			DataOutputStream outputStream = new DataOutputStream(byteStream);
			outputStream.write(extend_task.serialize(), 0, EXTEND_TASK_SIZE);
			outputStream.write(indexInfo.serialize(), 0, REPLY_INDEX_INFO.GetStructSize());
			EncodeSendPacket(2056, 2,
					byteStream.toByteArray(), byteStream.size()-EXTEND_TASK_SIZE);
			outputStream.close();
			byteStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void sendRequestPlaybackSpeedMessage(RES_CHANNEL_INFO iChannel, boolean bStart,
			FILETIME ftFrameTime,int dwSectionTime) {
		GUID task = mPlaybackStreamMap.get(iChannel.nodeID.GetGuidString());
		if (task == null) {
			return;
		}
		int cmdType = 2059;

		// GetTime() is divided by 1000 for the millisecond Date in the log, so it counts
		// microseconds, and dividing by 1,000,000 gives the seconds used by the records. The
		// record is chosen with the event mask of the last start.
		RECORD_EVENT_LOG recordRecord = getSelectedTime(iChannel.nodeID, (int)(ftFrameTime.GetTime()/1000000L),mEventType);
		if (recordRecord != null) {
			dwSectionTime = recordRecord.dwEndTime;
		}

		// Command 2059 sends the end of the current record as the section time, and command 2061
		// sends its start. Without a matching record the caller's dwSectionTime is sent unchanged.
		if (!bStart) {
			cmdType = 2061;
			if (recordRecord != null) {
				dwSectionTime = recordRecord.dwStartTime;
			}
		}

		SimpleDateFormat sdf = GlobalUnit.getSimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Logger.info("sendRequestPlaybackSpeedMessage dwSectionTime = "+sdf.format(new Date(dwSectionTime * 1000L))
				+" ,fileTime = "+sdf.format(new Date(ftFrameTime.GetTime()/1000L))
				+" , eventType = "+mEventType );
		
		PLAY_CONTROL_INFO info = new PLAY_CONTROL_INFO();
		info.dwSectionTime = dwSectionTime;
		info.ftFrameTime = ftFrameTime;
		
		ECMS_PACKCMD_EXTEND_TASK extend_task = new ECMS_PACKCMD_EXTEND_TASK();
		extend_task.cmdextend.byDirect = 2;
		extend_task.taskguid = task;
		extend_task.isStart = 5;
		extend_task.cmdextend.guidLink = GUID.GetRandomGUID();
		if(login_success_info != null){
			extend_task.cmdextend.sourceID = login_success_info.nodeID;
			extend_task.cmdextend.destID = login_success_info.remoteNodeID;
		}
		
		try {
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			DataOutputStream outputStream = new DataOutputStream(byteStream);
			outputStream.write(extend_task.serialize(), 0, EXTEND_TASK_SIZE);
			outputStream.write(info.serialize(), 0, PLAY_CONTROL_INFO.GetStructSize());
			EncodeSendPacket(cmdType, 2,
					byteStream.toByteArray(), byteStream.size()-EXTEND_TASK_SIZE);
			outputStream.close();
			byteStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void setStoragePlayState(boolean playing) {
		mPlayingState = playing;
	}

	@Override
	public boolean getStoragePlayState() {
		return mPlayingState;
	}

	@Override
	public boolean hasStorageData() {
		// True once a search has been issued, even if its reply held no records.
		if (mChannelStorageData.size() > 0) {
			return true;
		}
		return false;
	}
	
	@Override
	public boolean hasCurrentPlayTimeData(GUID node,long time,int eventmask) {
		
		for (ChannelStorageData channelStorageData : mChannelStorageData) {
			if (channelStorageData.res_channel_info.nodeID.equals(node)) {
				for (NVMS_Define.RECORD_EVENT_LOG recordLogList : channelStorageData.recordLogList)
			    {
			       
			    	if((recordLogList.type & eventmask) == recordLogList.type){
			    		if (recordLogList.dwStartTime <= time && recordLogList.dwEndTime > time) {
					    	return true;
						}else if (recordLogList.dwStartTime >= time) {
							return true;
						}
			    	}

			    }
			}
		}
		return false;
	}

	@Override
	public void setPlatformServerCallback(PlatformServerCallback callback) {
		mServerCallback = callback;
	}

	@Override
	public void setReconnectState(boolean state) {
		mReconnectState = state;
	}

	@Override
	public RES_SERVER_INFO getServerInfo() {
		return mServerInfo ;
	}

	@Override
	public GUID getServerNodeID() {
		return mServerInfo.nodeID;
	}

	@Override
	public int getServerInfoType() {
		return TypeCheck.GetMSUTypeValue();
	}

	@Override
	public int checkStartTimeInterval(GUID node,int startTime,int eventmask) {

		for (ChannelStorageData channelStorageData : mChannelStorageData)
        {
			Logger.debug(TAG, "checkStartTimeInterval: mChannelStorageData size:"+mChannelStorageData.size()+",nodeid:"+channelStorageData.res_channel_info.nodeID+"\u67e5\u8be2nodeid:"+node);
            if (channelStorageData.res_channel_info.nodeID.equals(node))
            {
                Logger.debug(TAG, "checkStartTimeInterval: channelStorageData.recordLogList.size:"+channelStorageData.recordLogList.size());
                for (NVMS_Define.RECORD_EVENT_LOG recordLogList : channelStorageData.recordLogList)
                {

					if((recordLogList.type & eventmask) == recordLogList.type){
                    if (recordLogList.dwStartTime <= startTime && recordLogList.dwEndTime > startTime)
                    {
                            Logger.debug(TAG, "checkStartTimeInterval: return 0");
                            return 0;
                    }
                    else if (recordLogList.dwStartTime > startTime)
                    {
                               return recordLogList.dwStartTime - startTime;
                    }
                    else
                    {
                        Logger.debug(TAG, "checkStartTimeInterval: record time:"+recordLogList.dwStartTime+" start time : "+startTime+"record endtime"+recordLogList.dwEndTime);

                    }

					}else{
						Logger.debug(TAG, "checkStartTimeInterval: continue");
					}
                }
            }
        }

		return -1;
	}

	/**
	 * Fills the command struct with a fresh command ID, protocol version 5 and a reply request,
	 * and sets the data head length to CMDSIZE plus the full payload length.
	 */
	public void EncodeSendPacket(int cmdtype,int extridSize,byte[] extData,int dwDataLen) {
		ECMS_PACKCMD cmd = new ECMS_PACKCMD();
		cmd.byExtendInfo =  (byte) extridSize;
		cmd.byHasReply = 1;
		cmd.dwCmdID  = NVMS_Define.createCmdID();
		cmd.dwCmdType = cmdtype;
		cmd.dwDataLen = dwDataLen;
		cmd.cmdProtocolVer = 5;

		DATA_HEAD dataHead = new DATA_HEAD();
		dataHead.headFlag = 825307441;
		dataHead.iLen = CMDSIZE + extData.length;

		try {
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			DataOutputStream outputStream = new DataOutputStream(byteStream);
			outputStream.write(dataHead.serialize(), 0, DATASIZE);
			outputStream.write(cmd.serialize(), 0, CMDSIZE);
			outputStream.write(extData, 0, extData.length);
			outputStream.close();
			byteStream.close();
			// Only the payload is handed to the SDK, which does the framing itself
			sendMessageWithSDK(extData,cmdtype);
		} catch (IOException e) {
			Logger.error("EncodeSendPacket error-->"+e.toString());
		}
	}
	/**
	 * A command type that getCommonCMDType does not map is dropped without a log. Send exceptions
	 * are printed and not rethrown, so callers cannot tell that a send failed.
	 */
	private void sendMessageWithSDK(byte[] param, int cmdType) {
		try {

			CommandType type = getCommonCMDType(cmdType);
			if (type == null) return;

			NetManager.getInstance().sendCommandNoCallback(ServerType.STORAGE, mServerInfo.nodeID, type, param);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Maps a protocol command type to the SDK command, or null if the SDK does not handle it.
	 * @param cmdType
	 * @return
	 */
	private CommandType getCommonCMDType(int cmdType) {
		if (cmdType == 2049) {
			return CommandType.REQUEST_REC_EVENT_SEARCH;
		} else if (cmdType == 2061){
			return CommandType.REQUEST_REC_REWIND;
		} else if (cmdType == 2059) {
			return CommandType.KEY_FRAME_FORWARD;
		} else if (cmdType == 2051) {
			return CommandType.REQUEST_REC_DATA_PLAY;
		} else if (cmdType == 2055) {
			return CommandType.REQUEST_REC_DATA_STOP;
		} else if (cmdType == 2056) {
			return CommandType.REQUEST_REC_INDEX;
		}
		// Each code passed by the send methods in this class (2049, 2051, 2055, 2056, 2059 and
		// 2061) is mapped above, so null is reached only for codes passed in by other callers of
		// EncodeSendPacket.
		return null;
	}
}
