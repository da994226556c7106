/*
 * Holds the state that device connections share: server address and ports, device capability
 * flags, receive buffers, alarm bit masks, audio playback and microphone capture. Many request and
 * query methods here are empty or return fixed defaults. Playback goes through initAudioPlayer,
 * which creates a player, and playPCM, which feeds it PCM and reports the volume. Capture runs
 * initAudioRecorder, then startAudioRecorder, then setAudioRecordState(true) to open the gate;
 * each block then goes to sendTalkData until exitAudioRecorder stops the loop. CloseConnection
 * resets state so the object can be reused, while CloseAllResource drops listeners and buffers for
 * good.
 */
package com.beldevo.network;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.audiofx.Visualizer;
import android.os.Build;
import android.os.SystemClock;

import app.channel.ChannelInfo;
import com.cg.media.audio.player.AudioPlayer;
import com.zalvoto.f_tvt_base.bean.nvms.StreamInfo;
import com.zalvoto.f_tvt_db.bean.GUID;
import com.zalvoto.f_tvt_security.auth.AuthSession;
import com.beldevo.other.DeviceItem;
import com.beldevo.other.PostDelayCallback;
import com.beldevo.other.TaskExecutor;
import com.zalvoto.f_tvt_base.bean.nvms.NetProtocolDefine_ForNVMS;
import com.beldevo.platform.PlatformServerCallback;
import com.beldevo.platform.ServerPlatform;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.ReentrantLock;

@SuppressLint("NewApi")
@TargetApi (Build.VERSION_CODES.JELLY_BEAN)
public class ServerBase {
	// Sample-rate values in Hz; the microphone recorder in this class always uses the 8000 rate.
	public static final int AUDIO_FORMAT_SAMPLE_4000 = 4000;
	public static final int AUDIO_FORMAT_SAMPLE_8000 = 8000;
	public static final int AUDIO_FORMAT_SAMPLE_16000 = 16000;

	public Timer m_CheckConnectTimer;
	public TimerTask m_CheckConnectTask;
	public TimerTask m_SendTimerTask;

	public boolean iCheckViesion = false;
	boolean m_bConnected=false;

    // Negative codes passed as the err argument of onSocketDisconnect; CloseAllResource always
    // sends ERROR_CODE_NORMAL.
    public static class SOCKET_ERROR_CODE{
        public static final int ERROR_CODE_NORMAL = -1;
		public static final int ERROR_CODE_P2P    = -2;
        public static final int ERROR_CODE_UPNP    = -3;
    }

	private static final String TAG = "ServerBase";
	protected long m_lAccountLoginStartTime;
	// 主动通知上层的接口
    public ServerInterface m_Notify = null;

	public DeviceLoginInterface m_DeviceLoginInterface = null;
	
	// Size in bytes of tempByte, which is allocated each time a capture thread starts.
	public final int MAX_VOICE_SIZE = 5000;
	public final int MAX_UDP_SIZEX	= 10 * 1024;
	public final int DATA_BUF_SIZE = 50*1024;


	public boolean bspeedDomePTZ;
	public boolean m_bFuHanDevice = false;
	public boolean m_b2708Device = false;
	public boolean m_bNeedShowFrameResource = true;
	public int m_iNetVideoInputNum = 0;
	public boolean m_bIsNVRDevice = false;
	public boolean m_b3515BDevice = false;
	public boolean m_b2716XDMDevice = false;
	public boolean m_bSDIDevice = false;
	public boolean m_bMixingDevice = false;
	public boolean m_bAlarmDevice = false;
	public boolean m_bTVIDevice = false;
	public boolean m_bHybridDevice = false;
	public boolean m_bAHDDevice = false;
	public boolean m_bTriggleAlarm = true;
	// Both values are read from the AuthSession singleton once, when the object is constructed,
	// and are not refreshed afterwards.
	public int LoginNonce1 = AuthSession.getInstance().getSessionId();
	public int clientNonce2 = AuthSession.getInstance().getSequence();



