/*
 * Defines integer request IDs for device configuration queries and edits, PTZ presets and cruises,
 * login, playback date search, face search and cloud upgrade. They fall into two blocks, 0x1000 to
 * 0x1047 and 0x2000 to 0x2010, with CONFIG_NULL at 0. No two constants share a value, declaration
 * order does not follow numeric order, and inside the 0x1000 block only 0x1027, 0x1028 and 0x1034
 * are unassigned.
 */
package com.beldevo.platform;

/**
 * Holds only public static final int fields with constant initializers, so each is a compile-time
 * constant that the compiler copies into any class using it; changing a value requires recompiling
 * those classes too.
 */
public class ECMS_CONFIG_ITEM_ID {
    /**
     * Zero lies below both command blocks, so it differs from every real request ID.
     */
    public static final int CONFIG_NULL = 0X0000;
    /**
     * 0x1000 through 0x100F are declared here in numeric order; after that the declarations jump
     * around the block.
     */
    public static final int GET_DEVICE_INFO = 0X1000;
    public static final int GET_CHANNEL_LIST = 0X1001;
    public static final int PTZ_GET_PRESETS = 0X1002;
    public static final int PTZ_GET_CRUISES = 0X1003;
    public static final int PTZ_GOTO_PRESET = 0X1004;
    public static final int PTZ_RUN_CRUISE = 0X1005;
    public static final int PTZ_STOP_CRUISE = 0X1006;
    public static final int CONFIG_QUERY_CHL_STATUS = 0X1007;
    public static final int CONFIG_QUERY_REC_STATUS = 0X1008;
    public static final int CONFIG_QUERY_NET_STATUS = 0X1009;
    public static final int CONFIG_QUERY_ALARM_STATE = 0X100A;
    public static final int CONFIG_QUERY_STORAGE = 0X100B;
    public static final int CONFIG_QUERY_DISK = 0X100C;
    public static final int LOGIN_QUERY_BASIC = 0X100D;
    public static final int CONFIG_QUERY_TIME = 0X100E;
    public static final int CONFIG_QUERY_NODE_ENCODE = 0X100F;
    /**
     * Declared before 0x1010 though numerically larger; to add an ID, search the whole file for
     * the value instead of trusting neighbouring lines.
     */
    public static final int LIVE_QUERY_NODE_ENCODE = 0X1011;
    public static final int CONFIG_QUERY_RECORD_DISTRIBUTE = 0X1010;
    public static final int CONFIG_QUERY_NETPORT = 0X1013;
    public static final int CONFIG_QUERY_DISKDETAIL = 0X1014;
    public static final int CONFIG_QUERY_BASIC = 0X1025;
    public static final int INFO_QUERY_NET_STATUS = 0X1026;
    /**
     * 0x1012 fills the slot between 0x1011 and 0x1013 declared above.
     */
    public static final int CONFIG_EDIT_ENCODE = 0X1012;
    public static final int CONFIG_EDIT_BASIC = 0X1015;
    public static final int CONFIG_EDIT_TIME = 0X1016;
    public static final int CONFIG_EDIT_RECORD_DISTRIBUTE = 0X1018;
    public static final int CONFIG_RECORD_QUERY_NODE_ENCODE = 0X1019;
    public static final int CONFIG_RECORD_PARAMETER_QUERY_NODE_ENCODE = 0X101D;	//record params for all nodes. Reserved nodes
    public static final int CONFIG_RECORD_PARAMETER_DISTRIBUTE = 0X101B;
    public static final int CONFIG_RECORD_EDIT_PARAMETER_DISTRIBUTE = 0X101C;
    public static final int CONFIG_RECORD_PARAMETER_EDIT_NODE_ENCODE = 0X101E;
    public static final int CONFIG_RECORD_TIME_QUERY_NODE_ENCODE = 0X1021;	// record params for all nodes. periodic recording
    public static final int CONFIG_RECORD_EVENT_QUERY_NODE_ENCODE = 0X101F;	// record params for all nodes. event recording

