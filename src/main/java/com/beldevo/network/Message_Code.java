/*
 * Package-private int codes from 0x1000 to 0x101F, each value distinct, so any of them can sit
 * together as case labels in one switch.
 */
package com.beldevo.network;

final class Message_Code {
    public final static int MESSAGE_CODE_PROGRESS_STATE = 0x1001;

    public final static int MESSAGE_CODE_RECORD_STOP = 0x1002;

    public final static int MESSAGE_CODE_RECORD_FAIL = 0x1003;

    //提示信息只显示一段时间
    public final static int MESSAGE_CODE_HIDE_HPLAYER = 0x1005;

    //只显示视频控件
    public final static int MESSAGE_CODE_SHOW_HARDVIEW = 0x1006;

    //更新HardView
    public final static int MESSAGE_CODE_UPDATE_BITMAP = 0x1007;
    public final static int MESSAGE_CODE_HARDWARE = 0x1008;
    public final static int MESSAGE_CODE_NOT_HARDWARE = 0X1009;
    public final static int MESSAGE_CODE_UPDATE_HARDWARE = 0X100A;
    public final static int MESSAGE_CODE_UPDATE_RESOLUTION = 0X100B;

    public final static int MESSAGE_CODE_SHOW_DEVICE_POOR = 0X100C;
    public final static int MESSAGE_CODE_HIDE_DEVICE_POOR = 0X100D;

    public final static int MESSAGE_CODE_RESTART_HARDWARE = 0X100E;
    public final static int MESSAGE_CODE_HIDE_RATE_CONFIG = 0X100F;
    public final static int MESSAGE_CODE_SHOW_RATE_CONFIG = 0X1010;

    public final static int MESSAGE_CODE_SCRREN_SHOT = 0X1011;

    public final static int MESSAGE_CODE_NOT_SUPPORT_CAPTURE = 0X1012;
    /**
     * These two take 0x1004 and 0x1000, slots the entries above skip. Declaration order therefore
     * does not follow value order.
     */
    public final static int MESSAGE_CODE_CAPTURE_SUCC = 0X1004;
    public final static int MESSAGE_CODE_UPDATE = 0X1000;

    /**
     * From here the codes run without a gap from 0x1014 up to 0x101F.
     */
    public final static int MESSAGE_CODE_RECEIVE_HEAD = 0X1014;

    public final static int MESSAGE_CODE_SET_TOUCH_ACTION_IDEL = 0X1015;
    public final static int MESSAGE_CODE_CHANNEL_NO_DATA = 0X1016;
    public final static int MESSAGE_CODE_GLSURFACE_DESTROY = 0X1017;

    public final static int MESSAGE_CODE_CLICK_START_HARDWARE = 0X1018;
    public final static int MESSAGE_CODE_CLICK_STOP_HARDWARE = 0X1019;

    public final static int MESSAGE_CODE_UPDATE_POS_INF0 = 0X101A;
    public final static int MESSAGE_CODE_UPDATE_FACE_TRACE = 0X101B;
    public final static int MESSAGE_CODE_UPDATE_FACE_TRACE_CLEAR = 0X101C;
    public final static int MESSAGE_CODE_PLAY_ERR = 0X101D;
    public final static int MESSAGE_CODE_INVALIDATE = 0X101E;
    public final static int MESSAGE_CODE_CLEAR_POS = 0X101F;
}
