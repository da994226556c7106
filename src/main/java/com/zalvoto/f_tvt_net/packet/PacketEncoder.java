/*
 * Wraps a caller's payload into binary frames for sending, with the layout chosen by server type
 * and command. encodePacket is the entry point: it prefixes a DataHeader and a CMDHeader through
 * buildPacket or encodeAi. For most routes it then wraps that whole frame again in encodeThrough,
 * which adds an outer header plus a CMDExtend carrying source and destination GUIDs. All headers
 * draw their command ids from the shared cmdSequence counter. encodeThrough reads
 * NetConfig.sourceId, so that field has to be set before routed packets are built.
 */
package com.zalvoto.f_tvt_net.packet;

import com.zalvoto.f_tvt_db.bean.GUID;
import com.zalvoto.f_tvt_log.Logger;
import com.zalvoto.f_tvt_net.protocol.CommandType;
import com.zalvoto.f_tvt_net.protocol.ServerType;
import com.zalvoto.f_tvt_net.socket.bean.AICMDHeader;
import com.zalvoto.f_tvt_net.socket.bean.CMDExtend;
import com.zalvoto.f_tvt_net.socket.bean.CMDHeader;
import com.zalvoto.f_tvt_net.socket.bean.CMDTaskExtend;
import com.zalvoto.f_tvt_net.socket.bean.DataHeader;
import com.zalvoto.f_tvt_net.socket.bean.DeviceTypeInfo;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Builds binary packets (header + extend + payload) for sending.
 */
public class PacketEncoder {
    /**
     * Shared by every packet this class builds; it starts at 0x100, so the first id handed out is
     * 0x101.
     */
    private static int cmdSequence = 0x100;

    private static int nextCmdId() {
        cmdSequence++;
        // When the increment wraps past Integer.MAX_VALUE to a negative value, the below-0x100
        // test resets the counter, so ids stay at or above 0x100.
        if (cmdSequence > Math.pow(2, 32) - 1 || cmdSequence < 0x100) {
            cmdSequence = 0x100;
        }

        return cmdSequence;
    }

    private static byte[] encodeAlarm(byte[] bMsg, int HeadFlag, ServerType serverType,
            CommandType commandType) {
        // Alarm, auth, storage and media-transfer framing all share buildPacket's layout.
        return buildPacket(bMsg, HeadFlag, serverType, commandType);
    }

    private static byte[] encodeAuth(byte[] bMsg, int HeadFlag, ServerType serverType,
            CommandType commandType) {
        return buildPacket(bMsg, HeadFlag, serverType, commandType);
    }

    private static byte[] buildPacket(byte[] bMsg, int HeadFlag, ServerType serverType,
            CommandType commandType) {
        CMDHeader cmdheader = new CMDHeader();
        cmdheader.byExtendInfo = (byte) commandType.getExtend();
        cmdheader.byHasReply = 0x01;
        cmdheader.dwCmdID = nextCmdId();
        cmdheader.dwCmdType = commandType.getCode();
        // For these playback commands, dwDataLen leaves the size of a CMDTaskExtend out of bMsg's
        // length. For event search it leaves out the size of a CMDExtend instead. In both cases
        // iLen below still counts all of bMsg.
        if (commandType == CommandType.REQUEST_REC_DATA_PLAY
                || commandType == CommandType.REQUEST_REC_DATA_STOP
                || commandType == CommandType.REQUEST_REC_INDEX
                || commandType == CommandType.KEY_FRAME_FORWARD
                || commandType == CommandType.REQUEST_REC_REWIND) {
            cmdheader.dwDataLen = bMsg.length - new CMDTaskExtend().getStructSize();
        } else if (commandType == CommandType.REQUEST_REC_EVENT_SEARCH_TRANSFER) {
            cmdheader.dwDataLen = bMsg.length - new CMDExtend().getStructSize();
        } else {
            cmdheader.dwDataLen = bMsg.length;
        }
        cmdheader.cmdProtocolVer = 7;

        DataHeader header = new DataHeader();
        header.headFlag = HeadFlag;
        // iLen counts the command header and the payload but not the DataHeader itself.
        header.iLen = cmdheader.getStructSize() + bMsg.length;
        DataOutputStream dss = null;
        ByteArrayOutputStream os = null;
        try {
            os = new ByteArrayOutputStream();
            dss = new DataOutputStream(os);
            // Write order defines the wire layout: DataHeader, CMDHeader, then payload, each
            // struct written at exactly its getStructSize length.
            dss.write(header.serialize(), 0, header.getStructSize());
            dss.write(cmdheader.serialize(), 0, cmdheader.getStructSize());
            dss.write(bMsg, 0, bMsg.length);

            byte data[] = os.toByteArray();
            if (dss != null)
                dss.close();
            if (os != null)
                os.close();
            return data;
        } catch (IOException e) {
            Logger.error("EncodeSendPacket error-->" + e.toString());
            // On a write failure the payload comes back unframed, with only a logged error.
            return bMsg;
        }
    }