    /**
     * 0x101A is declared after 0x101F, completing the record IDs' run from 0x1019 to 0x1024.
     */
    public static final int CONFIG_RECORD_EDIT_NODE_ENCODE = 0X101A;
    public static final int CONFIG_RECORD_TIME_EDIT_NODE_ENCODE = 0X1022;		// record params for all nodes. periodic recording
    public static final int CONFIG_RECORD_EVENT_EDIT_NODE_ENCODE = 0X1020;		// record params for all nodes. event recording
    public static final int CONFIG_RECORD_SUB_QUERY_NODE_ENCODE = 0X1023;
    public static final int CONFIG_RECORD_SUB_EDIT_NODE_ENCODE = 0X1024;

    /**
     * Set and get alarm-out status are 0x102E and 0x102D, declared in reverse order;
     * SET_ALARM_OUT_STATUS further down is a separate ID, 0x2009.
     */
    public static final int CONFIG_SET_ALARMOUT_STATUS = 0X102E;	//AlarmoutStatus
    public static final int PUSH_CONFIG_GET_SENSOR_CH_INFO = 0X102F;			//获取传感器通道信息(包含所连接的IPC信息)
    public static final int PUSH_CONFIG_GET_CH_INDEX = 0X1030;			//当前主码流的索引(在主设备中索引)
    public static final int GET_NODE_ENCODE_STREAM = 0X1031;			//节点码流参数(获取连接主设备IPC的码流信息)
    public static final int CONFIG_GET_ALARMOUT_STATUS = 0X102D;	//AlarmoutStatus

    /**
     * 0x1017 is the only value between CONFIG_EDIT_TIME (0x1016) and CONFIG_EDIT_RECORD_DISTRIBUTE
     * (0x1018) above.
     */
    public static final int CONFIG_QUERY_ENCODE = 0X1017;

    /**
     * The 0x2000 block opens with 0x2001 here while 0x2000 follows on the next line; from 0x2002
     * to 0x2010 the values run consecutively.
     */
    public static final int CONFIG_MOTION_INFO = 0X2001;  // 移动追踪功能
    public static final int CONFIG_HTML_JS = 0x2000;
    public static final int CONFIG_GET_SUPPORT_LANGUAGE_LIST = 0X2002;  //获取IP设备支持的语言列表
    public static final int CONFIG_GET_LANGUAGE = 0X2003;   //IPC的显示语言

    public static final int EDIT_BLACK_AND_WHITE_LIST = 0x2004;
    public static final int EDIT_BLACK_AND_WHITE_LIST_2 = 0X2005;
    public static final int REQUEST_CH_SNAP_FACE_IMAGE = 0X2006;
    public static final int QUERY_FACE_PERSONNAL_GROUP_LIST = 0X2007; //查询人脸组信息  cmd:0x2007

    public static final int CREATE_FACE_PERSIONNAL_INFO = 0x2008;  //创建人员信息 cmd:0x2008
    public static final int SET_ALARM_OUT_STATUS = 0x2009; //cmd:0x2009
    public static final int REQUEST_CHL_SUPPORT_VFD = 0x200A; //cmd:0x200A
    public static final int SEARCH_IMAGE_BY_IMAGE = 0x200B; //cmd:0x200B
    public static final int SEARCH_FACEFEATURES_BY_NAME = 0x200C; //cmd:0x200C
    public static final int QUERY_FACE_NAME_LIST = 0x200D; //cmd:0x200D
    public static final int REQUEST_FACE_PERSIONNAL_INFO_IMAGE = 0x200E; //cmd:0x200E
    public static final int GET_CHANNEL_NAME_LIST = 0x200F; //cmd:0x200F
    /**
     * 0x2010 is the highest ID here; the constants after it return to the 0x1000 block.
     */
    public static final int REQUEST_CH_ORIGINAL_FACE_IMAGE = 0X2010; //cmd:0x2010