	public byte[] m_AudioDate = new byte[25000];
	// Read and write positions into m_Databuf3; both are reset to 0 by CloseConnection and
	// CloseAllResource, and getBufOffset exposes the write index.
	public int m_DataBufferReadIndex = 0;
	public int m_DataBufferWriteIndex = 0;
	public int	m_DataBufferTotalLength = DATA_BUF_SIZE;
	public byte[] m_Databuf3 = new byte[DATA_BUF_SIZE];
	public byte[] m_OneFrameDate = new byte[MAX_UDP_SIZEX];
	public int	m_iOneFrameLength = 0;

	public byte[] m_FrameData = new byte[MAX_UDP_SIZEX];

	AudioPlayer m_AudioHandle =null;
    AudioPlayer m_TalkHandle = null;
	
	public boolean iFirstFrame = true;
	boolean bkeyFrame = false;
	
	byte[] tempByte;

	// Tears the connection down for good: listeners are cleared first, so later callbacks find
	// them null, then players, capture and timers stop. After this call the byte buffers are null,
	// so getDataBuf returns null and the object is not reusable.
	public void CloseAllResource(){
		m_Notify = null;
		m_DeviceLoginInterface = null;
		
		exitAudioPlayer(true);
		exitAudioPlayer(false);
		exitAudioRecorder();

		// m_SendTimerTask is cancelled under mTimerLock; the check timer and check task are
		// cancelled without it.
		mTimerLock.lock();
		if (m_SendTimerTask!=null) {
			m_SendTimerTask.cancel();
    		m_SendTimerTask=null;
    	}   
    	mTimerLock.unlock();
    	
		if (m_CheckConnectTimer != null) {
			m_CheckConnectTimer.cancel();
			m_CheckConnectTimer = null;
		}
    	
    	if (m_CheckConnectTask!=null) {
			m_CheckConnectTask.cancel();
			m_CheckConnectTask=null;
		} 
    	
		m_iReconnectCount = 0;

		// In this class getAllServer returns an empty list, so no platform is told of the
		// disconnect here.
		List<ServerPlatform> list = this.getAllServer();
		if(list != null) {
			for(int i = 0; i<list.size(); i++){
				list.get(i).onSocketDisconnect(true,SOCKET_ERROR_CODE.ERROR_CODE_NORMAL);
			}
		}

		m_Databuf3 = null;
		m_OneFrameDate = null;
		m_FrameData = null;
		m_AudioDate = null;

		m_DataBufferWriteIndex = 0;
		m_DataBufferReadIndex = 0;
		iCheckViesion = false;

		// Only asks the JVM to collect garbage; it does not force it.
		System.gc();
	}

	// Posts CloseAllResource to TaskExecutor with zero delay, so the caller does not block while
	// players and timers are released.
	public void CloseAllResourceWithThread(){
		TaskExecutor.getInstance().postDelayed(0, 0L, new PostDelayCallback() {

            @Override
            public void PostDelayRet(int cmd) {
                CloseAllResource();
            }
        });
	}

	// Resets the connection for reuse: it stops audio and timers like CloseAllResource but keeps
	// the buffers and listeners. Buffers are zero-filled, and each device flag returns to its
	// field default.
	void CloseConnection(){
		exitAudioPlayer(true);
		exitAudioPlayer(false);
		exitAudioRecorder();
		mTimerLock.lock();
		if (m_SendTimerTask!=null) {
			m_SendTimerTask.cancel();
    		m_SendTimerTask=null;
    	}
    	mTimerLock.unlock();

		if (m_CheckConnectTimer != null) {
			m_CheckConnectTimer.cancel();
			m_CheckConnectTimer = null;
		}

		if (m_CheckConnectTask!=null) {
			m_CheckConnectTask.cancel();
			m_CheckConnectTask=null;
		}
		
		m_iReconnectCount = 0;
		
		if (m_Databuf3!=null) {
    		Arrays.fill(m_Databuf3,(byte)0);
		}
		if (m_AudioDate!=null) {
    		Arrays.fill(m_AudioDate,(byte)0);
		}	
		if (m_OneFrameDate!=null) {
        	Arrays.fill(m_OneFrameDate,(byte)0);
    	}
		if (m_FrameData!=null) {
        	Arrays.fill(m_FrameData,(byte)0);
    	}
		m_bFuHanDevice = false;
		m_b2708Device = false;
		m_bNeedShowFrameResource = true;
		m_iNetVideoInputNum = 0;
		m_bIsNVRDevice = false;
		m_b3515BDevice = false;
		m_b2716XDMDevice = false;
		m_bSDIDevice = false;
		m_bMixingDevice = false;
		m_bAlarmDevice = false;
		m_bTVIDevice = false;
		m_bHybridDevice = false;
		m_bAHDDevice = false;
		m_bTriggleAlarm = true;
		m_DataBufferWriteIndex = 0;
		m_DataBufferReadIndex = 0;
		iCheckViesion = false;
	}

