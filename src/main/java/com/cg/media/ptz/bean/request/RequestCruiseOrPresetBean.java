/*
 * Builds a cruise or preset request as raw bytes: the task header comes first, then the PTZ
 * config, and each is set beforehand through its setter.
 */
package com.cg.media.ptz.bean.request;

import com.cg.media.ptz.bean.PTZConfigInfo;
import com.zalvoto.f_tvt_net.socket.bean.CMDTaskExtend;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class RequestCruiseOrPresetBean {
    CMDTaskExtend cmdTask;
    PTZConfigInfo ptzConfig;

    public void setCmdTask(CMDTaskExtend cmdTask) {
        this.cmdTask = cmdTask;
    }

    public void setPtzConfig(PTZConfigInfo ptzConfig) {
        this.ptzConfig = ptzConfig;
    }

    /**
     * The output length is the two struct sizes added together. A longer part array is cut to its
     * struct size, a shorter one throws IndexOutOfBoundsException, and an unset field throws
     * NullPointerException.
     */
    public byte[] serialize() throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        //写task
        dos.write(cmdTask.serialize(), 0, CMDTaskExtend.GetStructSize());
        //写CruiseOrPresetConfig
        dos.write(ptzConfig.serialize(), 0, PTZConfigInfo.GetStructSize());
        byte[] dataBd = baos.toByteArray();
        dos.close();
        baos.close();
        return dataBd;
    }
}
