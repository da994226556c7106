package com.beldevo.platform;

/**
 * Error codes for the user module. Each is a static final int constant, so javac copies its value
 * into every class that uses it. After changing a value, rebuild every class that refers to it, or
 * that class keeps the old number.
 */
public class ErrorCodeDef {
    /**
     * Bit 29 marks a user-module code, and every constant below has it set, so (code &
     * USER_ERROR_FLAG) != 0 holds for all of them. The low bits tell the codes apart: for example,
     * 0x20000024 & ~USER_ERROR_FLAG gives 0x24. Bit 31 is clear in every value, so all codes are
     * positive ints and a "negative means error" test will not catch them.
     */
    public static final int USER_ERROR_FLAG = 0x20000000;        /* user module error flag */
    /**
     * This shares 0x20000001 with USER_ERROR_NODE_ID_EXISTS, so a received 0x20000001 cannot tell
     * the two apart. Both names also cannot appear as case labels in one switch, since Java
     * rejects duplicate case constants.
     */
    public static final int USER_ERROR_NODE_EXISTS = 0x20000001;        /* node exists */
    public static final int USER_ERROR_NODE_ID_EXISTS = 0x20000001;        /* node ID exists */
    public static final int USER_ERROR_UNKNOWN = 0x20000002;        /* unknown error */
    public static final int USER_ERROR_NETNODE_ID_CONFLICT = 0x20000004;        /* netnode id conflict */
    public static final int USER_ERROR_NETNODE_INITIAL_ERROR = 0x20000005;        /* netnode initial error */
    public static final int USER_ERROR__CREATE_MSU_CHAL_TABLE_ERROR = 0x20000006;        /* create msu channel table error */
    public static final int USER_ERROR__DELETE_MSU_CHAL_TABLE_ERROR = 0x20000007;        /* delete msu channel table error */
    public static final int USER_ERROR__CREATE_MDU_DEVICE_TABLE_ERROR = 0x20000008;        /* create mdu device table error */
    public static final int USER_ERROR__DELETE_MDU_DEVICE_TABLE_ERROR = 0x20000009;        /* delete mdu device table error */
    public static final int USER_ERROR__GET_INFO_ITEMID_ERROR = 0x2000000a;        /* get information error:item ID */
    public static final int USER_ERROR__CANNOT_FIND_NODE_ERROR = 0x2000000b;        /* don't find this node */
    public static final int USER_ERROR__NO_CHILD_NODE_ERROR = 0x2000000c;        /* don't have child node */
    public static final int USER_ERROR__NO_PARENT_NODE_ERROR = 0x2000000d;        /* can not get parent node */
    /**
     * Values are not declared in numeric order. 0x2000000f follows 0x20000012, 0x20000003 comes
     * later still, and 0x2000000e is far below. Search the whole class for a value before reusing
     * it, because a repeated value compiles without complaint, as the 0x20000001 pair shows.
     */
    public static final int USER_ERROR_MODULE_NO_INITIAL = 0x20000010;        /* module not initialized */
    public static final int USER_ERROR_INVALID_POINT = 0x20000011;        /* invalid pointer */
    public static final int USER_ERROR_CANNOT_FIND_CHMDU = 0x20000012;        /* can not get channel's mdu */
    public static final int USER_ERROR_SEND_OVERTIME = 0x2000000f;        /* send frame over time */
    public static final int USER_ERROR_DISK_SPACE_NO_ENOUGH = 0x20000003;        /* not have enough disk space */
    public static final int USER_ERROR_INVLID_NODE = 0x2000001a;        /* invalid node */
    public static final int USER_ERROR_UNSUPPORTED_NODE = 0x20000018;        /* not support this node */
    public static final int USER_ERROR_NODE_NET_OFFLINE = 0x20000017;        /* node net offline */
    public static final int USER_ERROR_FAIL = 0x20000016;        /* fail */
    public static final int USER_ERROR_ROUTE_ERROR = 0x20000019;        /* routing error */

