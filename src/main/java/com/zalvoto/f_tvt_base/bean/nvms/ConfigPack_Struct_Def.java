/*
 * Turns the fixed-size little-endian records of config pack item bodies into Java objects. Each
 * record type pairs a GetStructSize, its exact byte length, with a deserialize that views the
 * source array from an offset for just that many bytes and reads the fields in wire order through
 * the shared wrap and getGuid helpers, so a read can never run past the record's end. Device and
 * channel readers then parse the NUL-trimmed szAppendInfo text with appendValue and appendFlag
 * into capability models. Alarm host, subsystem and zone records share NamedNode's layout and
 * reader, and NetProtocolDefine_ForNVMS reuses wrap and getGuid.
 */
package com.zalvoto.f_tvt_base.bean.nvms;

import com.zalvoto.f_tvt_base.bean.device.TreeNode;
import com.zalvoto.f_tvt_db.bean.GUID;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

/**
 * Records of the config pack (item bodies, see ConfigPack_Data_Item_ID_Def). Every record is
 * little-endian with no padding besides the named reserve fields; text fields are fixed-size,
 * NUL-padded byte arrays (UTF-8), GUIDs are 16 bytes (GUID.serialize). Sizes:
 * <pre>
 * RES_DEVICE_INFO (513)    568: nodeID, ChAreaGUID, int nodeType, name[64], ip[64], int port,
 *                               username[64], userPWD[64], int channelcount, int sensorInNum,
 *                               int alarmOutNum, int UpdateMask, szAppendInfo[256]
 * RES_CHANNEL_INFO (514)   364: nodeID, deviceNodeID, name[64], byte Index, 3 reserved,
 *                               int KeyboardIndex, int UpdateMask, szAppendInfo[256]
 * RES_AREA_INFO (518)       80: nodeID, name[64]
 * RES_SERVER_INFO (519)    284: nodeID, int nodeType, name[64], ip[64], int port, username[64],
 *                               userPWD[64], int UpdateMask
 * BINARY_RELATION (522/524) 32: nodeID, childNodeID
 * RES_ALARMHOST_INFO (532), RES_SUBSYSTEM_INFO (533), RES_ZONE_INFO (534) 80: nodeID, name[64]
 * RES_ALBUM_INFO (563)      96: nodeID, FatherID, name[64]
 * RES_EMAP_FILE_INFO (1025) 20: nodeID, int nodeType (map type id, see MapType)
 * RES_EMAP_HOTSPOT_HOTAREA_INFO (1026) 224: nodeID, childNodeID, resourceNodeID,
 *                               int resourceNodeType, name[64], xPos[32], yPos[32], textColor[16],
 *                               int zoomRate, byte byImageIndex, byReserve[3], zReserve[16],
 *                               int UpdateMask
 * RES_USER_INFO (1281)     148: nodeID, nodeName[64], nodePWD[64], int nodeLevel
 * </pre>
 * szAppendInfo holds "key=value" pairs separated by ';' (see ChannelAppendInfoModel and
 * DeviceAppendInfoModel).
 */
public class ConfigPack_Struct_Def {
    /**
     * Byte length of every 64-byte text field (name, ip, username, userPWD, nodeName, nodePWD);
     * the GetStructSize sums and the fixed array sizes below both depend on it, so changing it
     * shifts every layout that uses it.
     */
    public static final int NAME_LEN = 64;
    /**
     * Byte length of szAppendInfo in device and channel records.
     */
    public static final int APPEND_INFO_LEN = 256;

    /**
     * Position is set to offset and the limit to offset+size, so reading past the record throws
     * BufferUnderflowException, and an offset+size beyond data.length makes wrap throw
     * IndexOutOfBoundsException before anything is read.
     */
    static ByteBuffer wrap(byte[] data, int offset, int size) {
        return ByteBuffer.wrap(data, offset, size).order(ByteOrder.LITTLE_ENDIAN);
    }

