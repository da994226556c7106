/*
 * Builds a PTZ movement request as raw bytes: the command header comes first, then the control
 * info, and both are set beforehand through the setters.
 */
package com.cg.media.ptz.bean.request;

import com.cg.media.ptz.bean.PTZCtrlInfo;
import com.zalvoto.f_tvt_net.socket.bean.CMDExtend;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * 转动相关的请求数据
 */
public class RequestPTZCtrlBean {
    CMDExtend cmd;
    PTZCtrlInfo ptzCtrl;

    public void setCmd(CMDExtend cmd) {
        this.cmd = cmd;
    }

    public void setPtzCtrl(PTZCtrlInfo ptzCtrl) {
        this.ptzCtrl = ptzCtrl;
    }

    /**
     * Each part is written at exactly its struct size, so the result is CMDExtend.GetStructSize()
     * plus PTZCtrlInfo.GetStructSize() bytes long. A null field throws NullPointerException.
     */
    public byte[] serialize() throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        //写cmd
        dos.write(cmd.serialize(), 0, CMDExtend.GetStructSize());
        //写PTZCtrlInfo
        dos.write(ptzCtrl.serialize(), 0, PTZCtrlInfo.GetStructSize());
        byte[] dataBd = baos.toByteArray();
        dos.close();
        baos.close();
        return dataBd;
    }
}
