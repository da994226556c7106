/*
 * Callback contract through which a server connection delivers video frames, format headers, audio
 * and talk data, status codes and search results to its listener, with the ServerBase that raised
 * the event where the signature has one. The nested constant classes hold codes for display modes,
 * launch sets, HTTP results, tag markers, device versions, dialog buttons, encode types, a
 * hardware-size threshold and server status. Classes nested in an interface are implicitly public
 * and static, so they are reached as ServerInterface.SERVER_CODE and so on.
 */
package com.beldevo.network;

public interface ServerInterface {
    /***
     * 服务器有视频数据返回
     *
     * @param iChannel      视频通道
     * @param iSourceBuffer 视频数据 数组
     * @param iSourceLength 数据长度
     * @param lTime         当前帧绝对时间
     * @param bKeyFrame     关键帧标志
     * @param iVideoWidth   视频宽
     * @param iVideoHeight  视频高
     * @param lRelativeTime 当前帧相对时间
     * @param myServer      服务器链接信息
     * @param iStreamID     码流ID
     * @param iEncodeType   编码方式
     * 0 H264
     * 1 H265
     * @param iFrameIndex   视频帧序号
     */
    void onVideoData(int iChannel, Frame iSourceBuffer, int iSourceLength, long lTime, boolean bKeyFrame, int iVideoWidth, int iVideoHeight, long lRelativeTime, ServerBase myServer, int iStreamID, int iEncodeType, int iFrameIndex);

    /**
     * Same as the first onVideoData plus iFlag. Frame has its own fields for channel, length,
     * time, key flag, size, stream, encoding and index, yet these also arrive as separate
     * arguments.
     */
    void onVideoData(int iChannel, Frame iSrcBuf, int iSrcLen, long lTime, boolean bKeyFrame, int iVideoWidth, int iVideoHeight, long lRelativeTime, ServerBase myServer, int iStreamID, int iEncodeType, int iFrameIndex, int iFlag);

    /**
     * Reports a stream's format apart from any frame: channel, dimensions, stream ID, encoding and
     * frame rate, with the originating ServerBase.
     */
    void onVideoDataFormatHead(int iChannel, int iVideoWidth, int iVideoHeight, ServerBase myServer, int iStreamID, int iEncodeType, int iFrameRate);

    /***
     * 服务器音频头返回
     *
     * @param iChannel
     * @param iEncodeType
     */
    void onAudioDataHeader(int iChannel, int iEncodeType);

    /**
     * 服务器信息返回
     *
     * @param myServer 服务器链接信息
     * @param iInfo    信息标志
     */
    void onInformation(ServerBase myServer, int iInfo);

    /***
     * 服务器 对讲数据返回
     *
     * @param iChannel      通道
     * @param iSrc          数据包
     * @param iLen          数据长度
     * @param iFrameIndex   数据帧  序号
     * @param iFrameType    数据帧类型
     *                      0 Pcm
     *                      26 aac
     */
    void onAudioData(int iChannel, byte[] iSrc, int iLen, long iFrameIndex, long iFrameType);

    /***
     * 视频解码需要从关键帧开始过滤步骤透传数据是否到达
     */
    void onHeadFlag();

    /***
     * 服务器信息返回
     *
     * @param myServer 服务器链接信息
     * @param iInfo    信息标志返回
     * @param what     信息补充内容
     */
    void onInformation(ServerBase myServer, int iInfo, int what);

    void onTalkVolume(double v, boolean isServer);

    /**
     * Search results come as a slice: size bytes starting at pos in data, not necessarily the
     * whole array.
     */
    void onSearchLiveData(ServerBase myServer, byte[] data, int pos, int size);

    /***
     * 远端视频流被删除 关闭
     *
     * @param deviceGuid 设备GUID
     * @param iChannel   视频通道
     * @param iStreamID  码流ID
     */
    void onRemoteVideoEnd(String deviceGuid, int iChannel, int iStreamID);

    /**
     * Device reply bytes for a channel, with iSrcLen given alongside the array.
     */
    void ReplyDeviceData(int iChannel, byte[] iSrcBuf, int iSrcLen);

    /**
     * Result of a talk request for the device named by DeviceID, carrying the isSetCatch flag and
     * an error code err.
     */
    void RequestTalkResult(boolean isSetCatch, String DeviceID, int err);

    /**
     * Each mode value equals the number in its name, from 1 to 16.
     */
    final class DISPLAY_CODE {
        public static final int MODE_ONE = 1;
        public static final int MODE_TWO = 2;
        public static final int MODE_FOUR = 4;
        public static final int MODE_SIX = 6;
        public static final int MODE_EIGHT = 8;
        public static final int MODE_NINE = 9;
        public static final int MODE_THIRTEEN = 13;
        public static final int MODE_SIXTEEN = 16;
    }

