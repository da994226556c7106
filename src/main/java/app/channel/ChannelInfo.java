/*
 * Holds one camera channel's device, stream and capability settings as public mutable fields, with
 * defaults set in the constructor, a readable dump for logs and a shallow copy.
 */
package app.channel;

import com.zalvoto.f_tvt_db.bean.GUID;

/**
 * class for camera resource
 */
public class ChannelInfo implements Cloneable {

    public GUID nodeId;//设备ID
    public String username;//登录用户名
    public String ip;//设备IP
    public int channel;//通道号
    public boolean audio;//是否支持音频
    public boolean talk;//是否支持语音对讲
    public boolean ptz;//是否支持ptz
    public int videoWidth;//视频宽度
    public int videoHeight;//视频高度
    public int encodeType;//编码类型
    public int streamId;//码流ID
    public int thumbnailStreamId;//缩略图码流ID
    public boolean netChannel;//网络通道
    public boolean auxCaps;//是否支持辅助功能
    public int channelIndex;//通道索引
    public String channelType;//通道类型
    public boolean fishEye;//是否支持鱼眼
    public int winIndex;//窗口索引
    public int thumbnailVideoWidth;//缩略图视频宽度
    public int thumbnailVideoHeight;//缩略图视频高度
    public int thumbnailEncodeType;//缩略图编码类型


    /**
     * Sets every field except username, ip, encodeType and thumbnailEncodeType, which keep Java's
     * defaults of null and 0; netChannel is the one flag that starts true.
     */
    public ChannelInfo() {
        this.nodeId = new GUID();
        channel = 0;
        audio = false;
        talk = false;
        ptz = false;
        videoWidth = 0;
        videoHeight = 0;
        streamId = 0;
        thumbnailStreamId = 0;
        netChannel = true;
        auxCaps = false;
        channelIndex = 0;
        channelType = "";
        fishEye = false;
        winIndex = 0;
        thumbnailVideoWidth = 0;
        thumbnailVideoHeight = 0;
    }

    @Override
    public String toString() {
        // The labels differ from the field names, for example nodeID, strIP and iChannel, so log
        // readers see these keys rather than the Java names.
        return "ECMS_CHANNEL_INFO{" +
                "nodeID=" + nodeId +
                ", username='" + username + '\'' +
                ", strIP='" + ip + '\'' +
                ", iChannel=" + channel +
                ", bAudio=" + audio +
                ", bTalk=" + talk +
                ", bPTZ=" + ptz +
                ", iVideoWidth=" + videoWidth +
                ", iVideoHeight=" + videoHeight +
                ", iEncodeType=" + encodeType +
                ", iStreamID=" + streamId +
                ", iThumbnailStreamID=" + thumbnailStreamId +
                ", bNetChannel=" + netChannel +
                ", bAuxCaps=" + auxCaps +
                ", iChannelIndex=" + channelIndex +
                ", chlType='" + channelType + '\'' +
                ", supportFishEye=" + fishEye +
                ", winIndex=" + winIndex +
                ", iThumbnailVideoWidth=" + thumbnailVideoWidth +
                ", iThumbnailVideoHeight=" + thumbnailVideoHeight +
                ", iThumbnailEncodeType=" + thumbnailEncodeType +
                '}';
    }

    @Override
    public ChannelInfo clone() {
        ChannelInfo o = null;
        try {
            // Object.clone copies the fields one by one, so the copy shares the same nodeId object
            // and strings with the original.
            o = (ChannelInfo) super.clone();
        } catch (CloneNotSupportedException e) {
        }
        // The class implements Cloneable, so the catch is not reached and a copy is returned.
        return o;
    }
}
