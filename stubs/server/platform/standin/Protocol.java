/*
 * Stand-in for the platform server (the real one can't be had here): the command codes and error
 * codes of its TCP protocol, as the client uses them.
 */
package platform.standin;

public final class Protocol {

    private Protocol() {
    }

    /** handshake: 64 raw bytes each way, no frame */
    public static final int NONE = 0x100;
    public static final int LOGIN = 0x101;
    public static final int READY = 0x102;
    /** wrapper of every other client command: CMDExtend{byDirect 2, guidLink, sourceID, destID} + inner frame */
    public static final int THROUGH = 0x210002;
    /** analysis group: the data starts with an AICMDHeader whose nCmdType is the sub-code */
    public static final int AI = 0x70000;

    /** a success reply is the request code + REPLY_OK, a failure the code + REPLY_FAIL */
    public static final int REPLY_OK = 0x10000000;
    public static final int REPLY_FAIL = 0x20000000;

    /** pushes (plain codes) */
    public static final int PUSH_CONFIG_PORT = 0x104;
    public static final int PUSH_SERVER_STATE = 0x108;
    public static final int PUSH_CONFIG_UPDATE = 0x906;
    public static final int PUSH_ALARM = 0xA01;
    public static final int PUSH_CONNECT_STATE = 0xA02;
    public static final int PUSH_AI = 0x70003;

    /** ErrorResultBean.dwResult values (the client's ErrorCode under 0x20000000) */
    public static final int ERR_NODE_OFFLINE = 0x17;
    public static final int ERR_NO_USER = 0x23;
    public static final int ERR_PASSWORD = 0x24;
    public static final int ERR_NO_AUTH = 0x29;

    /** RES_SERVER_INFO.nodeType */
    public static final int NODE_AUTH = 0x20;
    public static final int NODE_TRANSFER = 0x21;
    public static final int NODE_STORAGE = 0x22;
    public static final int NODE_ALARM = 0x24;
    public static final int NODE_AI = 0x2A;
}