    /**
     * Four distinct values from 0 to 3, with Null as the zero value.
     */
    final class LOCAL_LAUNCH_SET {
        public static final int Null = 0;    //初始化为空互动效果
        public static final int FavGroup = 1;
        public static final int Device = 2;
        public static final int LastPreviewChs = 3;
    }

    /**
     * Numbered 100 to 104, unlike standard HTTP statuses: OK here is 100, not 200.
     */
    final class HTTPCODE {
        public static final int HTTPCODE_OK = 100;
        public static final int HTTPCODE_ERROR = 101;
        public static final int HTTPCODE_UNKNOWNSREVER = 102;
        public static final int HTTPCODE_UNKNOWNERROR = 103;
        public static final int HTTPCODE_UNSUPPORTSERVER = 104;
    }

    /**
     * Opening and closing tag pairs for ip, port, user, sn and ver, in the form <ip>…</ip>.
     */
    final class DIVISION_CODE {
        public static final String IP_START = "<ip>";
        public static final String IP_END = "</ip>";
        public static final String PORT_START = "<port>";
        public static final String PORT_END = "</port>";
        public static final String ACCOUNT_START = "<user>";
        public static final String ACCOUNT_END = "</user>";
        public static final String DEVICE_NO_START = "<sn>";
        public static final String DEVICE_NO_END = "</sn>";
        public static final String VER_START = "<ver>";
        public static final String VER_END = "</ver>";
    }

    final class DEVICE_VERSION {

        public static final int VERSION_NULL = 0x0000;
        public static final int VERSION_DVR3 = 0x0003;
        public static final int VERSION_DVR4 = 0x0004;
        public static final int VERSION_IPCAMERA = 0x2711;    //数字为10001
        //N9000 系列产品
        public static final int VERSION_N9000 = 0x4E21;        //数字为20001
        /**
         * The only negative version value, below VERSION_NULL at 0.
         */
        public static final int VERSION_ALARM = -1;
    }

    /**
     * Values are not unique: VERSION_DVR3 and RECORD_All_ALERT are both 3, and VERSION_DVR4 and
     * EXIT_APP_ALERT are both 4. One switch cannot hold both names of a pair as case labels, and a
     * handler cannot tell them apart by value. VIDEO_CUT is 14, declared after 17.
     */
    final class DIALOG_BUTTON_ID {
        public static final int SKIP_CLICK = 0;
        public static final int VERSION_DVR3 = 3;
        public static final int VERSION_DVR4 = 4;
        public static final int EXIT_APP_ALERT = 4;
        public static final int RECORD_All_ALERT = 3;

        public static final int SHOW_SECONDARY_MENU = 5;
        public static final int SHOW_FOCUS_TO_NEW_GROUP_DIALOG = 6;

        public static final int IMAGEVIEW_DELETE = 10;//图片多选删除dialog事件
        public static final int IMAGEVIEW_DELETE_ONE = 11;//图片单选删除dialog事件
        public static final int EDIT_FAVGROUP_DETELE = 12;//收藏组编辑删除dialog事件
        public static final int DELETE_DEVICE = 13;//长按设备删除dialog
        public static final int IMAGEVIEW_EDIT_QUIT = 15;//图片浏览编辑退出
        public static final int IMAGEVIEW_EDIT_SAVE = 16;//图片浏览编辑保存
        public static final int CLOUD_UPGRADE_BEGIN = 17;//升级dialog事件
        public static final int VIDEO_CUT = 14;//录像剪辑dialog事件
    }

    /**
     * 0 means H264 and 1 means H265, the same mapping the onVideoData doc gives for iEncodeType.
     */
    final class VIDEO_ENCODE_TYPE {
        public static final int VIDEO_ENCODE_TYPE_H264 = 0;
        public static final int VIDEO_ENCODE_TYPE_H265 = 1;
    }

    final class VIDEO_HARDWARE_SIZE {

        public static final int VIDEO_HARDWARE_MIN_WIDTH = 1280;
        public static int VIDEO_HARDWARE_MIN_HEIGHT = 720 * 1000;
    }

    /**
     * Every value in this class is distinct.
     */
    final class SERVER_CODE {

