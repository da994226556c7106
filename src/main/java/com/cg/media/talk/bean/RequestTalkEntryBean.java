/*
 * Builds one talk packet as bytes: the setters store each header object and the audio buffer, and
 * serialize writes them one after another into a single array. Every header must be set before
 * serialize, otherwise its serialize call throws NullPointerException.
 */
package com.cg.media.talk.bean;

import com.cg.media.bean.FrameAudioExtensionInfo;
import com.cg.media.bean.FrameHeadInfo;
import com.cg.media.bean.StreamHeadInfo;
import com.zalvoto.f_tvt_net.socket.bean.CMDExtend;
import com.zalvoto.f_tvt_net.socket.bean.CMDHeader;
import com.zalvoto.f_tvt_net.socket.bean.DataHeader;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * One talk packet, framed by itself (the transport only wraps it in THROUGH): DataHeader,
 * CMDHeader, CMDExtend, StreamHeadInfo, FrameHeadInfo, FrameAudioExtensionInfo, then the first
 * audioInLen bytes of audioIn.
 */
public class RequestTalkEntryBean {
    private byte[] audioIn;
    private int audioInLen;
    private DataHeader iDataHead;
    private CMDHeader iPackcmd;
    private CMDExtend iTask;
    private StreamHeadInfo iStreamInfo;
    private FrameHeadInfo iFrameInfo;
    private FrameAudioExtensionInfo iExtendInfo;

    public void setAudioIn(byte[] audioIn) {
        this.audioIn = audioIn;
    }

    public void setAudioInLen(int audioInLen) {
        this.audioInLen = audioInLen;
    }

    public void setiDataHead(DataHeader iDataHead) {
        this.iDataHead = iDataHead;
    }

    public void setiPackcmd(CMDHeader iPackcmd) {
        this.iPackcmd = iPackcmd;
    }

    public void setiTask(CMDExtend iTask) {
        this.iTask = iTask;
    }

    public void setiStreamInfo(StreamHeadInfo iStreamInfo) {
        this.iStreamInfo = iStreamInfo;
    }

    public void setiFrameInfo(FrameHeadInfo iFrameInfo) {
        this.iFrameInfo = iFrameInfo;
    }

    public void setiExtendInfo(FrameAudioExtensionInfo iExtendInfo) {
        this.iExtendInfo = iExtendInfo;
    }

    public byte[] serialize() throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        // Each part is cut to its struct size, so only that many bytes of its serialize output are
        // written.
        dos.write(iDataHead.serialize(), 0, iDataHead.getStructSize());
        dos.write(iPackcmd.serialize(), 0, iPackcmd.getStructSize());
        dos.write(iTask.serialize(), 0, iTask.getStructSize());
        dos.write(iStreamInfo.serialize(), 0, StreamHeadInfo.GetStructSize());
        dos.write(iFrameInfo.serialize(), 0, FrameHeadInfo.GetStructSize());
        dos.write(iExtendInfo.serialize(), 0, FrameAudioExtensionInfo.GetStructSize());
        // audioInLen must lie between 0 and audioIn.length or the write throws
        // IndexOutOfBoundsException; e.g. 320 bytes of audio make the last two parts 12 + 320 =
        // 332 bytes.
        dos.write(audioIn, 0, audioInLen);
        // Taken before closing; the data is already in baos because DataOutputStream writes
        // straight through.
        byte[] data = baos.toByteArray();
        dos.close();
        baos.close();
        return data;
    }
}
