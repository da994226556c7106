/*
 * Java entry point to the native "feedback" library: every method except getInstance is declared
 * native, so their bodies live in native code. The calls fall into groups: setters for client
 * details, AES encryption and decryption of byte arrays, starting, feeding and stopping a logging
 * server and a pingback server, and sending timing, page, click, info and state events. The class
 * has no Java fields, so one instance behaves like any other from the Java side.
 */
package com.beldevo.feedback;

public class interfaceJNI {

	static {
		// Runs once when the class is first loaded; if the library cannot be found, loading throws
		// UnsatisfiedLinkError and no method here can be used.
		System.loadLibrary("feedback");
	}

	public static interfaceJNI getInstance() {
		// Builds a new object on every call rather than caching one. This works because no Java
		// state is held, and all behaviour comes from the native methods.
		return new interfaceJNI();
	}

	public native String ToString();

	/************Event info**************/
	public native boolean registerCallBack();
	/**
	 * Each setter in this group takes a single argument named cuid, whatever its type, and returns
	 * nothing, so a caller gets no sign of success or failure.
	 */
	public native void setUUID(String cuid);
	public native void setAppVersion(String cuid);
	public native void setCpuCoreNum(int cuid);
	public native void setMemoryNum(int cuid);
	public native void setIsRegister(boolean cuid);
	public native void setHwModel(String cuid);
	public native void setMobileDevFwVersion(String cuid);
	public native void setMobileDevMCC(String cuid);
	public native void setMobileDevNetConnType(String cuid);
	public native void setAppLoginTime(String cuid);
	public native void setPbVersion(String cuid);
	public native void setAppID(String cuid);

	/**
	 * The AES-128 pair takes the key as a String and the data as bytes, and returns the
	 * transformed bytes.
	 */
	public native byte[] aes128_encrypt_string_by_key(String aeskey, byte[] data);
	public native byte[] aes128_decrypt_string_by_key(String aeskey, byte[] cipher);
	/**
	 * The AES-256 encrypt call takes only the plain bytes. Its decrypt counterpart takes an extra
	 * String parameter named rsa_public_key, so the two calls are not symmetric in their
	 * arguments.
	 */
	public native byte[] aes256_encrypt_string(byte[] plain);
	public native byte[] aes256_decrypt_string(String rsa_public_key, byte[] cipher);

	/**
	 * Takes a logger name and a web server URL and returns a boolean result. The same logger name
	 * is passed to sendLoggingToServer.
	 */
	public native boolean  startLoggingServer(String LOGGER_NAME, String WEBSERVER_URL);
	/**
	 * Sends an array of strings under the given logger name and thread name, and returns a boolean
	 * result.
	 */
	public native boolean  sendLoggingToServer(String LOGGER_NAME, String [] cmd, String THREAD_NAME);

	/**
	 * Sets two outputs, a file and a real-time one. Each has its own enable flag and format
	 * string.
	 */
	public native boolean  setDefaultLogFormat(boolean enableFile, String log_format_file,
										  boolean enableReal, String log_format_real);



	/**
	 * Returns a String from native code under the name get_encry_profile_version.
	 */
	public native String get_encry_profile_version();

	/**
	 * Counterpart of startLoggingServer. It takes no logger name, so it does not pick out one
	 * logger by name.
	 */
	public native boolean  stopLoggingServer();

	public native void     initParameter();

	/**
	 * Takes one URL and returns a boolean. stopPingbackServer is its no-argument counterpart.
	 */
	public native boolean  startPingbackServer(String STATIST_URL);

	public native boolean  stopPingbackServer();

	/**
	 * The sendTimeFor group each pass one String named cuid and return nothing. Their names follow
	 * the connection steps: login, connect, device connect, penetrate, and send or receive of nat,
	 * redirect, forward and 64bit.
	 */
	public native void sendTimeForLogin(String cuid);
    public native void sendTimeForConnected (String cuid);
    public native void sendTimeForConnDev (String cuid);
    public native void sendTimeForPenetrate (String cuid);
    public native void sendTimeForSendNat (String cuid);
    public native void sendTimeForSendRedirect (String cuid);
    public native void sendTimeForSendForward (String cuid);
    public native void sendTimeForRevNat (String cuid);
    public native void sendTimeForRevRedirect (String cuid);
    public native void sendTimeForRevForward (String cuid);
    public native void sendTimeForRev64bit (String cuid);