    /**
     * Copies the next GUID.GetStructSize() bytes from the buffer's current position into a new
     * array and advances the position, so consecutive calls read consecutive GUIDs.
     */
    static GUID getGuid(ByteBuffer buffer) {
        byte[] bytes = new byte[GUID.GetStructSize()];
        buffer.get(bytes);
        return GUID.deserialize(bytes, 0);
    }

    /**
     * Parses "key=value;key=value" text into its value for key, or null.
     */
    static String appendValue(String appendInfo, String key) {
        // Null text has no keys, so appendValue returns null and appendFlag returns false for it.
        if (appendInfo == null) {
            return null;
        }
        // Pairs are checked in order and the first matching key wins, e.g. "talk=1;talk=0" gives
        // "1"; empty pairs from ";;" contain no '=' and are passed over.
        for (String pair : appendInfo.split(";")) {
            int eq = pair.indexOf('=');
            // eq > 0 skips pairs without '=' and pairs with an empty key such as "=1"; keys are
            // trimmed and compared with case kept, and only the first '=' splits, so "a=b=c"
            // yields "b=c" for key "a".
            if (eq > 0 && pair.substring(0, eq).trim().equals(key)) {
                // The value is trimmed too, so "ptz = 1 " gives "1", while "ptz=" gives the empty
                // string rather than null.
                return pair.substring(eq + 1).trim();
            }
        }
        return null;
    }

    /**
     * True only for the exact value "1" after trimming; "0", "true", "01", a missing key or null
     * text all give false.
     */
    static boolean appendFlag(String appendInfo, String key) {
        return "1".equals(appendValue(appendInfo, key));
    }

    public static class RES_DEVICE_INFO extends TreeNode {
        public GUID nodeID = new GUID();
        public GUID ChAreaGUID = new GUID();
        public int nodeType;
        public byte[] name = new byte[NAME_LEN];
        public byte[] ip = new byte[NAME_LEN];
        public int port;
        public byte[] username = new byte[NAME_LEN];
        public byte[] userPWD = new byte[NAME_LEN];
        public int channelcount;
        public int sensorInNum;
        public int alarmOutNum;
        public int UpdateMask;
        public byte[] szAppendInfo = new byte[APPEND_INFO_LEN];
        /**
         * Filled by deserialize from szAppendInfo; it is not part of the 568 wire bytes.
         */
        public DeviceAppendInfoModel mDeviceAppendInfoModel = new DeviceAppendInfoModel();

        public static int GetStructSize() {
            // 16+16+4+64+64+4+64+64+16+256 = 568: two GUIDs, nodeType, name, ip, port, username,
            // userPWD, the four ints channelcount, sensorInNum, alarmOutNum and UpdateMask, then
            // the append text.
            return 16 + 16 + 4 + NAME_LEN + NAME_LEN + 4 + NAME_LEN + NAME_LEN + 4 * 4 + APPEND_INFO_LEN;
        }

        /**
         * Each buffer.get(array) copies exactly that array's length, so name, ip, username and
         * userPWD consume 64 bytes each and szAppendInfo 256; the arrays must keep their declared
         * sizes for the offsets to hold.
         */
        public static RES_DEVICE_INFO deserialize(byte[] data, int offset) {
            ByteBuffer buffer = wrap(data, offset, GetStructSize());
            RES_DEVICE_INFO info = new RES_DEVICE_INFO();
            info.nodeID = getGuid(buffer);
            info.ChAreaGUID = getGuid(buffer);
            info.nodeType = buffer.getInt();
            buffer.get(info.name);
            buffer.get(info.ip);
            info.port = buffer.getInt();
            buffer.get(info.username);
            buffer.get(info.userPWD);
            info.channelcount = buffer.getInt();
            info.sensorInNum = buffer.getInt();
            info.alarmOutNum = buffer.getInt();
            info.UpdateMask = buffer.getInt();
            buffer.get(info.szAppendInfo);
            // new String decodes with the default charset, and trim strips the NUL padding because
            // it drops every char up to U+0020 at both ends; this must run after szAppendInfo is
            // read, otherwise the flags would come from an empty array.
            info.mDeviceAppendInfoModel.build(new String(info.szAppendInfo).trim());
            return info;
        }

