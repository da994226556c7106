/*
 * Builds the payload for a playback stream request by joining three fixed-size records in order:
 * the command task header, the recording search criteria, then the stream control info. All three
 * setters must run before serialize, which dereferences each field. The output is positional, so
 * reordering the writes changes which bytes land where.
 */
package com.cg.media.widget.videoview.bean.request;

import com.cg.media.filter.bean.RecSearchBean;
import com.zalvoto.f_tvt_base.bean.nvms.NetProtocolDefine_ForNVMS;
import com.zalvoto.f_tvt_net.socket.bean.CMDTaskExtend;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class RequestPlaybackStreamBean {
    CMDTaskExtend taskExtend;
    RecSearchBean recSearch;
    NetProtocolDefine_ForNVMS.NET_STREAM_CTRL_INFO streamCtrlInfo;

    public RequestPlaybackStreamBean() {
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
        // Each write copies exactly the struct size of its record; an array shorter than that
        // throws IndexOutOfBoundsException, and extra bytes are dropped.
        dos.write(taskExtend.serialize(), 0, CMDTaskExtend.GetStructSize());
        dos.write(recSearch.serialize(), 0, RecSearchBean.GetStructSize());
        dos.write(streamCtrlInfo.serialize(), 0, NetProtocolDefine_ForNVMS.NET_STREAM_CTRL_INFO.GetStructSize());
        byte[] buf = baos.toByteArray();
        dos.close();
        baos.close();
        return buf;
    }

    public void setTaskExtend(CMDTaskExtend taskExtend) {
        this.taskExtend = taskExtend;
    }

    public void setRecSearch(RecSearchBean recSearch) {
        this.recSearch = recSearch;
    }

    public void setStreamCtrlInfo(NetProtocolDefine_ForNVMS.NET_STREAM_CTRL_INFO streamCtrlInfo) {
        this.streamCtrlInfo = streamCtrlInfo;
    }
}