        public static final int SERVERCODE_LOGINOK = 0;
        public static final int SERVERCODE_LOGINFAILED = 0X01;
        public static final int SERVERCODE_UPDATEINFO = 0X02;
        public static final int SERVERCODE_CONNECTIONBROKEN = 0X03;
        public static final int SERVERCODE_SEARCH_NODATA = 0X04;
        public static final int SERVERCODE_PTZPREVIEWSUC = 0X05;
        public static final int SERVERCODE_PTZPREVIEWFAIL = 0X06;
        public static final int SERVERCODE_NO_PLAYBACK_DATA = 0X08;    //回放无数据
        public static final int SERVERCODE_PLAYBACK_PLAY = 0x09;    //开始回放播放
        public static final int SERVERCODE_SERVER_DISCONNECT = 0x0A;    //后台断开连接
        public static final int SERVERCODE_UNSUPPORTED_AUDIO = 0x0B;  //后台不支持音频
        public static final int SERVERCODE_LIVE_FAILED    = 0x0C;   //实时视频失败

        public static final int SERVERCODE_LOGIN_UPDATE = 0x0D;    //个人信息更新 获取PUSH信息

        /**
         * 0x07 fills the gap between PTZPREVIEWFAIL at 0x06 and NO_PLAYBACK_DATA at 0x08.
         */
        public static final int LAST_STREAM_ERROR_CODE   = 0x07;    //最早的返回码异常
        public static final int SERVERCODE_N9000_CHANNEL_CONNECT    = 0x2401;    //9000通道连接
        public static final int SERVERCODE_N9000_CHANNEL_DISCONNECT = 0x2501;    //N9000通道断开

        public static final int SERVERCODE_USER_ERROR_UNSUPPORTED_CMD = 0x2301;
        public static final int SERVERCODE_COLOR_FAIL_NO_AUTH = 0x2100;//无权限 设置白平衡色偏
        public static final int SERVERCODE_COLOR_FAILED = 0x2101;//白平衡设置失败

        public static final int SERVERCODE_SAVE_DEVICE_PUSH_SUCCESS = 0x3003;//记录PUSH设备成功
        public static final int SERVERCODE_SAVE_DEVICE_PUSH_FAILED =  0x3004;//记录PUSH设备失败
        public static final int SERVERCODE_SAVE_DEVICE_PUSH_NO_AUTH = 0x3005;//记录PUSH设备 无权限

        public static final int SERVERCODE_UPDATE_SUPPORT_PUSH_STATE = 0x3001;//更新服务器是否支持push
        public static final int SERVERCODE_UPDATE_DEVICE_PUSH_STATE = 0x3002;//更新设备PUSH状态
        public static final int SERVERCODE_UDPATE_FISH_EYE = 0x3007;   //更新鱼眼状态

        public static final int SERVERCODE_UDPATE_CLOUD_UPGRADE = 0x300A;   //云台升级状态

        public static final int SERVERCODE_IPCAMERA_PLAYBACK_ERROR = 0x300C;     //回放数据异常

        public static final int SERVERCODE_O2_P2P_ERROR  = 0x3008; //o2上报p2p状态异常

        /**
         * Each is a single bit, 0x20000 and 0x10000, above every other code here, the largest of
         * which is 0x3014.
         */
        public static final int SERVERCODE_UNSUPPORTED_LIVE          = 0x00020000;    //后台不支持实时视频
        public static final int SERVERCODE_UNSUPPORTED_PLAYBACK      = 0x00010000;    //后台不支持回放

        //OT后台返回码
        public static final int SERVERCODE_TRANSFER_SERVER_LOGINOK   = 0x300D;
        public static final int SERVERCODE_STORAGE_SERVER_LOGINOK   = 0x300E;
        public static final int SERVERCODE_MOBILE_ADAPTION_NOT_OPEN = 0x2201;

        /* 平台通道更新 */
        public static final int SERVERCODE_PLATFORM_UPDATE_STATE    = 0x300F;
        public static final int SERVERCODE_PLATFORM_UPDATE_CHANNEL_CONNECT_STATE    = 0x3010;
        public static final int SERVERCODE_PLATFORM_UPDATE_CHANNEL_OPERATION_TYPE    = 0x3011;
        public static final int SERVERCODE_PLATFORM_UPDATE_STORAGE_CHANNEL_CONNECT_STATE = 0x3014;

        /* 摄像头重联 */
        public static final int SERVERCODE_UPDATE_DEVICE_SENSOR = 0x3006;

        /*Facedetect*/
        public static final int SERVERCODE_UPDATE_FACE_MATCH = 0x300B;
        public static final int SERVERCODE_PTZ_FAIL_NO_AUTH = 0x3013;    //无权限 无法控制

        /**
         * 0x3008 | 0x0009 is 0x3009, since 0x8 | 0x9 = 0x9, so it differs from
         * SERVERCODE_O2_P2P_ERROR at 0x3008.
         */
        public static final int SERVERCODE_UPNP_ERROR = 0x3008 | 0x0009;

        public static final int SERVERCODE_PLAYBACK_COMPLETE = 0x3012;
    }
}
