/*
 * Packs a command task header and a PlayControlInfo into one byte array, header first. Both fields
 * must be set before serialize, and the result is CMDTaskExtend.GetStructSize() plus
 * PlayControlInfo.getSize() bytes long.
 */
package com.cg.media.widget.videoview.bean.request;

import com.zalvoto.f_tvt_net.socket.bean.CMDTaskExtend;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Class description：回放快进快退速度请求
 */
public class RequestPlaybackSpeedBean {

    PlayControlInfo playControlInfo;
    CMDTaskExtend taskExtend;

    public void setTaskExtend(CMDTaskExtend taskExtend) {
        this.taskExtend = taskExtend;
    }

    public void setPlayControlInfo(PlayControlInfo playControlInfo) {
        this.playControlInfo = playControlInfo;
    }

    /**
     * 序列化
     */
    public byte[] serialize() throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        dos.write(taskExtend.serialize(), 0, CMDTaskExtend.GetStructSize());
        // PlayControlInfo.serialize produces exactly getSize bytes, the FileTime record plus the
        // 4-byte speed, so nothing is cut here.
        dos.write(playControlInfo.serialize(), 0, PlayControlInfo.getSize());
        byte[] buf = baos.toByteArray();
        dos.close();
        baos.close();
        return buf;
    }
}