    public static final int USER_ERROR_NODE_NET_DISCONNECT = 0x20000013;        /* remote server net disconnect*/
    public static final int USER_ERROR_STREAM_PENDING = 0x20000015;        /* remote video stream request pending */
    public static final int USER_ERROR_CHANNEL_NO_OPEN_VIDEO = 0x20000014;        /* channel don't open video*/
    public static final int USER_ERROR_CANNOT_FIND_MAP_ERROR = 0x20000037;        /* can not get map information */
    /**
     * The codes from 0x20000050 to 0x2000005b report IP, mask, route, gateway, DNS segment and
     * domain name checks. They are scattered over this block and the later ones rather than kept
     * together.
     */
    public static final int USER_ERROR_IP_ROUTE_INVALID = 0x20000057;        /*IP route设置无效 */
    public static final int USER_ERROR_USE_LOOPBACK = 0x20000056;        /* wan使用lanback */
    public static final int USER_ERROR_IP_MASK_ALL0 = 0x20000053;        /*IP port中IP MASK是全0 */
    public static final int USER_ERROR_IP_MASK_ALL1 = 0x20000052;        /*IP port中IP MASK是全1 */
    public static final int USER_ERROR_ROUTE_MASK_ALL0 = 0x20000055;        /*IP route中MASK是全0 */
    public static final int USER_ERROR_ROUTE_MASK_ALL1 = 0x20000054;        /*IP route中MASK是全1 */
    public static final int USER_ERROR_INVALID_GATEWAY = 0x2000005a;        /*设置网关无效 */
    public static final int USER_ERROR_INVALID_DOMAIN_NAME = 0x2000005b;        /*域名不正确 */
    public static final int USER_ERROR_MASK_NOT_CONTINE = 0x20000058;        /*MASK地址不连续 */
    public static final int USER_ERROR_OVER_LIMIT = 0x2000005c;        /*超过配额不能增加 */
    public static final int USER_ERROR_OVER_BANDWIDTH_LIMIT = 0x2000005d;        /*超过带宽限制*/
    public static final int USER_ERROR_EXISTED_CHILD_NODE = 0x20000045;        /*区域包含子区域、设备不能删除 */
    public static final int USER_ERROR_AREA_EXISTED_CHILD_NODE = 0x2000005e;        /*区域包含子区域，区域不能删除 */
    public static final int USER_ERROR_MUST_SAVE_ONE_AREA = 0x2000006a;        /* 当前根区域至少需要保存一个 */
    public static final int USER_ERROR_NO_PARENT_AREA_AUTH = 0x20000069;        /* 需要对上层父区域有“编辑区域”和“编辑区域内设备”权限才允许添加区域*/
    public static final int USER_ERROR_NO_CUR_AREA_AUTH = 0x2000006b;        /* 没有当前区域的权限 */
    public static final int USER_ERROR_ONLY_ADMIN_CAN_ADDROOTAREA = 0x20000068;        /* 只有管理员才能在根区域下添加区域*/
    public static final int USER_ERROR_SPECIAL_CHAR = 0x2000005f;        /*    名称或描述含有@#$%?等特殊字符*/
    public static final int USER_ERROR_SERIAL_NOTNULL = 0x2000006d;        /*  序列号不能为空*/
    public static final int USER_ERROR_SERIAL_EXISTS = 0x2000006e;        /*  序列号已经存在*/
    public static final int USER_ERROR_SPECIAL_CHAR_2 = 0x20000060;        /*名称或描述含有@#?等特殊字符，但允许写入数据库*/
    public static final int USER_ERROR_CHECK_FILE_ERROR = 0x20000061;        /* check file error */
    public static final int USER_ERROR_SERVER_OFF_LINE = 0x20000062;        /* ns offline */
    public static final int USER_ERROR_SERVER_NO_EXISTS = 0x20000063;        /* ns not exists */
    public static final int USER_ERROR_KEYBOARDINDEX_EXISTS = 0x20000064;        /* keyboard index exists */
    public static final int USER_ERROR_KEYBOARDINDEX_ERROR = 0x20000065;        /* keyboard index error */
    public static final int USER_ERROR_EXISTED_USER_NODE = 0x20000066;        /*Node have user or user group*/
    public static final int USER_ERROR_USERGOURP_NO_EXISTS = 0x20000067;        /* ns or user group not exists */
    public static final int USER_ERROR_ADD_FRAME_TYPE_INEXISTENT = 0x2000000e;        /* 帧类型不存在*/

    public static final int USER_ERROR_CANNOT_DEL_CUR_USER = 0x20000078;        /*不可删除当前用户*/
    public static final int USER_ERROR_CANNOT_DEL_ADMIN = 0x20000077;        /*不可删除管理员*/