    private static byte[] encodeStorage(byte[] bMsg, int HeadFlag, ServerType serverType,
            CommandType commandType) {
        return buildPacket(bMsg, HeadFlag, serverType, commandType);
    }

    private static byte[] encodeMediaTransfer(byte[] bMsg, int HeadFlag, ServerType serverType,
            CommandType commandType) {
        return buildPacket(bMsg, HeadFlag, serverType, commandType);
    }

    /**
     * Returns an empty array for a null payload and null for a server type outside the five listed
     * below. Routes that wrap an inner frame call nextCmdId twice, so the inner frame gets the
     * lower id and the routed frame gets the next one.
     */
    public static byte[] encodePacket(byte[] bMsg, int HeadFlag,
            ServerType serverType, CommandType commandType, GUID destID) {
        if (bMsg == null) {
            return new byte[]{};
        }
        // These are the five server types that get framed; any other type falls through to the
        // null return.
        boolean needSerialized = serverType == ServerType.AUTH
                || serverType == ServerType.MEDIATRANSFER
                || serverType == ServerType.STORAGE
                || serverType == ServerType.ALARM
                || serverType == ServerType.ANALYSIS;
        if (needSerialized) {
            byte[] data;
            // The NONE command sends no header at all: only the first DeviceTypeInfo-sized bytes
            // of bMsg are copied, so bMsg must be at least that long.
            if (commandType.getCode() == CommandType.NONE.getCode()) {
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                DataOutputStream dss = new DataOutputStream(os);
                try {
                    dss.write(bMsg, 0, new DeviceTypeInfo().getStructSize());
                } catch (IOException e) {
                    e.printStackTrace();
                }

                data = os.toByteArray();
                return data;
            } else {
                if (serverType == ServerType.AUTH) {
                    // LOGIN and READY go to the auth server directly as a single frame; every
                    // other auth command is routed to destID in a THROUGH wrapper.
                    if (commandType.getCode() == CommandType.LOGIN.getCode()
                            || commandType.getCode() == CommandType.READY.getCode()) {
                        data = encodeAuth(bMsg, HeadFlag, serverType, commandType);
                    } else {
                        data = encodeThrough(encodeAuth(bMsg, HeadFlag, serverType, commandType),
                                HeadFlag, destID);
                    }
                    return data;
                } else if (serverType == ServerType.ANALYSIS) {
                    data = encodeThrough(encodeAi(bMsg, HeadFlag, serverType, commandType),
                            HeadFlag, destID);
                    return data;
                } else if (serverType == ServerType.STORAGE) {
                    data = encodeThrough(encodeStorage(bMsg, HeadFlag, serverType, commandType),
                            HeadFlag, destID);
                    return data;
                } else if (serverType == ServerType.MEDIATRANSFER) {
                    // Talkback stream data gets no inner command header; the raw payload goes
                    // straight into the THROUGH wrapper.
                    if (commandType.getCode() == CommandType.TALKBACK_STREAM.getCode()) {
                        data = encodeThrough(bMsg, HeadFlag, destID);
                    } else {
                        data = encodeThrough(
                                encodeMediaTransfer(bMsg, HeadFlag, serverType, commandType),
                                HeadFlag, destID);
                    }
                    return data;
                } else if (serverType == ServerType.ALARM) {
                    data = encodeThrough(encodeAlarm(bMsg, HeadFlag, serverType, commandType),
                            HeadFlag, destID);
                    return data;
                }
            }
        }
        return null;

    }

