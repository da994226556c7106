package com.zalvoto.f_tvt_base.bean.nvms;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Constants and small records of the platform protocol.
 */
public class NVMS_Define {
    /** stream head flag of talk / stream packets ("ST" little-endian) */
    public static final int STREAMHEADERFLAG = 0x5453;
    /** video encode types of the frame extension, four-character codes read little-endian */
    public static final int FOURCC_H264 = 0x34363248;
    public static final int FOURCC_H265 = 0x35363248;
    public static final int FOURCC_HEVC = 0x43564548;

    private static final AtomicInteger CMD_ID = new AtomicInteger(0x100);

    /**
     * Next command id, counting up from 0x100.
     */
    public static int createCmdID() {
        return CMD_ID.getAndIncrement();
    }

    /**
     * Tells whether the dotted address parts (at least the first two) name a private or loopback
     * IPv4 network: 10/8, 172.16/12, 192.168/16, 127/8. Non-numeric parts throw
     * NumberFormatException.
     */
    public static boolean internalIp(String[] ip) {
        if (ip == null || ip.length < 2) {
            return false;
        }
        int b0 = Integer.parseInt(ip[0].trim());
        int b1 = Integer.parseInt(ip[1].trim());
        return b0 == 10 || b0 == 127 || (b0 == 172 && b1 >= 16 && b1 <= 31) || (b0 == 192 && b1 == 168);
    }

    /**
     * One record of a record search reply, 84 bytes: NODE_ID nodeID (68), int type (event type
     * bits), int dwStartTime, int dwEndTime (seconds since 1970), int dwDataLen.
     */
    public static class RECORD_EVENT_LOG {
        public NetProtocolDefine_ForNVMS.NODE_ID nodeID = new NetProtocolDefine_ForNVMS.NODE_ID();
        public int type;
        public int dwStartTime;
        public int dwEndTime;
        public int dwDataLen;

        public static int GetStructSize() {
            return NetProtocolDefine_ForNVMS.NODE_ID.GetStructSize() + 16;
        }

        public static RECORD_EVENT_LOG deserialize(byte[] data, int offset) {
            ByteBuffer buffer = ByteBuffer.wrap(data, offset, GetStructSize()).order(ByteOrder.LITTLE_ENDIAN);
            RECORD_EVENT_LOG log = new RECORD_EVENT_LOG();
            log.nodeID = NetProtocolDefine_ForNVMS.NODE_ID.read(buffer);
            log.type = buffer.getInt();
            log.dwStartTime = buffer.getInt();
            log.dwEndTime = buffer.getInt();
            log.dwDataLen = buffer.getInt();
            return log;
        }

        public byte[] serialize() throws IOException {
            ByteBuffer buffer = ByteBuffer.allocate(GetStructSize()).order(ByteOrder.LITTLE_ENDIAN);
            nodeID.write(buffer);
            buffer.putInt(type);
            buffer.putInt(dwStartTime);
            buffer.putInt(dwEndTime);
            buffer.putInt(dwDataLen);
            return buffer.array();
        }
    }

    /**
     * State of one record search spread over several storage servers: the channel searched, the
     * servers still to answer (search_count of them) and the records collected so far.
     */
    public static class StorageServer_Data {
        public ConfigPack_Struct_Def.RES_CHANNEL_INFO res_channel_info;
        public List<ConfigPack_Struct_Def.RES_SERVER_INFO> res_server_info_list = new ArrayList<>();
        public List<RECORD_EVENT_LOG> record_event_log_list = new ArrayList<>();
        public int search_count;
    }
}
