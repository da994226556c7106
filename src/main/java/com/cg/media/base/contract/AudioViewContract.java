package com.cg.media.base.contract;

import com.cg.media.base.event.MessageReceiver;
import com.beldevo.network.AudioPacket;
import com.beldevo.network.Frame;

/**
 * 播放视图
 */
public interface AudioViewContract extends MessageReceiver {

    /**
     * 传递音频包
     * @param packet packet
     */
    void handlePacket(AudioPacket packet);

    /**
     * 获取方向
     * @return orientation
     */
    int getOrientation();

    /**
     * set the mute state
     * @param isMuted muted
     */
    void setMuted(boolean isMuted);

    /**
     * get parent id
     */
    int getParentViewId();

    /**
     * handle frame
     * @param frame frame
     * @param encrypted encrypted
     */
    int handleFrame(Frame frame, boolean encrypted, int channel);

    /**
     * set volume
     * @param channel channel
     * @param volume volume
     */
    void setVolume(int channel, float volume);

    /**
     * set stereo volume
     * @param channel channel
     * @param lVolume l volume
     * @param rVolume r volume
     */
    void setStereoVolume(int channel, float lVolume, float rVolume);

    /**
     * set codec name
     * @param codecName name of codec
     */
    void setCodecName(String codecName);

    /**
     * sample rate
     * @param sampleRate sample
     */
    void setSampleRate(int sampleRate);

    /**
     * channel count
     * @param channelCount count of channels
     */
    void setChannelCount(int channelCount);

    /**
     * set samples
     * @param samples samples
     */
    void setSamples(float[] samples);

    /**
     * start recording
     */
    void startRecording();

    /**
     * stop recording
     */
    void stopRecording();

    /**
     * set audio source
     * @param sourceTag source tag
     */
    void setSource(String sourceTag);

    /**
     * get volume
     * @return volume
     */
    int getVolume();

    /**
     * release audio instance
     */
    void releaseAudio();
}