    //title:客户端设置报警相关配置
	public static final int CONFIG_EDIT_MOBILE_PUSH_PARAM  = 0x1036;

	//title:设备报警事件查询
	public static final int CONFIG_QUERY_EVENT_NOTIFY_PARAM  = 0x1035;

	//title:查询服务过期的报警
	public static final int CONFIG_QUERY_EXPIRED_ALARM  = 0x1037;

	//title:用户登录请求
	public static final int LOGIN  = 0x103B;

	//title:查询设备所有字符通道的 OSD 信息
	public static final int CONFIG_QUERY_CHL_AZ  = 0x1038;
	
	//title:编辑通道信息
	public static final int CONFIG_EDIT_CHL_AZ  = 0x1039;
	
	//title:向设备发送控制字符通道操作
	public static final int CONFIG_CTRL_CHL_AZ  = 0x103A;

	//title:客户端查询智能配置项osc
	public static final int CONFIG_QUERY_INTELLIGENT_ALARM_OSC  = 0x103C;

	//title:客户端查询智能配置项avd
	public static final int CONFIG_QUERY_INTELLIGENT_ALARM_AVD  = 0x103D;

	//title:客户端查询智能配置项trip
	public static final int CONFIG_QUERY_INTELLIGENT_ALARM_TRIPWIRE  = 0x103E;

	//title:客户端查询智能配置项pea
	public static final int CONFIG_QUERY_INTELLIGENT_ALARM_PEA  = 0x103F;

	//title:客户端查询系统软硬件信息
	public static final int CONFIG_QUERY_SYSTEM_CAPS  = 0x102C;

	//title:客户端查询通道基本信息
	public static final int CONFIG_QUERY_IPC_CHL_SUPPORT_TALK  = 0x1044;

	//title:客户端查询通道特殊能力
	public static final int CONFIG_QUERY_CHL_SUPPORT_FISH_EYE  = 0x1043;

	//title:客户端查询摄像头特殊功能
	public static final int CONFIG_QUERY_SYSTEM_CAPS_FISH_EYE  = 0x1042;

	//title:客户端查询通道参数
	public static final int CONFIG_QUERY_CHL_VIDEO_PARAM  = 0x1040;

	//title:客户端设置通道参数（图像调节）
	public static final int CONFIG_EDIT_CHL_VIDEO_PARAM  = 0x1041;

	/**
	 * 0x1033 follows CONFIG_QUERY_USER_LIST (0x1032, declared at the end), and 0x1034 after it is
	 * left unassigned.
	 */
	public static final int CONFIG_AUTH_GROUP  = 0x1033;		//查询用户组

	//title:客户端查询当前DDNS是否设置云升级
	public static final int CONFIG_CLOUD_UPGRATE_QUERY         = 0x1045;

	//title:客户端查询当前是否为最新版本
	public static final int CONFIG_CLOUD_UPGRATE_CHECK_VERSION = 0x1046;

	//title:客户端执行云升级任务
	public static final int CONFIG_CLOUD_UPGRATE               = 0x1047;

	/**
	 * This ID and the next two, 0x102A, 0x1029 and 0x102B, are declared out of order and fill the
	 * gap below CONFIG_QUERY_SYSTEM_CAPS (0x102C).
	 */
	public static final int CONFIG_QUERY_NODE_LIST = 0X102A;	//获取厂商列表
	public static final int PLAYBACK_SEARCH_REC_DATE = 0X1029;	//搜索回放日期
	public static final int CONFIG_QUERY_ONLINE_CHNN = 0X102B;	//在线通道
	/**
	 * 0x1032 is the last declaration; a new ID must avoid every value above, since Java does not
	 * reject two constants with the same value.
	 */
	public static final int CONFIG_QUERY_USER_LIST = 0X1032;
}
