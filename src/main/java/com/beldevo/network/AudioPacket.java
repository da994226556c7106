package com.beldevo.network;

/**
 * One encoded audio packet on its way to the decoder (NewPlayerPushAudioPacket).
 */
public class AudioPacket {
    public int m_iChannel;
    public byte[] m_iSourceBuffer;
    public int m_iSourceLength;
    public long m_lTime;
    public long m_lRelativeTime;
    public int m_iEncodeType;
}