	// Empty in this class.
	public void onSocketDisconnect(boolean active,int err) {

	}

	// Packs each 16-bit sample little-endian into two bytes, so the output is len*2 bytes; sample
	// 0x1234 becomes bytes 0x34, 0x12.
	byte[] changeShortToByte(short[] data, int len){
		byte[] val = new byte[len*2];
		int shift = 0;
		for (int i = 0; i < len; i++) {
			val[shift + 0] = (byte) (data[i] & 0xff);
			val[shift + 1] = (byte) ((data[i] >> 8) & 0xff);
			shift += 2;
		}
		return val;
	}

    // Keeps only the low byte of each of the first len samples, giving len bytes; 0x1234 becomes
    // 0x34.
    byte[] changeShortToLowByte(short[] data, int len){
        byte[] val = new byte[len];
        int shift = 0;
        for (int i = 0; i < len; i++) {
            val[shift] = (byte) (data[i] & 0xff);
            shift ++;
        }
        return val;
    }

	// Takes every second sample and stores its high byte offset by 128, giving len/2 bytes for
	// even len; a sample of 0 gives 128 and -32768 gives 0.
	byte[] changeShortToUntoByte(short[] data, int len){
		byte[] val = new byte[len/2];
		int shift = 0;
		for (int i = 0; i < len; i = i+2) {
			val[shift] = (byte) ((data[i] >> 8)+128);
			shift ++;
		}
		return val;
	}

    // Stores type, address and ports first, because onStartConnect reads them; in this class
    // onStartConnect returns null.
    public DeviceItem createConnection(int type,String ipaddress,int port,int cmd_port){
		m_iServerType = type;
		m_strServerAddress = ipaddress;
		m_iServerCmdPort = cmd_port;
		m_iServerDataPort = port;
		return onStartConnect();
    }

	public void setInterface(ServerInterface server){
		m_Notify = server;
	}

	public void setPlatformCallback(PlatformServerCallback callback) {
		mPlatformServerCallback = callback;
	}

	public void SetDeviceLoginInterface(DeviceLoginInterface loginInterface)
	{
		m_DeviceLoginInterface = loginInterface;
	}
	
	public boolean GetIsNVRDevice() {
		return m_bIsNVRDevice ;
	}
	
	// true releases the live-audio player, false the talk player; each is released once and nulled
	// under m_AudioPlayLock, so a second call is a no-op.
	protected void exitAudioPlayer(boolean audio) {
		m_AudioPlayLock.lock();
		if(audio) {
			if (m_AudioHandle != null) {
				m_AudioHandle.release();
            	m_AudioHandle=null;
			}
		}else{
			if (m_TalkHandle != null) {
				m_TalkHandle.release();
            	m_TalkHandle=null;
			}
		}
		m_AudioPlayLock.unlock();
	}

	// Only clears the flag; the capture thread notices it at the top of its loop and then releases
	// the recorder itself.
	public void exitAudioRecorder() {
		m_bAudioRecording = false;
	}

	public void requestData(int channel, byte[] data)
	{
		
	}
	
	public ServerInterface getInterface(){
		return m_Notify;
	}


	public void SendCameraCommand(int channel, byte[] data, int length) {
		
	}
	
	public void SendManaulAlarmCommand(int channel,long alarm){
		
	}

	public void RequestEventNotifyParams() {
	}

	public void RequestPresetAndCruise(int iChIndex) {
		
	}
	
	public void SendReadyCmd(){
		
	}

	public void EditMobilePushParams(boolean bPush) {

	}

	public void RequestCloudUpgrade() {

	}

	public void RequestCloudUpgradeQuery() {

	}
	