	/**
	 * Timing calls for sending, receiving and showing live video, with the same single-String
	 * signature as the group above.
	 */
	public native void sendTimeSendLive (String cuid);
	public native void sendTimeRevLive (String cuid);
	public native void sendTimeShowLive (String cuid);

	/**
	 * Event calls with no arguments and no return value for entering and leaving the A live page.
	 * Their B live counterparts follow later.
	 */
	public native void sendEventGotoAlivePage();
	public native void sendEventExitAlivePage();
	/**
	 * Each sendClickEvent method takes no data; the method name alone identifies the click being
	 * reported.
	 */
	public native void sendClickEventAliveIPCPTZmode();
	public native void sendClickEventAliveIPCSpeedUp();
	public native void sendClickEventAliveIPCFishEyeMode();
	public native void sendClickEventAliveIPCFullScreen();
	public native void sendClickEventAliveIPCDeviceSetting();
	public native void sendClickEventAliveIPCChlTalk();
	public native void sendClickEventAliveIPCVideoDefinition();
	public native void sendClickEventAliveAudio();
	public native void sendClickEventAliveVideo();
	public native void sendClickEventAliveCameraView();
	public native void sendClickEventAliveVideoView();
	public native void sendClickEventAliveCamera();
	public native void sendClickEventAliveChlLeftChange();
	public native void sendClickEventAliveChlRightChange();
	public native void sendClickEventAliveChlClose();
	public native void sendClickEventAliveDivisionMode();
	public native void sendClickEventAliveNameChlMode();
	public native void sendClickEventAliveNumberChlMode();
	public native void sendClickEventAlivePlaybackMode();
	public native void sendClickEventAliveDevListSelect();
	public native void sendClickEventAliveDevListPlay();
	public native void sendClickEventAliveDevListAdding();
	public native void sendClickEventAliveMoreAlarmManual();
	public native void sendClickEventAliveMoreAlarmSwitch();


	/**
	 * AI search click events, one per search type, followed by AI mode, notification, face page
	 * and more page clicks, as the trailing comments describe.
	 */
	public native void sendClickEventAliveAISearchByName();
	public native void sendClickEventAliveAISearchByFace();
	public native void sendClickEventAliveAISearchByBody();
	public native void sendClickEventAliveAISearchByCar();
	public native void sendClickEventAliveAISearchByCombination();
	public native void sendClickEventAliveAISearchByEvent();
	public native void sendClickEventAliveAISearchByImg();
	public native void sendClickEventAliveAISearchSaveRules();
	public native void sendClickEventAliveAIModeDetails();
	public native void sendClickEventAliveAIMode();
	public native void sendClickEventAliveNotification();
	public native void sendClickEventAliveFaceAddMembers();//点击人脸页面-各个区域成员管理-添加区域成员
	public native void sendClickEventAliveAIAddMembers();//点击AI联级页面-各个区域成员管理-添加区域成员
	public native void sendClickEventAliveFacePage();  //点击人脸页面
	public native void sendClickEventAliveFaceSearchByName(); //点击人脸页面-搜索-根据姓名搜索
	public native void sendClickEventAliveFaceSearchByImg(); //点击人脸页面-搜索-根据图片搜索
	public native void sendClickEventAliveMorePage();  //点击更多页面
	public native void sendClickEventAliveMoreCollection(); //点击更多页面-收藏

	public native void sendClickEventAliveCollection();
	public native void sendClickEventAliveTwoSideTalk();

	/**
	 * Unlike the click calls, these pass a count as an int.
	 */
	public native void sendInfoEventDevNumber(int number);
	public native void sendInfoEventIPCNumber(int number);

	public native void sendClickEventAliveDevList();

	/**
	 * B live page enter and exit events, listed exit first. The B live click events for the same
	 * page follow.
	 */
	public native void sendEventExitBlivePage();
	public native void sendEventGotoBlivePage();