        @Override
        public String toString() {
            return "RES_DEVICE_INFO{nodeID=" + nodeID + ", name=" + new String(name).trim()
                    + ", nodeType=" + nodeType + ", channelcount=" + channelcount + '}';
        }

        /**
         * Device capabilities from szAppendInfo: talk=1 means the device supports two-way talk.
         */
        public static class DeviceAppendInfoModel {
            public boolean funChlTalk;

            public void build(String appendInfo) {
                // Recomputes funChlTalk from the text, so calling build again overwrites the
                // earlier result.
                funChlTalk = appendFlag(appendInfo, "talk");
            }
        }
    }

    public static class RES_CHANNEL_INFO extends TreeNode implements Cloneable {
        public GUID nodeID = new GUID();
        public GUID deviceNodeID = new GUID();
        public byte[] name = new byte[NAME_LEN];
        /** channel number on its device, used in stream and PTZ requests */
        public byte Index;
        public int KeyboardIndex;
        public int UpdateMask;
        public byte[] szAppendInfo = new byte[APPEND_INFO_LEN];
        /** local running number given by ConfigPack, not on the wire */
        public int channelIndex;
        public ChannelAppendInfoModel channelAppendInfoModel = new ChannelAppendInfoModel();

        public static int GetStructSize() {
            // 16+16+64+12+256 = 364, where 12 covers Index, its 3 reserved bytes, KeyboardIndex
            // and UpdateMask.
            return 16 + 16 + NAME_LEN + 4 * 3 + APPEND_INFO_LEN;
        }

        public static RES_CHANNEL_INFO deserialize(byte[] data, int offset) {
            ByteBuffer buffer = wrap(data, offset, GetStructSize());
            RES_CHANNEL_INFO info = new RES_CHANNEL_INFO();
            info.nodeID = getGuid(buffer);
            info.deviceNodeID = getGuid(buffer);
            buffer.get(info.name);
            // Index is a signed byte, so channel numbers 128..255 read back as negative values.
            info.Index = buffer.get();
            // Skips the 3 reserved bytes after Index, which sits at offset 96, so KeyboardIndex is
            // read from offset 100.
            buffer.position(buffer.position() + 3);
            info.KeyboardIndex = buffer.getInt();
            info.UpdateMask = buffer.getInt();
            buffer.get(info.szAppendInfo);
            // The model is built once here from the raw bytes; editing szAppendInfo later does not
            // rebuild it.
            info.channelAppendInfoModel.build(new String(info.szAppendInfo).trim());
            return info;
        }

        /**
         * Shallow copy: tree-node fields set on the copy do not reach the cached record.
         */
        @Override
        public RES_CHANNEL_INFO clone() {
            // Object.clone copies field values only, so the GUIDs, the byte arrays and
            // channelAppendInfoModel stay shared, and changing their contents through either
            // object changes both.
            try {
                return (RES_CHANNEL_INFO) super.clone();
            } catch (CloneNotSupportedException e) {
                // Cannot happen while the class implements Cloneable; rethrown unchecked so
                // callers need no throws clause.
                throw new AssertionError(e);
            }
        }

        @Override
        public String toString() {
            return "RES_CHANNEL_INFO{nodeID=" + nodeID + ", name=" + new String(name).trim()
                    + ", Index=" + Index + ", channelIndex=" + channelIndex + '}';
        }