	public void RequestCloudUpgradeCheckVersion(){

	}
	
	public void RequestColor(int channelNO, int mode, int filter) {
		
	}
	
	public void RequestPtz(int channel, int type, int direction, int step){
		
	}
	public void sendPtzCommand(int channel, int type, int direction, int stop){
		
	}

	public void replyRemoteLiveData(int channel, int dataId, int result) {
		
	}

	public void requestRemoteLiveSpeed(int channel, int dampenType, byte[] data) {
		
	}

	public void requestRemoteLiveData(int channel, int usePUPM, boolean useUPnP,
									  int pBindPort1, int pBindPort2, int pMsfp, boolean blaunchMobileDebugNat, int isUDP) {
		
	}

	public void setAudioRecordState(boolean bAudio, int channel) {
	}	
	
    public boolean GetOnlienState(int channel) {
    	return false;
    }
    
    public String GetServerAddress(){
    	return m_strServerAddress;
    }

    public boolean requestIFrame(int channel)
    {
        return false;
    }
   
    public DeviceItem onStartConnect(){
        return null;
    }
    public int GetChannelCount(){
    	return m_iTotalChannelCount;
    }

    public void setChannelCount(int count){
        m_iTotalChannelCount=count;
    }
    
    public boolean GetNdChannelState(GUID platformGuid) {
		return false;
	}

	public List<ServerPlatform> getAllServer() {
		return new ArrayList<ServerPlatform>();
	}

    //  播放语音
    public final static int G711_A	= 0x01;
    public final static int G711_U	= 0x02;
    public int m_CurAudioChannel = 0;

    private int m_iServerType=0;
    public ReentrantLock m_audioDecodeLock = new ReentrantLock();

	private ReentrantLock m_AudioRecordLock = new ReentrantLock();
	private ReentrantLock m_AudioPlayLock = new ReentrantLock();

    private PlatformServerCallback mPlatformServerCallback;
	
    public void setServerType(int type)
	{
	    this.m_iServerType=type;		
	}
	
	public int getServerType()
	{
	    return this.m_iServerType;
	}

    public void parseCommand(byte[] data,short commandType, int length,int Sequence, int flag, int client)throws IOException{

    }

    // Exact string match against dateList_need, which stays empty until getCurrentDate fills it,
    // so this returns false before that call.
    public boolean getPlaybackDate(String date)
    {
		int size = dateList_need.size();
		for(int i=0;i<size;i++)
		{
			if(dateList_need.get(i).equals(date))
			{
				return true;
			}
		}
		return false;
    }

    public void sendAZCommand(int channel, int msgType) {
    }
    
    public boolean getAZDayNightAutoFoucs() {
    	return m_bDayNightAutoFocus;
    }

    public void setAZDayNightAutoFoucs(boolean newState) {
    	m_bDayNightAutoFocus = newState;
    }
    
    public void RequestChlAZCtrlParam(int dwChannel) {
		
	}
    
    public void RequestChlVideoParam(int dwChannel) {
		
	}
    
    public void sendAZResetCommond() {
		
	}

    public void RequestControl(int handle, int cmd, byte[] pData, int len) {
    	
	}
    
    public boolean getAnalogChannelState() {
		return false;
	}
    
    public String getChannelName(int channel) {
		return "";
	}
    
    public String getDeviceName(int channel) {
		return "";
	}

    public boolean GetPlaybackClarity(int obj_ch){

	    return true;
	}
    // Adds one month, then subtracts the resulting day of month, landing on the last day of the
    // original month: Jan 31 goes to Feb 28, then back 28 days to Jan 31.
    private Date getMonthEnd(Date date){
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        cal.add(Calendar.MONTH, 1);
        cal.add(Calendar.DAY_OF_MONTH, -cal.get(Calendar.DAY_OF_MONTH));
        return cal.getTime();
    }
    // Steps back one month, then moves to day 1, giving the first day of the previous month: Mar
    // 15 becomes Feb 15, then Feb 1.
    private Date getMonthStart(Date date){
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        cal.add(Calendar.MONTH, -1);
        cal.add(Calendar.DAY_OF_MONTH, 1-cal.get(Calendar.DAY_OF_MONTH));
        return cal.getTime();
    }
    private Date getNext(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(Calendar.DAY_OF_MONTH, 1);
        return c.getTime();

    }

