/*
 * Lists protocol commands, each with a numeric code, an extend value that picks the line the
 * command goes on, an optional sub-code and a name. Several AI commands share code 0x70000 or
 * 0x70003 and differ only in sub-code. hasSubCode maps a received code to the sub-code of the
 * first constant that matches it. Setters change the single shared constant for the whole process.
 */
package com.zalvoto.f_tvt_net.protocol;

import com.zalvoto.f_tvt_net.packet.LevelClassifier;

/**
 * 命令会话类型
 */
public enum CommandType {
    /**
     * Only THROUGH and a few others use extend 1; most commands here use 0 or 2.
     */
    THROUGH(0x210002, 1, "through"),

    //无命令
    NONE(0x0100, 0, "none"),

    //登录验证
    LOGIN(0x0101, 0, "Login"),

    //报警登录验证
    READY(0x0102, 0, "Ready"),

    //查询etms配置信息
    ECMS_REPORT_CONFIG_PORT(0x0104, 0, "config_port"),

    //配置信息推送
    CONFIGINFO_UPDATE(0x0906, 0, "config_info_update"),

    //以下是查询状态
    SERVER_STATUE_AUTH(0x108, 0, "server_statue_update_auth"),
    //以下报警信息
    CONNECTSTATEINFO(0xA02, 0, "ConnectStateInfo"),
    ALARMIFNO(0x0A01, 0, "AlarmInfo"),

    //以下是AI功能的
    AIUPDATE(0x70003, 0, "AIUpdate"),
    /**
     * The entries from here to WXSERVERADDRESS share code 0x70000, so a lookup by code alone
     * resolves to AIPICTURE, the first one declared.
     */
    AIPICTURE(0x70000, 0, 0x213, "AIPicture"),
    AISUBSCRIPTION(0x70000, 0, 0x507, "subscription"),
    FEVERTHRESHOLD(0x70000, 0, 0x70A, "FeverThreshold"),
    ORGANIZATION(0x70000, 0, 0x1300, "Organization"),
    /**
     * Reuses the name "Organization", so names here are not unique and cannot identify a constant.
     */
    ADDPERSON(0x70000, 0, 0x110, "Organization"),
    WXSERVERADDRESS(0x70000, 0, 0x2506, "WX_Server_Address"),

    //人脸比对
    AIFACECOMPAIRE(0x70003, 0, 0x506, "AIAlarm"),

    //人脸检测，追溯，轨迹
    AIFACEDETECTION(0x70003, 0, 0x50c, "FaceDetection"),

    //以下是一期与二期的，为控制
    REQUEST_LIVE_STREAM(0x0501, 2, "request_live_stream"),
    STOP_LIVE_STREAM(0x0502, 2, "stop_live_stream"),

    //获取PTZ
    GET_PTZ_PRESET(0x0B03, 2, "get_ptz_preset"),
    GET_PTZ_CRUISE(0x0B04, 2, "get_ptz_cruise"),
    PTZ_3DCONTROL(0x0B05, 2, "ptz_3D"),
    PTZ_MOVE(0x0B01, 1, "ptz_move"),

    //回放一期
    REQUEST_REC_EVENT_SEARCH(0x0801, 0, "rec_event_search"),
    /**
     * Same code 0x0801 as the entry above, told apart only by extend 1 instead of 0.
     */
    REQUEST_REC_EVENT_SEARCH_TRANSFER(0x0801, 1, "rec_event_search_transfer"),
    REQUEST_REC_DATA_STOP(0x0807, 2, "rec_data_stop"),
    REQUEST_REC_DATA_PLAY(0x0803, 2, "rec_data_play"),
    KEY_FRAME_FORWARD(0x080b, 2, "key_frame_forward"),
    REQUEST_REC_REWIND(0x080d, 2, "rec_rewind"),
    REQUEST_REC_INDEX(0x0808, 2, "rec_index"),

    //以下为对讲
    REQUEST_TALKBACK_BEGIN(0x0701, 2, "talk_start"),
    REQUEST_TALKBACK_END(0x0702, 2, "talk_end"),
    TALKBACK_STREAM(0x30001, 2, "talkback_stream");

    private int code;

    /**
     * Stays 0 for constants built with the three-argument constructor.
     */
    private int subCode = 0;

    /**
     * extend 表示命令应该走哪条线
     */
    private int extend;

    private String name;

    CommandType(final int code, final int extend, final String name) {
        this.code = code;
        this.extend = extend;
        this.name = name;
    }

    CommandType(final int code, final int extend, int subCode, final String name) {
        this.code = code;
        this.extend = extend;
        this.subCode = subCode;
        this.name = name;
    }

    /**
     * Scans in declaration order and returns the first match's sub-code. For example, 0x70000
     * returns 0x213 from AIPICTURE, while 0x70003 returns 0 because AIUPDATE is declared first. A
     * result of 0 can mean either no match or a match without a sub-code.
     */
    public static int hasSubCode(int code) {
        CommandType[] values = values();
        for (CommandType type : values) {
            // Also matches a code offset by LevelClassifier.lowThreshold, so a shifted code
            // resolves to the same constant.
            if (type.getCode() == code || type.getCode() + LevelClassifier.lowThreshold == code) {
                return type.getSubCode();
            }
        }
        return 0;
    }

    public int getCode() {
        return code;
    }

    public int getExtend() {
        return extend;
    }

    public String getName() {
        return name;
    }

    public int getSubCode() {
        return subCode;
    }

    /**
     * Changing a code here changes what hasSubCode matches for every caller.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public void setExtend(int extend) {
        this.extend = extend;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSubCode(int subCode) {
        this.subCode = subCode;
    }
}
