/*
 * Encodes and decodes the fixed-size little-endian structs of the platform protocol. Outgoing
 * structs write their fields into a zero-filled buffer of GetStructSize bytes from allocate, so
 * reserved bytes and any unwritten tail go out as zeros; incoming ones view the received array
 * from an offset with ConfigPack_Struct_Def.wrap and read fields in wire order, GUIDs through
 * getGuid and putGuid. Nested parts (ECMS_PACKCMD_EXTEND inside the task extension, NODE_ID inside
 * the stream and record-event structs) offer package-level write and read on a caller's buffer, so
 * the outer struct keeps one running position. GetCmdProcType sorts command types by their top
 * four bits.
 */
package com.zalvoto.f_tvt_base.bean.nvms;

import static com.zalvoto.f_tvt_base.bean.nvms.ConfigPack_Struct_Def.getGuid;
import static com.zalvoto.f_tvt_base.bean.nvms.ConfigPack_Struct_Def.wrap;

import com.zalvoto.f_tvt_base.bean.alarm.FileTime;
import com.zalvoto.f_tvt_db.bean.GUID;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Wire structs of the platform protocol, little-endian, no padding besides the named reserve
 * fields. The framing structs are the same as f_tvt_net's socket beans (DATA_HEAD = DataHeader,
 * ECMS_PACKCMD = CMDHeader, ECMS_PACKCMD_EXTEND(_TASK) = CMDExtend / CMDTaskExtend).
 * <pre>
 * DATA_HEAD                  8: int headFlag (0x31313131), int iLen
 * ECMS_PACKCMD              16: byte byExtendInfo, byte byHasReply, short cmdProtocolVer,
 *                               int dwCmdID, int dwCmdType, int dwDataLen
 * ECMS_PACKCMD_EXTEND       52: byte byDirect, 3 reserved, guidLink, sourceID, destID
 * ECMS_PACKCMD_EXTEND_TASK  72: ECMS_PACKCMD_EXTEND cmdextend, taskguid, int isStart
 * ECMS_LOGIN_SUCCESS_INFO  132: remoteNodeID, int remoteNodeType, strRemoteNodeName[28],
 *                               clientDigest[20], transportEncryptKey[16], nodeID, guidPCSerial,
 *                               sysRSUSerial
 * ECMS_NET_REPLY_RESULT     20: int dwResult, nodeID
 * ECMS_PTZ_PRESET_INFO / ECMS_PTZ_CRUISE_INFO 56: chID, int index, szName[36]
 * ECMS_REPORT_CONFIG_PORT    4: int nConfigPort
 * ECMS_REPORT_SERVER_STATE  20: nodeGuid, byte bState, 3 reserved
 * NODE_CONNECT_STATE        20: nodeID, int nodeConnectState (1 connected, 0 not)
 * NODE_ID                   68: nodeID_GUID, bReserver[52]
 * FILETIME                   8: see FileTime
 * NET_STREAM_CTRL_INFO      80: NODE_ID nodeID, int chNO, int streamType, byte byPlayAudio,
 *                               byReserve[3]
 * NET_PTZ_CTRL_INFO         32: int dwParam, int dwSpeed, chID, int dwSubCmdType, byte chNO,
 *                               3 reserved
 * NET_GET_PTZ_CONFIG_INFO   20: chID, byte chNO, 3 reserved
 * NET_PTZ_3DCTRL_INFO       32: chID, byte chNO, 3 reserved, int dx, int dy, short zoom,
 *                               2 reserved
 * NET_REC_EVENT_CTRL_INFO   72: NODE_ID iNodeID, byte byChannelNum, byte byWithDataLen,
 *                               2 reserved
 * REC_DATA_SEARCH           16: int dwStartTime, int dwEndTime, int uEventTypeMASK,
 *                               byte byChannelCount, 3 reserved
 * REPLY_INDEX_INFO           4: int dwIndexValue
 * PLAY_CONTROL_INFO         12: FILETIME ftFrameTime, int dwSectionTime
 * </pre>
 */
public class NetProtocolDefine_ForNVMS {