    /**
     * Builds the outer routed frame. It writes a THROUGH command header whose dwDataLen is the
     * whole inner frame, then a CMDExtend with direction 0x02, NetConfig.sourceId, destID and a
     * fresh random link GUID, then the inner bytes. iLen here adds the extend size, so a 100-byte
     * inner frame gives iLen = command header size + extend size + 100.
     */
    private static byte[] encodeThrough(byte[] bMsg, int HeadFlag, GUID destID) {
        CMDHeader cmdheader = new CMDHeader();
        cmdheader.byExtendInfo = (byte) CommandType.THROUGH.getExtend();
        cmdheader.byHasReply = 0x01;
        cmdheader.dwCmdID = nextCmdId();
        cmdheader.dwCmdType = CommandType.THROUGH.getCode();
        cmdheader.dwDataLen = bMsg.length;
        cmdheader.cmdProtocolVer = 7;

        CMDExtend cmdExtend = new CMDExtend();
        cmdExtend.byDirect = 0x02;
        cmdExtend.sourceID = NetConfig.sourceId;
        cmdExtend.destID = destID;
        cmdExtend.guidLink = GUID.GetRandomGUID();

        DataHeader header = new DataHeader();
        header.headFlag = HeadFlag;
        header.iLen = cmdheader.getStructSize() + bMsg.length + cmdExtend.getStructSize();
        DataOutputStream dss = null;
        ByteArrayOutputStream os = null;
        try {
            os = new ByteArrayOutputStream();
            dss = new DataOutputStream(os);
            dss.write(header.serialize(), 0, header.getStructSize());
            dss.write(cmdheader.serialize(), 0, cmdheader.getStructSize());
            dss.write(cmdExtend.serialize(), 0, cmdExtend.getStructSize());
            dss.write(bMsg, 0, bMsg.length);

            byte data[] = os.toByteArray();
            if (dss != null)
                dss.close();
            if (os != null)
                os.close();
            return data;
        } catch (IOException e) {
            Logger.error("EncodeSendPacket error-->" + e.toString());
            return bMsg;
        }

    }

    /**
     * Works like buildPacket but inserts an AICMDHeader between the command header and the
     * payload. dwDataLen and iLen both include that header's size. The header carries the
     * command's sub-code, the payload length and a sender id of 0.
     */
    private static byte[] encodeAi(byte[] bMsg, int HeadFlag, ServerType serverType,
            CommandType commandType) {
        AICMDHeader aicmdHeader = new AICMDHeader();

        CMDHeader cmdheader = new CMDHeader();
        cmdheader.byExtendInfo = (byte) commandType.getExtend();
        cmdheader.byHasReply = 0x01;
        cmdheader.dwCmdID = nextCmdId();
        cmdheader.dwCmdType = commandType.getCode();
        cmdheader.dwDataLen = bMsg.length + aicmdHeader.getStructSize();
        cmdheader.cmdProtocolVer = 7;

        DataHeader header = new DataHeader();
        header.headFlag = HeadFlag;
        header.iLen = cmdheader.getStructSize() + bMsg.length + aicmdHeader.getStructSize();
        DataOutputStream dss = null;
        ByteArrayOutputStream os = null;
        try {
            os = new ByteArrayOutputStream();
            dss = new DataOutputStream(os);
            dss.write(header.serialize(), 0, header.getStructSize());
            dss.write(cmdheader.serialize(), 0, cmdheader.getStructSize());
            aicmdHeader.nCmdType = commandType.getSubCode();
            aicmdHeader.nDataLen = bMsg.length;
            aicmdHeader.nSenderId = 0;
            dss.write(aicmdHeader.serialize(), 0, aicmdHeader.getStructSize());
            dss.write(bMsg, 0, bMsg.length);
            Logger.debug("DataUtil", "length = " + os.size() + "   msg: " + os.toByteArray().toString());
            byte[] data = os.toByteArray();

            if (dss != null)
                dss.close();
            if (os != null)
                os.close();
            return data;
        } catch (IOException e) {
            Logger.error("EncodeSendPacket error-->" + e.toString());
            return bMsg;
        }
    }
}