    public static final int USER_ERROR_MDU_HAVEDEVICE = 0x20000071;        /*MDU包含通道时不能删除*/
    public static final int USER_ERROR_WALL_HAVEDECODER = 0x20000072;        /*电视墙配置了解码器时不能删除*/
    public static final int USER_ERROR_JSU_HAVEALARMHOST = 0x20000073;        /*JSU连接了报警主机时不能删除*/
    public static final int USER_ERROR_HOT_POINT_EXISTS = 0x20000074;        /*热点重名*/
    public static final int USER_ERROR_IMPORTCONFIG_OVER_LIMIT = 0x20000075;        /*导入热点超出上限*/
    public static final int USER_ERROR_NO_AUTH_EDIT_SAMERIGHT = 0x20000070;        /* no right for edit and author same right */
    public static final int USER_ERROR_FILE_MISMATCHING = 0x20000076;        /*文件不匹配*/
    public static final int USER_ERROR_CGU_HAVEDEVICE = 0x20000086;        /*CGU下挂设备时,不能删除*/

    public static final int USER_ERROR_PLAYBACK_BACKUP_OVER_LIMIT = 0x20000087;        /*超过录像回放和录像备份路数上限*/
    public static final int USER_ERROR_CLIENT_LIMITED_BY_LITE_TYPE = 0x20000088;        /*根据Lite版本客户端类型受限*/
    public static final int USER_ERROR_CLIENT_LIMITED_PLATFORM_TYPE_MISMATCH = 0x20000089;        /*根据平台版本客户端类型不匹配*/

    public static final int USER_ERROR_IP_SEGMENT_TO_LONG = 0x2000006c;        /*添加的网段超过限制*/
    public static final int USER_ERROR_DIFFERENT_SEGMENT = 0x20000059;        /*添加的DNS不在一个网段*/
    public static final int USER_ERROR_IP_SEGMENT_NO_PROTOCAL = 0x2000006f;        /*添加的网段没用协议的IP*/
    /**
     * Login results sit at 0x20000022 to 0x20000029. USER_ERROR_ANOTHER_USER_HASENTER
     * (0x20000033), USER_ERROR_LOGIN_OVERTIME (0x20000034) and USER_ERROR_NOLOGIN (0x20000036) are
     * declared separately further down.
     */
    public static final int USER_ERROR_LISTEN_FAIL = 0x20000022;        /* listen fail */
    public static final int USER_ERROR_NO_USER = 0x20000023;        /*  no user */
    public static final int USER_ERROR_PWD_ERR = 0x20000024;        /*  password error */
    public static final int USER_ERROR_USER_ALREDAY_LOGIN = 0x20000025;        /*  user alredy login */
    public static final int USER_ERROR_USER_LIMITED = 0x20000026;        /*  user limit */
    public static final int USER_ERROR_USER_LOCKED = 0x20000027;        /*  user lock */
    public static final int USER_ERROR_LOGIN_SELF = 0x20000028;        /*  login self */
    public static final int USER_ERROR_NO_AUTH = 0x20000029;        /*  no authority */
    public static final int USER_ERROR_NO_READY = 0x2000001c;        /*  server not yet ready */
    public static final int USER_ERROR_TASK_NO_EXISTS = 0x2000001d;        /*  task not exists */
    public static final int USER_ERROR_NO_RECORDDATA = 0x2000001e;        /*  no record data */
    public static final int USER_ERROR_INVALID_PARAM = 0x2000001f;        /*  invalid parameter */
    public static final int USER_ERROR_FILE_TYPE_ERROR = 0x20000041;        /*  file type wrong */
    public static final int USER_ERROR_FILE_EXISTED = 0x20000042;        /*  file exist */
    public static final int USER_ERROR_FILE_NO_EXISTED = 0x20000043;        /*  file is not exist */
    public static final int USER_ERROR_OPEN_FILE_ERROR = 0x20000044;        /*  open file error */
    public static final int USER_ERROR_DECODE_RESOURCE_LACK = 0x20000047;        /*  decoder resources lack */
    public static final int USER_ERROR_DEV_RESOURCE_LIMITED = 0x20000046;        /*  device resources are limited */
    public static final int USER_ERROR_INVALID_SUBMASK = 0x20000051;        /* invalid IP mask */
    public static final int USER_ERROR_INVALID_IP = 0x20000050;        /* invalid IP */
    public static final int USER_ERROR_HOT_AREA_EXISTS = 0x20000081;        /* area exists */
    public static final int USER_ERROR_DECODE_RESOURCE_LIMITED = 0x20000048;        /*decoder resources are limited*/

