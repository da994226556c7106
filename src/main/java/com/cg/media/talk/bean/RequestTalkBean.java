/*
 * Holds a talk request and packs it into bytes: the task header comes first, then the stream
 * control info. The server node GUID is carried alongside for callers but is not part of the
 * serialized bytes. getStructSize reports the length that serialize produces.
 */
package com.cg.media.talk.bean;

import com.zalvoto.f_tvt_base.bean.nvms.NetProtocolDefine_ForNVMS;
import com.zalvoto.f_tvt_db.bean.GUID;
import com.zalvoto.f_tvt_net.socket.bean.CMDTaskExtend;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class RequestTalkBean {
    NetProtocolDefine_ForNVMS.NET_STREAM_CTRL_INFO iStreamInfo;
    CMDTaskExtend iTask;
    GUID serverNodeGuid;

    public GUID getServerNodeGuid() {
        return serverNodeGuid;
    }

    /**
     * Adds the same two lengths that serialize passes to write, so it equals the length of any
     * result that serialize returns without throwing.
     */
    public int getStructSize() {
        return NetProtocolDefine_ForNVMS.ECMS_PACKCMD_EXTEND_TASK.GetStructSize() + 0
                + NetProtocolDefine_ForNVMS.NET_STREAM_CTRL_INFO.GetStructSize();
    }

    public NetProtocolDefine_ForNVMS.NET_STREAM_CTRL_INFO getiStreamInfo() {
        return iStreamInfo;
    }

    public CMDTaskExtend getiTask() {
        return iTask;
    }

    /**
     * The task bytes are cut to ECMS_PACKCMD_EXTEND_TASK.GetStructSize(). A shorter task array
     * throws IndexOutOfBoundsException, and an unset iTask or iStreamInfo throws
     * NullPointerException.
     */
    public byte[] serialize() throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        //写task
        dos.write(iTask.serialize(), 0, NetProtocolDefine_ForNVMS.ECMS_PACKCMD_EXTEND_TASK.GetStructSize());
        //写stream
        dos.write(iStreamInfo.serialize(), 0, NetProtocolDefine_ForNVMS.NET_STREAM_CTRL_INFO.GetStructSize());
        byte[] dataBd = baos.toByteArray();
        dos.close();
        baos.close();
        return dataBd;
    }

    public void setServerNodeGuid(GUID serverNodeGuid) {
        this.serverNodeGuid = serverNodeGuid;
    }

    public void setiStreamInfo(NetProtocolDefine_ForNVMS.NET_STREAM_CTRL_INFO iStreamInfo) {
        this.iStreamInfo = iStreamInfo;
    }

    public void setiTask(CMDTaskExtend iTask) {
        this.iTask = iTask;
    }
}