        /**
         * Channel capabilities from szAppendInfo, e.g. "talk=1;fisheye=0;audio=1;ptz=1;ptzctrl=1;
         * streams=1,2". Flags are 1 or 0; streams lists the stream ids the channel offers.
         * streamtype is the stream chosen by the user (0 = choose main/sub automatically).
         */
        public static class ChannelAppendInfoModel {
            public boolean funChlTalk;
            public boolean funcFisheye;
            public boolean funAudio;
            public boolean funcPTZ;
            public boolean canPTZOperation;
            /**
             * build never touches this field, so a value set by the caller survives later builds;
             * it is 0 until set.
             */
            public int streamtype;
            public ArrayList<StreamInfo> streamInfos = new ArrayList<>();

            /**
             * Sets every flag from its key and then swaps in a newly built stream list, so
             * repeated builds never accumulate entries and anyone holding the old list keeps its
             * old contents.
             */
            public void build(String appendInfo) {
                funChlTalk = appendFlag(appendInfo, "talk");
                funcFisheye = appendFlag(appendInfo, "fisheye");
                funAudio = appendFlag(appendInfo, "audio");
                funcPTZ = appendFlag(appendInfo, "ptz");
                canPTZOperation = appendFlag(appendInfo, "ptzctrl");
                ArrayList<StreamInfo> list = new ArrayList<>();
                String streams = appendValue(appendInfo, "streams");
                if (streams != null) {
                    // Example: "streams=1, 2,,3" yields ids "1", "2" and "3", since each id is
                    // trimmed and blank entries are skipped; without a streams key the list ends
                    // up empty.
                    for (String id : streams.split(",")) {
                        if (id.trim().length() > 0) {
                            StreamInfo streamInfo = new StreamInfo();
                            streamInfo.id = id.trim();
                            list.add(streamInfo);
                        }
                    }
                }
                streamInfos = list;
            }
        }
    }

    public static class RES_AREA_INFO extends TreeNode {
        public GUID nodeID = new GUID();
        public byte[] name = new byte[NAME_LEN];

        public static int GetStructSize() {
            // 16+64 = 80.
            return 16 + NAME_LEN;
        }

        public static RES_AREA_INFO deserialize(byte[] data, int offset) {
            ByteBuffer buffer = wrap(data, offset, GetStructSize());
            RES_AREA_INFO info = new RES_AREA_INFO();
            info.nodeID = getGuid(buffer);
            buffer.get(info.name);
            return info;
        }

        @Override
        public String toString() {
            return "RES_AREA_INFO{nodeID=" + nodeID + ", name=" + new String(name).trim() + '}';
        }
    }

    /**
     * Unlike device, channel and area records this is not a TreeNode.
     */
    public static class RES_SERVER_INFO {
        public GUID nodeID = new GUID();
        public int nodeType;
        public byte[] name = new byte[NAME_LEN];
        public byte[] ip = new byte[NAME_LEN];
        public int port;
        public byte[] username = new byte[NAME_LEN];
        public byte[] userPWD = new byte[NAME_LEN];
        public int UpdateMask;

        public static int GetStructSize() {
            // 16+4+64+64+4+64+64+4 = 284.
            return 16 + 4 + NAME_LEN + NAME_LEN + 4 + NAME_LEN + NAME_LEN + 4;
        }

        public static RES_SERVER_INFO deserialize(byte[] data, int offset) {
            ByteBuffer buffer = wrap(data, offset, GetStructSize());
            RES_SERVER_INFO info = new RES_SERVER_INFO();
            info.nodeID = getGuid(buffer);
            info.nodeType = buffer.getInt();
            buffer.get(info.name);
            buffer.get(info.ip);
            info.port = buffer.getInt();
            buffer.get(info.username);
            buffer.get(info.userPWD);
            info.UpdateMask = buffer.getInt();
            return info;
        }

        @Override
        public String toString() {
            return "RES_SERVER_INFO{nodeID=" + nodeID + ", nodeType=" + nodeType + ", name="
                    + new String(name).trim() + ", ip=" + new String(ip).trim() + ", port=" + port + '}';
        }
    }