    public static final int USER_ERROR_NO_RECORD_LOG = 0x20000049;        /*  no record log can use */
    public static final int USER_ERROR_READ_TASK_TOO_MUCH = 0x2000004a;        /*  read task too much */
    public static final int USER_ERROR_CONNECT_RSU_FAILED = 0x20000080;        /*connect to the RSU failed*/
    public static final int USER_ERROR_TIME_RANGE_ERROR = 0x20000082;        /* time range error */
    public static final int USER_ERROR_LIVE_RECONNECT = 0x20000083;        /* live reconnect */
    public static final int USER_ERROR_LICENSEPLATE_EXISTS = 0x20000084;        /* licence plate serial exists */
    public static final int USER_ERROR_GBID_EXISTS = 0x20000085;        /* 国标ID exists */
    public static final int USER_ERROR_MSU_HAVEDEVICE = 0x20000079;        /*MSU包含通道时不能修改端口*/

    public static final int USER_ERROR_ONLY_ONE_ADU_EXISTED = 0x2000007a;        /* 包含最多的ADUNODE */
    public static final int USER_ERROR_IP_PORT_SERVER_EXISTS = 0x2000007b;        /* server with this ip and port exists */

    public static final int USER_ERROR_TVWALLSERVER_HAVEWALL = 0x2000007c;        /*tvwall server connect wall exists*/
    public static final int USER_ERROR_LIMIT_MAX_ZONE_NUM = 0x2000007e;                //  配额上限-区域总数
    public static final int USER_ERROR_JSU_HAVEACSSYSTEM = 0x2000007f;        /*JSU连接了门禁系统时不能删除*/
    public static final int USER_ERROR_FILE_STREAM_COMPLETED = 0x20000031;        /*  file stream completed */
    public static final int USER_ERROR_MAP_SAVE_ERROR = 0x2000003b;        /* map save error */
    public static final int USER_ERROR_NO_PARENT_MAP_ERROR = 0x20000038;        /* no parent map */
    public static final int USER_ERROR_NO_CHILD_MAP_ERROR = 0x20000039;        /* no child map */
    public static final int USER_ERROR_NAME_EXISTED = 0x2000003a;        /* name exists */
    public static final int USER_ERROR_NOSUPPORT_DEV_VERSION = 0x2000003d;        /*  no support device version */
    public static final int USER_ERROR_EMAP_NO_INFO = 0x2000003c;        /* emap don't have info */
    public static final int USER_ERROR_GET_CONFIG_INFO_FAIL = 0x20000032;        /* get device config info failed */
    public static final int USER_ERROR_SYSTEM_BUSY = 0x20000030;        /* system busy */
    public static final int USER_ERROR_DEVICE_TYPE_ERROR = 0x20000040;        /* DEVICE type error */
    public static final int USER_ERROR_UNSUPPORTED_FUNC = 0x2000003f;        /* unsupported function */
    public static final int USER_ERROR_STREAM_WAITING = 0x2000003e;        /* waiting */


    public static final int USER_ERROR_CHANNEL_AUDIO_OPEN_FAIL = 0x20000035;        /* ,mdu open audio failed*/

    public static final int USER_ERROR_ANOTHER_USER_HASENTER = 0x20000033;        /* another user has entered */
    public static final int USER_ERROR_LOGIN_OVERTIME = 0x20000034;        /* login over time */
    public static final int USER_ERROR_NOLOGIN = 0x20000036;        /* not logged in */
    public static final int USER_ERROR_LIMIT_MAX_SUBSYSTEM_NUM = 0x2000007d;        /* subsystem number limit */

    public static final int USER_ERROR_DEVICE_BUSY = 0x20000021;        /*  device busy */
    public static final int USER_ERROR_UNSUPPORTED_CMD = 0x20000020;        /*  not supported command */

    /**
     * 0x2000008d is the highest value defined in this class, so a new code placed above all
     * existing ones starts at 0x2000008e.
     */
    public static final int USER_ERROR_NODE_LIVE_STREAM_FAIL = 0x2000008d;        /* node request stream failed */
    public static final int USER_ERROR_PC_LICENSE_MISMATCH = 0x2000008c;        /* pc not license */
    public static final int USER_ERROR_LIMITED_PLATFORM_VERSION_MISMATCH = 0x2000008b;        /* platform version mismatch */
    public static final int USER_ERROR_LIMITED_PLATFORM_TYPE_MISMATCH = 0x2000008a;        /* platform type mismatch */

}