    // Builds every yyyy-MM-dd date from the first day of last month to the last day of this month,
    // then keeps up to 30 dates ending today. With today Mar 15 in a 28-day February, today sits
    // at index 42, startdate becomes 13 (Feb 14), and 30 dates are returned.
    public ArrayList<String> getCurrentDate(){
        String DATESET_FORMAT = "yyyy-MM-dd";
        SimpleDateFormat df = GlobalUnit.getSimpleDateFormat(DATESET_FORMAT);
        String currentdate=df.format(new Date());

        int index=0;
        int startdate=0;
        int today=0;
        int DEFAULT_TIME_1M=30;

        ArrayList<String> dateArray=new ArrayList<String>();
        Date date = new Date();

        Date start_month = this.getMonthStart(date);

        Date end_month = this.getMonthEnd(date);

        while(start_month.after(end_month) == false){
            dateArray.add(df.format(start_month));
            start_month = this.getNext(start_month);

        }
        // today stays 0 if the formatted current date is not found, which yields only the first
        // day of last month.
        for(index=0 ;index<dateArray.size();index++)
        {
            String date1= dateArray.get(index);
            if(date1.equals(currentdate)) {
                today=index;
                break;
            }
        }
        // The counter starts at 30 and reaches 0 on the 30th step, so startdate = today - 29; when
        // today < 29 it stays 0 and the window starts at last month's first day.
        for(index=today;index>=0;index--){

            if((--DEFAULT_TIME_1M)<=0){
                startdate=index;
                break;
            }
        }
        // Refills dateList_need, which getPlaybackDate searches, and returns that same list.
        dateList_need.clear();
        for(index=startdate;index<=today;index++){
            dateList_need.add(dateArray.get(index));
        }

        return dateList_need;
    }

    public boolean GetChannelSupportPtz(int objch){

	    return false;
    }

    public boolean GetChannelPtzAuth(int objch){

	    return true;
	}

    public boolean GetChannelSupportAZ(int objch){

	    return false;
    }

    public boolean GetChannelSupportIPCTalk(int objch){

	    return false;
	}

    public boolean GetChannelSupportFish(int objch){

	    return false;
	}
    public boolean GetSupportCloudUpgrade(){
	    return false;
	}
    public boolean GetSupportPlayback(){
	    return false;
	}
	public List<ChannelInfo> GetMotionChList(){
        return null;
	}

	public ArrayList<ChannelInfo> GetSensorChList(){
		return null;
	}

	public void setChannel(int channel, boolean b, boolean m, boolean t, int option){

	}

	public void RequestSensorChInfo (){

	}
    public ArrayList<Object> m_PtzPointArray = new ArrayList<Object>();
    public ArrayList<Object> m_PtzCruiseArray = new ArrayList<Object>();
    public void RequestUsersItem() {
	}
    private boolean m_bDayNightAutoFocus = false ;//白天夜晚自动聚焦
    public boolean m_bCurIPCTalk = true;
    public int m_iCurIPCTalkChannel = 0;

    public void sendTalkCommand(boolean bTalkCmd,boolean bAudioCmd,int channel){
    	
    }

    public void sendTalkData(byte[] data, int len, boolean bIPCTalk, int channel){

    }
   
	// Buffer size from AudioRecord.getMinBufferSize, set by initAudioRecorder and used to size the
	// capture buffer.
	int m_iBufferSize = 0;
	private AudioRecord m_AudioRecord = null;
	// volatile because the capture thread polls it while other threads set it through
	// startAudioRecorder and exitAudioRecorder.
	volatile boolean m_bAudioRecording = false;
	// Gate on sending captured audio; also tells playPCM to skip talk playback while the
	// microphone is live.
	private boolean mOpenAudioRecord = false;
	final int channelConfiguration = AudioFormat.CHANNEL_CONFIGURATION_MONO;
	final int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;

