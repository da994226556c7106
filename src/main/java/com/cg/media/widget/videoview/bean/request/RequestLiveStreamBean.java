/*
 * Builds the byte payload for a live stream request: the command task header followed by the
 * stream control record, each cut to its fixed struct size. Both setters must be called before
 * serialize, because it dereferences both fields and a null one throws NullPointerException.
 */
package com.cg.media.widget.videoview.bean.request;

import com.zalvoto.f_tvt_base.bean.nvms.NetProtocolDefine_ForNVMS;
import com.zalvoto.f_tvt_net.socket.bean.CMDTaskExtend;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Class description：实时播放请求
 */
public class RequestLiveStreamBean {
    CMDTaskExtend taskExtend;
    NetProtocolDefine_ForNVMS.NET_STREAM_CTRL_INFO streamCtrlInfo;

    public RequestLiveStreamBean() {
    }

    public CMDTaskExtend getTaskExtend() {
        return taskExtend;
    }

    /**
     * 序列化
     */
    public byte[] serialize() throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        dos.write(taskExtend.serialize(), 0, CMDTaskExtend.GetStructSize());
        dos.write(streamCtrlInfo.serialize(), 0, NetProtocolDefine_ForNVMS.NET_STREAM_CTRL_INFO.GetStructSize());
        // DataOutputStream writes straight through to baos, so taking the bytes before close loses
        // nothing.
        byte[] buf = baos.toByteArray();
        dos.close();
        baos.close();
        return buf;
    }

    public void setTaskExtend(CMDTaskExtend taskExtend) {
        this.taskExtend = taskExtend;
    }

    public void setStreamCtrlInfo(NetProtocolDefine_ForNVMS.NET_STREAM_CTRL_INFO streamCtrlInfo) {
        this.streamCtrlInfo = streamCtrlInfo;
    }
}