    /**
     * ByteBuffer.allocate gives a zero-filled heap buffer; serializers that write fewer bytes than
     * the size rely on this to send the rest as zeros, and array() returns the whole backing array
     * including that tail.
     */
    static ByteBuffer allocate(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    /**
     * Always writes exactly GUID.GetStructSize() bytes, all zeros for a null GUID, otherwise the
     * first 16 bytes of guid.serialize(), so the position moves by 16 either way and the following
     * fields keep their offsets.
     */
    static void putGuid(ByteBuffer buffer, GUID guid) {
        buffer.put(guid == null ? new byte[GUID.GetStructSize()] : guid.serialize(), 0, GUID.GetStructSize());
    }

    /**
     * Kind of a command type: 1 request or push (0x0xxxxxxx), 2 success reply (0x1xxxxxxx),
     * 3 failure reply (0x2xxxxxxx).
     */
    public static int GetCmdProcType(int cmdType) {
        // The unsigned shift keeps only the top four bits: 0x10000005 gives 1+1 = 2, 0x20000005
        // gives 3, 0x00000123 gives 1. Because >>> never yields a negative number, top nibbles
        // 3..F give 4..16.
        return (cmdType >>> 28) + 1;
    }

    public static class DATA_HEAD {
        /**
         * A new DATA_HEAD carries this flag by default; deserialize stores whatever flag arrives
         * and does not compare it with this value.
         */
        public static final int HEADFLAG = 0x31313131;
        public int headFlag = HEADFLAG;
        public int iLen;

        public static int GetStructSize() {
            return 8;
        }

        public byte[] serialize() throws IOException {
            ByteBuffer buffer = allocate(GetStructSize());
            buffer.putInt(headFlag);
            buffer.putInt(iLen);
            return buffer.array();
        }

        public static DATA_HEAD deserialize(byte[] data, int offset) {
            ByteBuffer buffer = wrap(data, offset, GetStructSize());
            DATA_HEAD head = new DATA_HEAD();
            head.headFlag = buffer.getInt();
            head.iLen = buffer.getInt();
            return head;
        }
    }

    public static class ECMS_PACKCMD {
        public byte byExtendInfo;
        public byte byHasReply;
        public short cmdProtocolVer;
        public int dwCmdID;
        public int dwCmdType;
        public int dwDataLen;

        public static int GetStructSize() {
            return 16;
        }

        /**
         * 1+1+2+4+4+4 = 16 bytes in declared order; every byte is written, so nothing here depends
         * on zero fill.
         */
        public byte[] serialize() throws IOException {
            ByteBuffer buffer = allocate(GetStructSize());
            buffer.put(byExtendInfo);
            buffer.put(byHasReply);
            buffer.putShort(cmdProtocolVer);
            buffer.putInt(dwCmdID);
            buffer.putInt(dwCmdType);
            buffer.putInt(dwDataLen);
            return buffer.array();
        }

        public static ECMS_PACKCMD deserialize(byte[] data, int offset) {
            ByteBuffer buffer = wrap(data, offset, GetStructSize());
            ECMS_PACKCMD cmd = new ECMS_PACKCMD();
            cmd.byExtendInfo = buffer.get();
            cmd.byHasReply = buffer.get();
            // cmdProtocolVer is read as a signed short, so values above 0x7FFF come back negative.
            cmd.cmdProtocolVer = buffer.getShort();
            cmd.dwCmdID = buffer.getInt();
            cmd.dwCmdType = buffer.getInt();
            cmd.dwDataLen = buffer.getInt();
            return cmd;
        }
    }

    public static class ECMS_PACKCMD_EXTEND {
        public byte byDirect;
        public GUID guidLink = new GUID();
        public GUID sourceID = new GUID();
        public GUID destID = new GUID();

        public static int GetStructSize() {
            // 4 for byDirect and its 3 reserved bytes, plus three GUIDs of 16, giving 52.
            return 4 + 16 * 3;
        }

        public byte[] serialize() throws IOException {
            ByteBuffer buffer = allocate(GetStructSize());
            write(buffer);
            return buffer.array();
        }

        /**
         * Writes at the buffer's current position, so ECMS_PACKCMD_EXTEND_TASK can lay the
         * extension at the start of its own buffer and continue after it; the 3 reserved bytes are
         * put explicitly because the position must move past them.
         */
        void write(ByteBuffer buffer) {
            buffer.put(byDirect);
            buffer.put(new byte[3]);
            putGuid(buffer, guidLink);
            putGuid(buffer, sourceID);
            putGuid(buffer, destID);
        }

        /**
         * Mirror of write: moves the position over the 3 reserved bytes, then reads the GUIDs, so
         * the buffer must hold 52 bytes from its current position.
         */
        void read(ByteBuffer buffer) {
            byDirect = buffer.get();
            buffer.position(buffer.position() + 3);
            guidLink = getGuid(buffer);
            sourceID = getGuid(buffer);
            destID = getGuid(buffer);
        }

        public static ECMS_PACKCMD_EXTEND deserialize(byte[] data, int offset) {
            ECMS_PACKCMD_EXTEND extend = new ECMS_PACKCMD_EXTEND();
            extend.read(wrap(data, offset, GetStructSize()));
            return extend;
        }
    }

    public static class ECMS_PACKCMD_EXTEND_TASK {
        /**
         * Occupies bytes 0..51; taskguid follows at offset 52 and isStart at offset 68.
         */
        public ECMS_PACKCMD_EXTEND cmdextend = new ECMS_PACKCMD_EXTEND();
        public GUID taskguid = new GUID();
        /** 1 start, 2 stop, 5 control */
        public int isStart;

        public static int GetStructSize() {
            return ECMS_PACKCMD_EXTEND.GetStructSize() + 16 + 4;
        }

        /**
         * Writing through cmdextend.write on the same buffer puts the three parts back to back: 52
         * + 16 + 4 = 72 bytes.
         */
        public byte[] serialize() throws IOException {
            ByteBuffer buffer = allocate(GetStructSize());
            cmdextend.write(buffer);
            putGuid(buffer, taskguid);
            buffer.putInt(isStart);
            return buffer.array();
        }

        public static ECMS_PACKCMD_EXTEND_TASK deserialize(byte[] data, int offset) {
            ByteBuffer buffer = wrap(data, offset, GetStructSize());
            ECMS_PACKCMD_EXTEND_TASK task = new ECMS_PACKCMD_EXTEND_TASK();
            // The read order must match serialize: extension first, then the task GUID, then
            // isStart.
            task.cmdextend.read(buffer);
            task.taskguid = getGuid(buffer);
            task.isStart = buffer.getInt();
            return task;
        }
    }

    public static class ECMS_LOGIN_SUCCESS_INFO {
        /**
         * The GUID fields start null and are set only by deserialize.
         */
        public GUID remoteNodeID;
        public int remoteNodeType;
        public byte[] strRemoteNodeName = new byte[28];
        public byte[] clientDigest = new byte[20];
        public byte[] transportEncryptKey = new byte[16];
        public GUID nodeID;
        public GUID guidPCSerial;
        public GUID sysRSUSerial;

        public static int GetStructSize() {
            // 16+4+28+20+16+48 = 132.
            return 16 + 4 + 28 + 20 + 16 + 16 * 3;
        }

        public static ECMS_LOGIN_SUCCESS_INFO deserialize(byte[] data, int offset) {
            ByteBuffer buffer = wrap(data, offset, GetStructSize());
            ECMS_LOGIN_SUCCESS_INFO info = new ECMS_LOGIN_SUCCESS_INFO();
            info.remoteNodeID = getGuid(buffer);
            info.remoteNodeType = buffer.getInt();
            // The three byte arrays are copied raw at their fixed lengths of 28, 20 and 16 bytes.
            buffer.get(info.strRemoteNodeName);
            buffer.get(info.clientDigest);
            buffer.get(info.transportEncryptKey);
            info.nodeID = getGuid(buffer);
            info.guidPCSerial = getGuid(buffer);
            info.sysRSUSerial = getGuid(buffer);
            return info;
        }
    }

    public static class ECMS_NET_REPLY_RESULT {
        public int dwResult;
        public GUID nodeID;

        public static int GetStructSize() {
            // 4+16 = 20: the result code first, then the GUID.
            return 4 + 16;
        }

        public static ECMS_NET_REPLY_RESULT deserialize(byte[] data, int offset) {
            ByteBuffer buffer = wrap(data, offset, GetStructSize());
            ECMS_NET_REPLY_RESULT result = new ECMS_NET_REPLY_RESULT();
            result.dwResult = buffer.getInt();
            result.nodeID = getGuid(buffer);
            return result;
        }
    }

    public static class ECMS_PTZ_PRESET_INFO {
        public GUID chID;
        public int index;
        public byte[] szName = new byte[36];

        public static int GetStructSize() {
            // 16+4+36 = 56, the same layout ECMS_PTZ_CRUISE_INFO uses.
            return 16 + 4 + 36;
        }

        public static ECMS_PTZ_PRESET_INFO deserialize(byte[] data, int offset) {
            ByteBuffer buffer = wrap(data, offset, GetStructSize());
            ECMS_PTZ_PRESET_INFO info = new ECMS_PTZ_PRESET_INFO();
            info.chID = getGuid(buffer);
            info.index = buffer.getInt();
            // szName is copied as raw bytes; no text decoding happens here.
            buffer.get(info.szName);
            return info;
        }
    }

    public static class ECMS_PTZ_CRUISE_INFO {
        public GUID chID;
        public int index;
        public byte[] szName = new byte[36];

        public static int GetStructSize() {
            return 16 + 4 + 36;
        }

        public static ECMS_PTZ_CRUISE_INFO deserialize(byte[] data, int offset) {
            ByteBuffer buffer = wrap(data, offset, GetStructSize());
            ECMS_PTZ_CRUISE_INFO info = new ECMS_PTZ_CRUISE_INFO();
            info.chID = getGuid(buffer);
            info.index = buffer.getInt();
            buffer.get(info.szName);
            return info;
        }
    }

    public static class ECMS_REPORT_CONFIG_PORT {
        public int nConfigPort;

        public static int GetStructSize() {
            return 4;
        }

        /**
         * Fills this object and returns it, so a read can be chained on a new instance, and a
         * single object can be reused for several reads.
         */
        public ECMS_REPORT_CONFIG_PORT deserialize(byte[] data, int offset) {
            nConfigPort = wrap(data, offset, GetStructSize()).getInt();
            return this;
        }
    }

    public static class ECMS_REPORT_SERVER_STATE {
        public GUID nodeGuid;
        /** 1 online, 0 offline */
        public byte bState;

        public static int GetStructSize() {
            // 16 for the GUID, 1 for bState and 3 reserved, giving 20; deserialize reads the first
            // 17 bytes and leaves the reserved ones unread.
            return 16 + 4;
        }

        public static ECMS_REPORT_SERVER_STATE deserialize(byte[] data, int offset) {
            ByteBuffer buffer = wrap(data, offset, GetStructSize());
            ECMS_REPORT_SERVER_STATE state = new ECMS_REPORT_SERVER_STATE();
            state.nodeGuid = getGuid(buffer);
            state.bState = buffer.get();
            return state;
        }
    }

    public static class NODE_CONNECT_STATE {
        public GUID nodeID;
        /** 1 connected, 0 disconnected */
        public int nodeConnectState;

        /**
         * Returns a new object on every call; nothing is cached.
         */
        public static NODE_CONNECT_STATE getInstance() {
            return new NODE_CONNECT_STATE();
        }

        public static int GetStructSize() {
            return 16 + 4;
        }

        /**
         * Same in-place fill as ECMS_REPORT_CONFIG_PORT: sets this object's fields and returns
         * this.
         */
        public NODE_CONNECT_STATE deserialize(byte[] data, int offset) {
            ByteBuffer buffer = wrap(data, offset, GetStructSize());
            nodeID = getGuid(buffer);
            nodeConnectState = buffer.getInt();
            return this;
        }
    }

    public static class NODE_ID {
        public GUID nodeID_GUID = new GUID();
        public byte[] bReserver = new byte[52];

        public static int GetStructSize() {
            // 16-byte GUID plus 52 reserved bytes = 68.
            return 68;
        }

        /**
         * Appends 68 bytes at the current position only while bReserver keeps its 52 bytes; a
         * longer array would overflow a buffer sized by GetStructSize and a shorter one would
         * shift every later field.
         */
        void write(ByteBuffer buffer) {
            putGuid(buffer, nodeID_GUID);
            buffer.put(bReserver, 0, bReserver.length);
        }

        /**
         * Reads from the buffer's current position and advances it by 68, so it can sit inside
         * larger structs such as RECORD_EVENT_LOG.
         */
        static NODE_ID read(ByteBuffer buffer) {
            NODE_ID id = new NODE_ID();
            id.nodeID_GUID = getGuid(buffer);
            buffer.get(id.bReserver);
            return id;
        }
    }

    public static class FILETIME extends FileTime {
        public static FILETIME deserialize(byte[] data, int offset) {
            // Builds a new FILETIME and hands data and offset to the inherited read.
            FILETIME fileTime = new FILETIME();
            fileTime.read(data, offset);
            return fileTime;
        }
    }

    public static class NET_STREAM_CTRL_INFO {
        public NODE_ID nodeID = new NODE_ID();
        public int chNO;
        public int streamType;
        public byte byPlayAudio;
        public byte[] byReserve = new byte[3];

        public static int GetStructSize() {
            // 68+4+4+1+3 = 80.
            return NODE_ID.GetStructSize() + 4 + 4 + 1 + 3;
        }

        public byte[] serialize() throws IOException {
            ByteBuffer buffer = allocate(GetStructSize());
            nodeID.write(buffer);
            buffer.putInt(chNO);
            buffer.putInt(streamType);
            buffer.put(byPlayAudio);
            // Writes exactly 3 reserve bytes, so byReserve must hold at least 3.
            buffer.put(byReserve, 0, 3);
            return buffer.array();
        }
    }

    public static class NET_PTZ_CTRL_INFO {
        public GUID chID;
        public int chNO;
        public int dwSubCmdType;
        public int dwParam;
        public int dwSpeed;

        public static int GetStructSize() {
            return 32;
        }

        /**
         * Wire order differs from field order: dwParam, dwSpeed, chID, dwSubCmdType, then one byte
         * of chNO; 4+4+16+4+1 = 29 bytes are written and the last 3 stay zero from allocate.
         */
        public byte[] serialize() throws IOException {
            ByteBuffer buffer = allocate(GetStructSize());
            buffer.putInt(dwParam);
            buffer.putInt(dwSpeed);
            putGuid(buffer, chID);
            buffer.putInt(dwSubCmdType);
            // The cast keeps only the low 8 bits of chNO, e.g. 257 goes out as 1.
            buffer.put((byte) chNO);
            return buffer.array();
        }
    }

    public static class NET_GET_PTZ_CONFIG_INFO {
        public GUID chID;
        public int chNO;

        public static int GetStructSize() {
            return 20;
        }

        /**
         * Writes the GUID and the low byte of chNO, 17 bytes; the 3 reserved bytes stay zero.
         */
        public byte[] serialize() throws IOException {
            ByteBuffer buffer = allocate(GetStructSize());
            putGuid(buffer, chID);
            buffer.put((byte) chNO);
            return buffer.array();
        }
    }

    public static class NET_PTZ_3DCTRL_INFO {
        public GUID chID;
        public int chNO;
        /** target point relative to the picture centre, -1000..1000 on each axis */
        public int dx;
        public int dy;
        public short zoom;

        public static int GetStructSize() {
            // 16+4+4+4+4 = 32: GUID, chNO byte with 3 reserved, dx, dy, and zoom padded with 2
            // reserved bytes.
            return 16 + 4 + 4 + 4 + 4;
        }

        public byte[] serialize() throws IOException {
            ByteBuffer buffer = allocate(GetStructSize());
            putGuid(buffer, chID);
            // Only the low 8 bits of chNO are sent; the 3 explicit zero bytes move dx to offset
            // 20.
            buffer.put((byte) chNO);
            buffer.put(new byte[3]);
            buffer.putInt(dx);
            buffer.putInt(dy);
            // zoom fills 2 of its 4 bytes; the last 2 stay zero from allocate.
            buffer.putShort(zoom);
            return buffer.array();
        }

        public static NET_PTZ_3DCTRL_INFO deserialize(byte[] data, int offset) throws IOException {
            ByteBuffer buffer = wrap(data, offset, GetStructSize());
            NET_PTZ_3DCTRL_INFO info = new NET_PTZ_3DCTRL_INFO();
            info.chID = getGuid(buffer);
            // Masked with 0xff so chNO reads back as 0..255 instead of a negative number.
            info.chNO = buffer.get() & 0xff;
            buffer.position(buffer.position() + 3);
            info.dx = buffer.getInt();
            info.dy = buffer.getInt();
            // The 2 bytes after zoom are not read.
            info.zoom = buffer.getShort();
            return info;
        }
    }

    public static class NET_REC_EVENT_CTRL_INFO {
        public NODE_ID iNodeID = new NODE_ID();
        public byte byChannelNum;
        public byte byWithDataLen;

        public static int GetStructSize() {
            // 68 + 4 = 72.
            return NODE_ID.GetStructSize() + 4;
        }

        public byte[] serialize() throws IOException {
            ByteBuffer buffer = allocate(GetStructSize());
            iNodeID.write(buffer);
            // The two bytes land at offsets 68 and 69; the last 2 reserved bytes stay zero.
            buffer.put(byChannelNum);
            buffer.put(byWithDataLen);
            return buffer.array();
        }
    }

    public static class REC_DATA_SEARCH {
        public int dwStartTime;
        public int dwEndTime;
        public int uEventTypeMASK;
        public byte byChannelCount;

        public static int GetStructSize() {
            return 16;
        }

        public byte[] serialize() throws IOException {
            ByteBuffer buffer = allocate(GetStructSize());
            buffer.putInt(dwStartTime);
            buffer.putInt(dwEndTime);
            buffer.putInt(uEventTypeMASK);
            // 13 bytes are written; the 3 reserved bytes after byChannelCount stay zero.
            buffer.put(byChannelCount);
            return buffer.array();
        }

        public static REC_DATA_SEARCH deserialize(byte[] data, int offset) throws IOException {
            ByteBuffer buffer = wrap(data, offset, GetStructSize());
            REC_DATA_SEARCH search = new REC_DATA_SEARCH();
            search.dwStartTime = buffer.getInt();
            search.dwEndTime = buffer.getInt();
            search.uEventTypeMASK = buffer.getInt();
            // byChannelCount is signed, so counts above 127 read back negative; the 3 reserved
            // bytes are not read.
            search.byChannelCount = buffer.get();
            return search;
        }
    }

    public static class REPLY_INDEX_INFO {
        public int dwIndexValue;

        public static int GetStructSize() {
            return 4;
        }

        public byte[] serialize() throws IOException {
            ByteBuffer buffer = allocate(GetStructSize());
            buffer.putInt(dwIndexValue);
            return buffer.array();
        }
    }

    public static class PLAY_CONTROL_INFO {
        public FILETIME ftFrameTime = new FILETIME();
        public int dwSectionTime;

        public static int GetStructSize() {
            // FileTime's own size plus 4 for dwSectionTime.
            return FileTime.GetStructSize() + 4;
        }

        public byte[] serialize() throws IOException {
            ByteBuffer buffer = allocate(GetStructSize());
            // Relies on ftFrameTime.serialize() returning exactly FileTime.GetStructSize() bytes:
            // more would overflow the buffer, fewer would put dwSectionTime at the wrong offset.
            buffer.put(ftFrameTime.serialize());
            buffer.putInt(dwSectionTime);
            return buffer.array();
        }

        public static PLAY_CONTROL_INFO deserialize(byte[] data, int offset) throws IOException {
            PLAY_CONTROL_INFO info = new PLAY_CONTROL_INFO();
            info.ftFrameTime = FILETIME.deserialize(data, offset);
            // The section time is read through its own 4-byte view right after the FileTime bytes,
            // so offset + FileTime.GetStructSize() + 4 must not pass data.length.
            info.dwSectionTime = wrap(data, offset + FileTime.GetStructSize(), 4).getInt();
            return info;
        }
    }
}