	// Must run before startAudioRecorder, because the capture thread releases and nulls the
	// recorder when it exits. Resetting the gate to false keeps the new recorder silent until
	// setAudioRecordState(true).
	public void initAudioRecorder()
	{
		m_iBufferSize = AudioRecord.getMinBufferSize(AUDIO_FORMAT_SAMPLE_8000, channelConfiguration, audioEncoding);

		mOpenAudioRecord = false;
		m_AudioRecordLock.lock();
		m_AudioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
				AUDIO_FORMAT_SAMPLE_8000,
				channelConfiguration,
				audioEncoding,
				m_iBufferSize);

		m_AudioRecordLock.unlock();
	}

	// Sets the flag before the thread starts, so the loop does not see false and exit at once; the
	// flag is also what exitAudioRecorder clears.
	public void startAudioRecorder()
	{
		   m_bAudioRecording = true;
		   Thread thread = new Thread(new Runnable() {
			
			@Override
			public void run() {
				startRealAudioRecorder();
			}
		},"Audio Capture Thread");
		   
		   thread.start();
	}

	// Capture loop on its own thread. It starts the recorder, then repeatedly reads up to 320
	// samples, reports their volume as local (false) and sends them as little-endian bytes through
	// sendTalkData. It stops on exitAudioRecorder or a negative read, then releases the recorder.
	void startRealAudioRecorder()
	{
		// The lock is released on every path. A failed start clears m_bAudioRecording and
		// leaves the loop unentered.
		try
		{
			m_AudioRecordLock.lock();
			if (m_AudioRecord == null) {
				m_bAudioRecording = false;
				m_AudioRecordLock.unlock();
				return;
			}
			m_AudioRecord.startRecording();
			m_AudioRecordLock.unlock();
		}
		catch (IllegalStateException ex)
		{
			m_bAudioRecording = false;
			m_AudioRecordLock.unlock();
			return;
		}
		    
	    int bufferReadResult = 0;
		
		tempByte = new byte[MAX_VOICE_SIZE];
		short[] buff = new short[m_iBufferSize];
		while (m_bAudioRecording)
		{
			// 未开启录音时等待
			if(!mOpenAudioRecord)
			{
				// Busy-waits in 1 ms steps until setAudioRecordState(true); m_bAudioRecording is
				// still checked each pass, so stopping works while gated.
				SystemClock.sleep(1);
				continue;

			}

			double volume = 0;

			m_AudioRecordLock.lock();
			if (m_AudioRecord != null) {
				// 320 samples at 8000 Hz is 40 ms of audio per block; the lock keeps
				// initAudioRecorder from swapping the recorder mid-read.
				bufferReadResult = m_AudioRecord.read(buff, 0, 320);
			}
			else {
				bufferReadResult = 0;
			}
			m_AudioRecordLock.unlock();
			// A negative read result ends capture and releases the recorder.
			if (bufferReadResult < 0)
			{
				m_bAudioRecording = false;
				break;
			}

			// With a zero-length read the volume stays 0, and it is still reported along with an
			// empty byte array.
			if (bufferReadResult > 0)
			{
				volume = calculateVolume(buff, bufferReadResult);
			}

			if (m_Notify != null) {
				m_Notify.onTalkVolume(volume, false);
			}

			if (mPlatformServerCallback != null) {
				mPlatformServerCallback.DidReceiveTalkVolume(volume, false);
			}

			byte[] talkData = changeShortToByte(buff, bufferReadResult);
			sendTalkData(talkData, talkData.length,m_bCurIPCTalk,m_iCurIPCTalkChannel);
		}

		// Released under the same lock as reads, and nulled so a later start without
		// initAudioRecorder ends at once.
		m_AudioRecordLock.lock();
		if (m_AudioRecord != null) {
			try {
				m_AudioRecord.release();
			}
			catch (IllegalStateException ex) {

			}
			m_AudioRecord = null;
		}
		m_AudioRecordLock.unlock();
	 }
    
    // Returns 20*log10 of the mean absolute amplitude: a mean of 100 gives 40 dB and 1000 gives 60
    // dB. The sum runs over the first len samples and is divided by len. An all-zero buffer gives
    // negative infinity.
    private double calculateVolume(short[] data, int len){
        long v = 0;
        for (int i = 0; i < len; i++) {
            v += Math.abs(data[i]);
        }
        double mean = v / (double) len;
        double volume = 20 * Math.log10(mean);
        return volume;
    }
    
	// Reads little-endian 16-bit pairs as unsigned values; any value of 32768 or more is folded to
	// 0xFFFF minus the value, so 0xFFFE counts as 1. The result is 20*log10 of the mean over
	// readSize/2 samples.
	private double calculateVolume(byte[] buffer, int readSize) {
        double sum = 0;
        int val = 0;
        
        for (int i = 0; i < readSize; i+=2) {
        	val = ((buffer[i]&0xFF) + (buffer[i+1]&0xFF)*256);
        	if(val >= 32768)
        		val = 0xFFFF - val;
        	
            sum += Math.abs(val);
        }
        
        return 20 * Math.log10(sum / (readSize/2));
    }

    // For talk data (audio false) nothing is played or reported while the microphone gate is open.
    // Otherwise the volume is reported as remote (true). Either player plays only when
    // m_bOpenAudio or m_bOpenTalk is set.
    protected void playPCM(byte[] pDate, int len, boolean audio){
		m_AudioPlayLock.lock();

    	if(!audio){
    		if(!mOpenAudioRecord){
			    double volume = calculateVolume(pDate, len);
			    if (null != m_Notify){
			        m_Notify.onTalkVolume(volume,true);
			    }

				if (null != mPlatformServerCallback) {
					mPlatformServerCallback.DidReceiveTalkVolume(volume, true);
				}

				if(m_TalkHandle != null && (m_bOpenAudio||m_bOpenTalk))
					m_TalkHandle.play(pDate, len);
	    	}
    	}
    	else if(m_AudioHandle!=null && (m_bOpenAudio||m_bOpenTalk))
    		m_AudioHandle.play(pDate, len);

		m_AudioPlayLock.unlock();
    }

	// Same as the shorter playPCM, except the live-audio path passes temdate to playWithTimestamp;
	// the talk path ignores the timestamp.
	protected void playPCM(byte[] pDate, int len,long temdate, boolean audio){
		m_AudioPlayLock.lock();
		if(!audio){
			if(!mOpenAudioRecord){

					double volume = calculateVolume(pDate, len);

				if (null != m_Notify){
					m_Notify.onTalkVolume(volume,true);
				}

				if (null != mPlatformServerCallback) {
					mPlatformServerCallback.DidReceiveTalkVolume(volume, true);
				}

				if(m_TalkHandle != null && (m_bOpenAudio||m_bOpenTalk))
					m_TalkHandle.play(pDate, len);

			}
		}
		else if(m_AudioHandle!=null && (m_bOpenAudio||m_bOpenTalk))
			m_AudioHandle.playWithTimestamp(pDate, len,temdate);

		m_AudioPlayLock.unlock();
	}

    // Creates a player only when none exists, so a later call with another sample rate keeps the
    // first player until exitAudioPlayer releases it.
    protected void initAudioPlayer(boolean isMuxer,boolean bAudio,int audioSample){

		m_AudioPlayLock.lock();
        if(bAudio) {
			if (m_AudioHandle == null) {
				m_AudioHandle = new AudioPlayer();
				m_AudioHandle.init(isMuxer, audioSample);
			}
		}else{

			if (m_TalkHandle == null) {
				m_TalkHandle = new AudioPlayer();
				m_TalkHandle.init(isMuxer, audioSample);
			}

        }
		m_AudioPlayLock.unlock();
    }

	// The gate is updated without a lock; the talk player is told of the new state only when it
	// exists and audio or talk is open.
	public void setAudioRecordState(boolean bOpen){
		mOpenAudioRecord = bOpen;

		m_AudioPlayLock.lock();
		if(m_TalkHandle != null && (m_bOpenAudio||m_bOpenTalk))
		{
			m_TalkHandle.setRecordState(bOpen);

		}
		m_AudioPlayLock.unlock();
	}
    
    public void sendAudioCommand(int channel,boolean open,boolean audio){
    	
    }
    

    // Either flag being set allows playPCM and setAudioRecordState to use the players.
    protected boolean m_bOpenAudio = false;
    protected boolean m_bOpenTalk = false;

	public int m_iReconnectCount = 0;
	
	public volatile String m_strServerAddress = "";
	public int m_iServerCmdPort = 0;
	public int m_iServerDataPort = 0;
	
	public int m_iTotalChannelCount = 0;

	public void RequestNetworkItem() {
		
	}
	
	public ArrayList<StreamInfo> getStreamInfo(int channel){
		return new ArrayList<StreamInfo>();
	}

	public ArrayList<ChannelInfo> GetChanneList() {
		return null;
	}

	public ArrayList<String> GetChanneNameList() {
		return null;
	}
	
	public GUID GetChannelGUID(int channel){
		return null;
	}
	
	public int GetChannelIndex(GUID guid){
		return 0;
	}

	public boolean GetSupportAudio(int channel) {
		return false;
	}
	
	public ArrayList<REC_DATE_INFO> GetChannelRecDate(int channel) {
		return null;
	}

	public boolean GetChannelRecState(int channel, String strDate) {
		return false;
	}
	
	public boolean isDvrDevice(int channel){
		
		return false;
	}

	public void GetExpiredAlarmMsg(String strBegin, String strEnd, List<String> list) {

	}

	public void SetHardware(int flag,boolean value) {
		
	}

	public boolean hasPlaybackInfoData(int channel) {
		return false;
	}

	public long getSwitch() {
		return iSwitch;
	}

	public void setSwitch(long lSwitch)
	{
		iSwitch = lSwitch;
	}
	public long getSensor()
	{
		return iSensor;
	}

	// Copies the current sensor mask into iOldSensor before overwriting it: setting 5 and then 9
	// leaves getSensor 9 and getOldSensor 5.
	public void setSensor(long lSensor)
	{
        setOldSensor();
        iSensor = lSensor;
	}

    public  void setOldSensor(){
        iOldSensor=iSensor;
    }

    public long getOldSensor()
    {
        return iOldSensor;
    }

	public long getOldVideoLoss()
	{
		return iOldVideoLoss;
	}

	public long getOldMontion()
	{
		return iOldMontion;
	}

	public long getProtect()
	{
		return iProtect;
	}
	public void setProtect(long lProtect)
	{
		iProtect = lProtect;
	}

	public long getException()
	{
		return iException;
	}
	public void setException(long lException)
	{
		iException = lException;
	}

	public long getIntelligent()
	{
		return intelligent;
	}
	public void setIntelligent(long lIntelligent)
	{
		intelligent = lIntelligent;
	}

	// Alarm bit masks kept by their setters; iOldVideoLoss and iOldMontion have getters but are
	// not written in this class.
	public long iSwitch = 0;
	public long iSensor = 0;
	public long iProtect = 0 ;
	public long iException = 0;
	public long iOldVideoLoss = 0;
	public long iOldMontion = 0;
	public long iOldSensor =0;
	public long intelligent = 0;

	public int m_iVideoHeight = 0;

	private boolean bSingleFrame = false;
	
	public long IPCsoftwareVer = 0;

	public ArrayList<NetProtocolDefine_ForNVMS.ECMS_PTZ_CRUISE_INFO> GetPlatformCruiseInfo(int channel){

		return null;
	}

	public ArrayList<NetProtocolDefine_ForNVMS.ECMS_PTZ_PRESET_INFO> GetPlatformPresetInfo(int channel){

		return null;
	}
	
	public ArrayList<String> dateList_need=new ArrayList<String>();

	private ReentrantLock mTimerLock = new ReentrantLock();

	// Both capture callbacks are empty, so this listener takes no action on any data it receives.
	private Visualizer.OnDataCaptureListener mCaptureListener = new Visualizer.OnDataCaptureListener() {
		@Override
		public void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate) {
		}

		@Override
		public void onWaveFormDataCapture(Visualizer visualizer, byte[] waveform, int samplingRate) {
		}
	};

	// Returns the shared buffer itself, not a copy, so callers see later writes; it is null after
	// CloseAllResource.
	public byte[] getDataBuf() {
		return m_Databuf3;
	}

	public int getBufOffset() {
		return m_DataBufferWriteIndex;
	}

	public boolean hasOtherStorageServer(int channel, long main, int loterChannel) {
		return false;
	}

}
