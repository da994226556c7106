/*
 * Joins a command task header and a replay index record into one byte array for a replay index
 * request. Both setters must be called first, and the output length is
 * CMDTaskExtend.GetStructSize() plus ReplayIndexInfo.GetStructSize().
 */
package com.cg.media.widget.videoview.bean.request;

import com.cg.media.filter.bean.ReplayIndexInfo;
import com.zalvoto.f_tvt_net.socket.bean.CMDTaskExtend;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class RequestReplayIndexBean {
    CMDTaskExtend taskExtend;
    ReplayIndexInfo replayIndexInfo;

    public void setTaskExtend(CMDTaskExtend taskExtend) {
        this.taskExtend = taskExtend;
    }

    public void setReplayIndexInfo(ReplayIndexInfo replayIndexInfo) {
        this.replayIndexInfo = replayIndexInfo;
    }

    public byte[] serialize() throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        // The header goes first, so the index record follows at offset
        // CMDTaskExtend.GetStructSize().
        dos.write(taskExtend.serialize(), 0, CMDTaskExtend.GetStructSize());
        dos.write(replayIndexInfo.serialize(), 0, ReplayIndexInfo.GetStructSize());
        byte[] buf = baos.toByteArray();
        dos.close();
        baos.close();
        return buf;
    }
}