	public native void sendClickEventBliveVideo();
	public native void sendClickEventBlivePlaybackMode();
	public native void sendClickEventBliveChlLeftChange();
	public native void sendClickEventBliveChlRightChange();
	public native void sendClickEventBliveChlClose();
	public native void sendClickEventBliveCamera();

	public native void sendClickEventBliveIPCFishEyeMode();
	public native void sendClickEventBliveIPCPTZmode();
	public native void sendClickEventBliveIPCDeviceSetting();
	public native void sendClickEventBliveIPCVideoDefinition();
	public native void sendClickEventBliveIPCSpeedUp();


	/**
	 * Click events for the BPlayback screen. They mirror the later Playback group with the B
	 * prefix.
	 */
	public native void sendClickEventBPlaybackDateChange();

	public native void sendClickEventBPlaybackClose();
	public native void sendClickEventBPlaybackDivisionMode();
	public native void sendClickEventBPlaybackAudio();
	public native void sendClickEventBPlaybackVideo();
	public native void sendClickEventBPlaybackPause();
	public native void sendClickEventBPlaybackNextFrame();
	public native void sendClickEventBPlaybackFR();
	public native void sendClickEventBPlaybackFF();
	public native void sendClickEventBPlaybackIPCFishEyeMode();
	public native void sendClickEventBPlaybackIPCVideoDefinition();
	public native void sendClickEventBPlaybackDevSelect();
	public native void sendClickEventBPlaybackCamera();
	public native void sendClickEventBPlaybackRecordingType();

	/**
	 * Click events for the menu, device list and file search screens, each with no arguments.
	 */
	public native void sendClickEventMenuDevListEdit();
	public native void sendClickEventMenuDevListPlay();
	public native void sendClickEventMenuDevListAdding();
	public native void sendClickEventMenuDevListInfo();
	public native void sendClickEventMenuDevListQRcode();
	public native void sendClickEventMenuDevListDel();
	public native void sendClickEventMenuDevList();
	public native void sendClickEventMenuFile();

	public native void sendClickEventMenuFileSearch();

	public native void sendClickEventMenuFileAdvSearch();

	public native void sendClickEventMenuRemoteSetting();

	public native void sendClickEventMenuLocalSetting();
	public native void sendClickEventMenuSettingPage();


	/**
	 * State events carry a boolean for the setting's current value instead of reporting a click.
	 */
	public native void sendStateEventPushSettingDev(boolean isDevPush);
	public native void sendStateEventPushSettingSubscription(boolean isSubScriptionPush);
	public native void sendClickEventPushSetting();

	public native void sendClickEventNotificationsPage();


	public native void sendClickEventMenuLocalCollection();

	/**
	 * Carries whether the local notification menu switch is on.
	 */
	public native void sendStateEventMenuLocalNotification(boolean isOpen);


	/**
	 * Click events for the playback screen. The last three are marked by their trailing comments.
	 */
	public native void sendClickEventPlaybackDivisionMode();
	public native void sendClickEventPlaybackRecordingType();
	public native void sendClickEventPlaybackTimeChange();
	public native void sendClickEventPlaybackDateChange();
	public native void sendClickEventPlaybackClose();
    public native void sendClickEventPlaybackPause();
    public native void sendClickEventPlaybackFR();
    public native void sendClickEventPlaybackFF();
    public native void sendClickEventPlaybackNextFrame();
    public native void sendClickEventPlaybackDevSelect();
    public native void sendClickEventPlaybackCamera();
    public native void sendClickEventPlaybackVideo();
    public native void sendClickEventPlaybackAudio();
    public native void sendClickEventPlaybackDownload();

    public native void sendClickEventPlaybackIPCAlarmManual();    //点击报警手动触发
    public native void sendClickEventPlaybackIPCVideoDefinition();    //点击切换高低码流
    public native void sendClickEventPlaybackIPCFishEyeMode();    //点击切换鱼眼安装模式




	/**
	 * Click event for the About page, with no arguments.
	 */
	public native void sendClickEventAboutPage();

}