    public static class BINARY_RELATION {
        public GUID nodeID = new GUID();
        public GUID childNodeID = new GUID();

        public static int GetStructSize() {
            // Two GUIDs back to back, 16+16 = 32, with no other fields.
            return 32;
        }

        public static BINARY_RELATION deserialize(byte[] data, int offset) {
            ByteBuffer buffer = wrap(data, offset, GetStructSize());
            BINARY_RELATION relation = new BINARY_RELATION();
            relation.nodeID = getGuid(buffer);
            relation.childNodeID = getGuid(buffer);
            return relation;
        }
    }

    public static class RES_ALBUM_INFO {
        public GUID nodeID = new GUID();
        public GUID FatherID = new GUID();
        public byte[] name = new byte[NAME_LEN];

        public static int GetStructSize() {
            // 16+16+64 = 96: the record's GUID, FatherID, then the name.
            return 16 + 16 + NAME_LEN;
        }

        public static RES_ALBUM_INFO deserialize(byte[] data, int offset) {
            ByteBuffer buffer = wrap(data, offset, GetStructSize());
            RES_ALBUM_INFO info = new RES_ALBUM_INFO();
            info.nodeID = getGuid(buffer);
            info.FatherID = getGuid(buffer);
            buffer.get(info.name);
            return info;
        }

        @Override
        public String toString() {
            return "RES_ALBUM_INFO{nodeID=" + nodeID + ", FatherID=" + FatherID + ", name="
                    + new String(name).trim() + '}';
        }
    }

    /**
     * Common layout of alarm host, subsystem and zone records: nodeID, name[64].
     */
    static class NamedNode {
        public GUID nodeID = new GUID();
        public byte[] name = new byte[NAME_LEN];

        /**
         * Static, so RES_ALARMHOST_INFO.GetStructSize() and the other two subclasses resolve here
         * and all report 80.
         */
        public static int GetStructSize() {
            return 16 + NAME_LEN;
        }

        /**
         * Fills this object's own fields in place instead of creating a new one; the subclasses
         * call it on a fresh instance.
         */
        void read(byte[] data, int offset) {
            ByteBuffer buffer = wrap(data, offset, GetStructSize());
            nodeID = getGuid(buffer);
            buffer.get(name);
        }

        @Override
        public String toString() {
            // getClass().getSimpleName() makes each subclass print its own type, e.g.
            // RES_ZONE_INFO{nodeID=..., name=...}.
            return getClass().getSimpleName() + "{nodeID=" + nodeID + ", name=" + new String(name).trim() + '}';
        }
    }

    public static class RES_ALARMHOST_INFO extends NamedNode {
        /**
         * An instance method, unlike the static readers above: it needs an existing object to be
         * called on, returns a new filled object and leaves the receiver unchanged; the subsystem
         * and zone readers follow the same pattern.
         */
        public RES_ALARMHOST_INFO deserialize(byte[] data, int offset) {
            RES_ALARMHOST_INFO info = new RES_ALARMHOST_INFO();
            info.read(data, offset);
            return info;
        }
    }

    public static class RES_SUBSYSTEM_INFO extends NamedNode {
        public RES_SUBSYSTEM_INFO deserialize(byte[] data, int offset) {
            RES_SUBSYSTEM_INFO info = new RES_SUBSYSTEM_INFO();
            info.read(data, offset);
            return info;
        }
    }

    public static class RES_ZONE_INFO extends NamedNode {
        public RES_ZONE_INFO deserialize(byte[] data, int offset) {
            RES_ZONE_INFO info = new RES_ZONE_INFO();
            info.read(data, offset);
            return info;
        }
    }

    public static class RES_EMAP_FILE_INFO {
        public GUID nodeID = new GUID();
        /** map type id (MapType.getId()) */
        public int nodeType;

        public static int GetStructSize() {
            // 16+4 = 20: the GUID then the map type id.
            return 16 + 4;
        }

        public static RES_EMAP_FILE_INFO deserialize(byte[] data, int offset) {
            ByteBuffer buffer = wrap(data, offset, GetStructSize());
            RES_EMAP_FILE_INFO info = new RES_EMAP_FILE_INFO();
            info.nodeID = getGuid(buffer);
            info.nodeType = buffer.getInt();
            return info;
        }

        @Override
        public String toString() {
            return "RES_EMAP_FILE_INFO{nodeID=" + nodeID + ", nodeType=" + nodeType + '}';
        }
    }

    public static class RES_EMAP_HOTSPOT_HOTAREA_INFO {
        public GUID nodeID = new GUID();
        public GUID childNodeID = new GUID();
        public GUID resourceNodeID = new GUID();
        public int resourceNodeType;
        public byte[] name = new byte[NAME_LEN];
        /** coordinates as decimal text */
        public byte[] xPos = new byte[32];
        public byte[] yPos = new byte[32];
        public byte[] textColor = new byte[16];
        public int zoomRate;
        public byte byImageIndex;
        public byte[] byReserve = new byte[3];
        public byte[] zReserve = new byte[16];
        public int UpdateMask;
        /** map type of the map file holding this item, set by ConfigPack, not on the wire */
        public int parentNodeMapType = -1;

        public static int GetStructSize() {
            // 48 for three GUIDs, then 4+64+32+32+16+4+1+3+16+4, giving 224.
            return 16 * 3 + 4 + NAME_LEN + 32 + 32 + 16 + 4 + 1 + 3 + 16 + 4;
        }

        /**
         * Reads every field in wire order, the reserve arrays included, so UpdateMask is taken
         * from offset 220, the last 4 bytes.
         */
        public static RES_EMAP_HOTSPOT_HOTAREA_INFO deserialize(byte[] data, int offset) {
            ByteBuffer buffer = wrap(data, offset, GetStructSize());
            RES_EMAP_HOTSPOT_HOTAREA_INFO info = new RES_EMAP_HOTSPOT_HOTAREA_INFO();
            info.nodeID = getGuid(buffer);
            info.childNodeID = getGuid(buffer);
            info.resourceNodeID = getGuid(buffer);
            info.resourceNodeType = buffer.getInt();
            buffer.get(info.name);
            buffer.get(info.xPos);
            buffer.get(info.yPos);
            buffer.get(info.textColor);
            info.zoomRate = buffer.getInt();
            // byImageIndex is a raw signed byte; the 3 byReserve bytes after it are copied into
            // the object rather than skipped.
            info.byImageIndex = buffer.get();
            buffer.get(info.byReserve);
            buffer.get(info.zReserve);
            info.UpdateMask = buffer.getInt();
            return info;
        }
    }

    public static class RES_USER_INFO {
        public GUID nodeID = new GUID();
        public byte[] nodeName = new byte[NAME_LEN];
        public byte[] nodePWD = new byte[NAME_LEN];
        public int nodeLevel;

        public static int GetStructSize() {
            // 16+64+64+4 = 148.
            return 16 + NAME_LEN + NAME_LEN + 4;
        }

        public static RES_USER_INFO deserialize(byte[] data, int offset) {
            ByteBuffer buffer = wrap(data, offset, GetStructSize());
            RES_USER_INFO info = new RES_USER_INFO();
            info.nodeID = getGuid(buffer);
            buffer.get(info.nodeName);
            buffer.get(info.nodePWD);
            info.nodeLevel = buffer.getInt();
            return info;
        }

        @Override
        public String toString() {
            // Prints nodeName and nodeLevel; nodePWD is left out.
            return "RES_USER_INFO{nodeID=" + nodeID + ", nodeName=" + new String(nodeName).trim()
                    + ", nodeLevel=" + nodeLevel + '}';
        }
    }
}
